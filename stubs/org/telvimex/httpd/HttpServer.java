package org.telvimex.httpd;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;

import org.telvimex.kernel.annotation.AnAlias;
import org.telvimex.texteditor.ZteUploadImagePresenter;

/** <b>功能说明: stand-in，httpd宿主程序，启动服务，POST /service/ajax按别名调用处理器</b><br> */
public class HttpServer
{
    private static final HttpContext context = new HttpContext();
    private static final Map<String, Class<?>> presenters = Map.of(
        ZteUploadImagePresenter.class.getAnnotation(AnAlias.class).value(), ZteUploadImagePresenter.class);

    /** 参数：端口、上传根目录 */
    public static void main(String[] args)
        throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        context.setAttribute("upload.large.rootDir", new java.io.File(args.length > 1 ? args[1] : "upload").getAbsolutePath());
        var server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/service/ajax", HttpServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("HttpServer started on port " + port);
    }

    /** 首个参数为请求，其余String参数取同名请求参数 */
    private static void handle(HttpExchange exchange)
        throws IOException
    {
        int status = 500;
        String body;
        try
        {
            HttpRequest request = new HttpRequest(exchange, context);
            for (Method method : presenters.get(request.getParameter("className")).getMethods())
            {
                if (method.getName().equals(request.getParameter("methodName")))
                {
                    Object[] args = new Object[method.getParameterCount()];
                    args[0] = request;
                    for (int i = 1; i < args.length; i++)
                    {
                        args[i] = request.getParameter(method.getParameters()[i].getName());
                    }
                    method.invoke(null, args);
                }
            }
            status = request.responseCode == 0 ? 200 : request.responseCode;
            body = request.responseResult;
        }
        catch (Exception e)
        {
            body = String.valueOf((e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
