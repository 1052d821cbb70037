/*
 * Runs the upload-image presenter end to end through the stub host. start boots that host on a
 * free port over a temporary upload root, and also starts a second JDK server that serves a fixed
 * image. post sends form calls to /service/ajax naming the presenter and one of its methods. Each
 * test checks the returned URL, status or listing, and reads saved bytes back from disk through
 * saved. All tests share the one root, port and image server set up once in start.
 */
package org.telvimex.texteditor;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telvimex.httpd.HttpServer;
import org.telvimex.kernel.util.DateTimes;

/** <b>功能说明: 经替身宿主测试图片上传处理器</b><br> */
class ZteUploadImagePresenterTest
{
    static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2};
    static final String TODAY = DateTimes.getDateTime8String();
    @TempDir
    static Path root;
    static int port;
    static String images;

    @BeforeAll
    static void start()
        throws Exception
    {
        // The JDK HttpClient rejects a Host header unless this property lists it, so it is set
        // here, before post builds any client, to let the editor.test call send one.
        System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host");
        // Binding port 0 and then closing the socket finds a free port, which the host then binds
        // itself.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        HttpServer.main(new String[] {"" + port, root.toString()});
        // Serves the fixed image at /a.png for downloadImage; other paths, such as /none.png,
        // match no context and get this server's 404.
        var server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/a.png", exchange ->
        {
            exchange.sendResponseHeaders(200, IMAGE.length);
            exchange.getResponseBody().write(IMAGE);
            exchange.close();
        });
        server.start();
        images = "http://localhost:" + server.getAddress().getPort();
    }

    static HttpResponse<String> post(String host, String method, String name, String value)
        throws Exception
    {
        var builder = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/service/ajax"))
            .POST(HttpRequest.BodyPublishers.ofString("className=ZteUploadImagePresenter&methodName=" + method
                + "&" + name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
        // A null host keeps the client's default Host, which is localhost with the port.
        return HttpClient.newHttpClient().send(host == null ? builder.build() : builder.header("Host", host).build(),
            HttpResponse.BodyHandlers.ofString());
    }

    static byte[] saved(String url)
        throws Exception
    {
        // Maps a returned URL to its file by the last path segment, so that ".../x.png" becomes
        // root/TODAY/textEditor/x.png.
        return Files.readAllBytes(root.resolve(TODAY + "/textEditor/" + url.substring(url.lastIndexOf('/') + 1)));
    }

    static String saveImage(String host, String type)
        throws Exception
    {
        return post(host, "saveImage", "fileData", "data:" + type + "," + Base64.getEncoder().encodeToString(IMAGE)).body();
    }

    @Test
    void saveImage()
        throws Exception
    {
        String url = saveImage(null, "image/png;base64");
        // The segment after upll must be made of word characters and dashes, and the file name
        // must be a 13-digit id with a png extension.
        assertTrue(url.matches("http://localhost:" + port + "/service/upll/[\\w-]+/\\d{13}\\.png"), url);
        assertArrayEquals(IMAGE, saved(url));
        // Without ";base64", and for an SVG type, the test expects a jpg name instead.
        assertTrue(saveImage(null, "image/png").endsWith(".jpg"));
        assertTrue(saveImage(null, "image/svg+xml;base64").endsWith(".jpg"));
        // With Host editor.test, the URL is expected to start with a fixed https base rather than
        // the request's host.
        url = saveImage("editor.test", "image/png;base64");
        assertTrue(url.startsWith("https://upload.example/service/upll/"), url);
    }

    @Test
    void downloadImage()
        throws Exception
    {
        var response = post(null, "downloadImage", "imgUrl", images + "/a.png");
        assertArrayEquals(IMAGE, saved(response.body()));
        // A query string after the file name also gives a jpg name.
        assertTrue(post(null, "downloadImage", "imgUrl", images + "/a.png?w=1").body().endsWith(".jpg"));
        // The image server answers 404 here, and the presenter is expected to turn that into
        // status 701 with its timeout message.
        response = post(null, "downloadImage", "imgUrl", images + "/none.png");
        assertEquals(701, response.statusCode());
        assertEquals("读取网络图片超时，请重试", response.body());
    }

    @Test
    void getUploadImageList()
        throws Exception
    {
        String url = saveImage(null, "image/png;base64");
        // An image entry is the quoted JSON string "img;name;path", where the path is cut from
        // /service onward.
        String img = "\"img;" + url.substring(url.lastIndexOf('/') + 1) + ";" + url.substring(url.indexOf("/service")) + "\"";
        assertTrue(post(null, "getUploadImageList", "path", "/service/upll/" + TODAY + "/textEditor").body().contains(img));
        assertTrue(post(null, "getUploadImageList", "path", "/service/upll").body().contains("\"dir;" + TODAY + ";/service/upll/" + TODAY + "\""));
        Files.createDirectory(root.resolve("empty"));
        // An empty folder lists only the parent entry, whose path is the upload root itself.
        assertEquals("[\"dir;返回上级;" + root + "\"]", post(null, "getUploadImageList", "path", "/service/upll/empty").body());
        // Any exception thrown in the presenter leaves the stub host at status 500.
        assertEquals(500, post(null, "getUploadImageList", "path", "/service/upll/..").statusCode());
    }
}
