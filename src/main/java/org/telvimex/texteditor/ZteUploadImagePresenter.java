/*
 * Handles image uploads for a text editor. saveImage decodes a base64 data URL and downloadImage
 * fetches a remote image. Both write the bytes through ZulUploader.saveFile under the configured
 * upload.large.rootDir, inside a date-string folder and then a textEditor folder, and answer with
 * the stored file's URL. getUploadImageList maps a /service/upll path onto that root, throws when
 * the normalized path does not start with it, and returns the JSON list that getFile builds from
 * semicolon-joined type, name and link strings.
 */
package org.telvimex.texteditor;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.telvimex.httpd.HttpRequest;
import org.telvimex.kernel.annotation.AnAlias;
import org.telvimex.kernel.annotation.AnFilterNot;
import org.telvimex.kernel.constants.CodeConstants;
import org.telvimex.kernel.httpclient.HttpGetStream;
import org.telvimex.kernel.json.Jsons;
import org.telvimex.kernel.util.DateTimes;
import org.telvimex.kernel.util.Files;
import org.telvimex.kernel.util.Ids;
import org.telvimex.kernel.util.Strings;
import org.telvimex.kernel.util.Validates;
import org.telvimex.kernel.util.codes.Base64;
import org.telvimex.uploadlarge.ZulUploader;
import org.telvimex.uploadlarge.dbo.UpllFile;

/**
 * <b>功能说明: ZTE文本编辑器上传图片处理器</b><br>
 *
 */
@AnAlias("ZteUploadImagePresenter")
public class ZteUploadImagePresenter implements CodeConstants
{
    /**
     * 保存base64图片数据，并返回该图片的URL地址
     * @param request
     * @throws Exception
     */
    public static void saveImage(HttpRequest request)
        throws Exception
    {
        //1.解析参数，fileData是base64代表的内容，midDir是中间的自定义文件夹位置，uploadDir是上传文件夹
        String fileData = request.getParameter("fileData");
        String midDir = request.getParameter("midDir");
        String uploadDir = request.getParameter("uploadDir");
        String param = request.getParameter("param");
        //2.解析出Base64解码后数据
        String[] parts = fileData.split(",");
        // Only the text after the first comma is decoded; a fileData with no comma makes parts[1]
        // throw an index exception.
        byte[] bytes = Base64.decode(parts[1]);
        int semicolonIndex = parts[0].indexOf(";");
        String fileExt = "jpg";
        String contentType = "image/jpeg";

        // Index 11 is the length of the data URL prefix data:image/, so for data:image/png;base64
        // the semicolon is at 14 and substring(11, 14) gives png. Anything outside the
        // case-insensitive list, or a header with no semicolon, keeps the jpg and image/jpeg
        // defaults.
        if (semicolonIndex != -1 && parts[0].substring(11, semicolonIndex).matches("(?i)jpe?g|png|gif|bmp|webp"))
        {
            // The extension keeps the client's case, so PNG gives image/PNG, and jpeg gives
            // image/jpeg.
            fileExt = parts[0].substring(11, semicolonIndex);
            contentType = "image/" + fileExt;
        }
        String fileName = Ids.longId13() + "." + fileExt;
        //3.切割成文件夹树或输出文件夹
        String pathDir = "";
        if (Validates.isNotEmpty(midDir))
        {
            midDir = Strings.addStartsWith(midDir, "/");//文件夹开头加/
            pathDir += Strings.removeEndsWith(midDir, "/");//先去除结尾可能有的/，防止重复添加
        }

        if (Validates.isNotEmpty(uploadDir))
        {
            uploadDir = Strings.addStartsWith(uploadDir, "/");//文件夹开头加/
            pathDir += Strings.removeEndsWith(uploadDir, "/");//去除结尾可能有的/，防止重复添加
        }

        if (Validates.isNotEmpty(pathDir))
        {
            pathDir = Strings.addEndsWith(pathDir, "/");//文件夹末尾加/
        }
        //文件上传路径：ROOT路径+日期+textEditor
        //获取通用上传目录配置
        String rootDir = request.getContext().getAttributeString("upload.large.rootDir");
        // The canonical form resolves relative segments before Files.toLinuxPath, so filePath is
        // built from an absolute root.
        rootDir = Files.toLinuxPath(new File(rootDir).getCanonicalPath());

        String filePath = rootDir + File.separator + DateTimes.getDateTime8String() + File.separator + "textEditor";

        // The folder is created only when absent, so every upload with the same date string shares
        // one textEditor folder.
        if (!Files.exists(filePath))
        {
            Files.mkDirectory(filePath);//创建文件夹
        }
        filePath = filePath + File.separator + fileName;

        //4.将图片流输出到指定文件夹
        request.setAttribute("orm.id", param);
        UpllFile uploadFile = ZulUploader.saveFile(request, bytes, filePath, contentType);
        //5.返回图片上传路径
        URI uri = new URI(request.getRequestURL().toString());
        String scheme = uri.getScheme();
        // Requests whose host starts with localhost, 127 or 192 get a link built from their own
        // scheme, user info, host and port. Every other host gets a fixed external prefix.
        if (!uri.getHost().startsWith("localhost") && !uri.getHost().startsWith("127")
            && !uri.getHost().startsWith("192"))
        {
            request.setResponseResult("https://upload.example" + uploadFile.getFileUrl());
        }
        else
        {
            // Passing null for path, query and fragment keeps only the origin, so the stored file
            // URL is appended directly after it.
            URI effectiveURI = new URI(scheme, uri.getUserInfo(), uri.getHost(), uri.getPort(), null, null, null);
            request.setResponseResult(effectiveURI + uploadFile.getFileUrl());
        }
    }

    /**
     * 传入URL，保存在项目中，并返回此URL
     * @param request
     * @throws Exception
     */
    @AnFilterNot
    public static void downloadImage(HttpRequest request)
        throws Exception
    {
        String imgUrl = request.getParameter("imgUrl");
        String midDir = request.getParameter("midDir");
        String param = request.getParameter("param");
        HttpGetStream httpGet = new HttpGetStream(imgUrl);
        httpGet.setConnectTimeout(10);
        httpGet.execute();
        // Any status other than 200, not only a timeout, returns code 701 and saves nothing.
        if (httpGet.getResponseStatus() != 200)
        {
            request.setResponseResult(701, "读取网络图片超时，请重试");
            return;
        }
        byte[] bytes = httpGet.getBytes();
        String contentType = "image/jpeg";
        //保存到文件，文件夹结构 ROOT/日期/textEditor/fileName
        String fileExt = Files.getFileExt(imgUrl);
        // The extension is read from the URL text, not from the response, so a URL ending in
        // a.webp gives webp while one with no listed extension falls back to jpg.
        fileExt = fileExt.matches("(?i)jpe?g|png|gif|bmp|webp") ? fileExt : "jpg";
        if (!"jpg".equalsIgnoreCase(fileExt))
        {
            contentType = "image/" + fileExt;
        }
        String fileName = Ids.longId13() + "." + fileExt;
        //3.切割成文件夹树或输出文件夹
        String pathDir = "";
        if (Validates.isNotEmpty(midDir))
        {
            midDir = Strings.addStartsWith(midDir, "/");//文件夹开头加/
            pathDir += Strings.removeEndsWith(midDir, "/");//先去除结尾可能有的/，防止重复添加
        }
        //文件上传路径：ROOT路径+日期+textEditor
        //获取通用上传目录配置
        String rootDir = request.getContext().getAttributeString("upload.large.rootDir");
        rootDir = Files.toLinuxPath(new File(rootDir).getCanonicalPath());

        String filePath = rootDir + File.separator + DateTimes.getDateTime8String() + File.separator + "textEditor";

        if (!Files.exists(filePath))
        {
            Files.mkDirectory(filePath);//创建文件夹
        }
        filePath = filePath + File.separator + fileName;

        //4.将图片流输出到指定文件夹
        request.setAttribute("orm.id", param);
        UpllFile uploadFile = ZulUploader.saveFile(request, bytes, filePath, contentType);
        //5.返回图片上传路径
        URI uri = new URI(request.getRequestURL().toString());
        String scheme = uri.getScheme();
        if (!uri.getHost().startsWith("localhost") && !uri.getHost().startsWith("127")
            && !uri.getHost().startsWith("192"))
        {
            request.setResponseResult("https://upload.example" + uploadFile.getFileUrl());
        }
        else
        {
            URI effectiveURI = new URI(scheme, uri.getUserInfo(), uri.getHost(), uri.getPort(), null, null, null);
            request.setResponseResult(effectiveURI + uploadFile.getFileUrl());
        }
    }

    /**
     * 获取某文件下级所有子文件夹以及子文件
     * @param request
     */
    public static void getUploadImageList(HttpRequest request, String path)
        throws Exception
    {
        // 获取通用上传目录配置
        String rootDir = request.getContext().getAttributeString("upload.large.rootDir");
        //获取前端的URL，转换为里面路径
        path = path.replace("/service/upll", rootDir).replace("/", File.separator);
        // The check runs on the normalized form, so dot-dot segments are collapsed before the
        // comparison with rootDir.
        if (!Path.of(path).normalize().startsWith(rootDir))
        {
            throw new Exception("不在上传目录内");
        }
        //获取path所在文件夹中的所有内容，并在前面增加img;或dir;便于判断类型，并转换路径返回前端
        request.setResponseResult(Jsons.toString(getFile(rootDir, path)));
    }

    /**
     * 列出文件夹下的内容
     * @param rootDir 上传根目录
     * @param path 文件路径
     * @return
     */
    public static List<String> getFile(String rootDir, String path)
    {
        File file = new File(path);
        File[] files = file.listFiles();
        List<String> resultList = new ArrayList<>();
        if (files == null || files.length == 0)
        {
            // An empty or unreadable folder yields one entry. With more than one separator, as in
            // /data/up, the last segment is cut and a back entry points to /data. With a single
            // separator, as in /data, a no-content entry is returned.
            if (path.lastIndexOf(File.separator) != path.indexOf(File.separator))
            {
                //说明不是最上级，返回上级 
                path = path.substring(0, path.lastIndexOf(File.separator));
                resultList.add("dir;" + "返回上级;" + path);
            }
            else
            {
                //说明是最上级
                resultList.add("dir;" + "无内容;" + path);
            }
            return resultList;
        }

        for (int i = 0; i < files.length; i++)
        {
            // Backslashes become slashes and the root prefix is removed, leaving a path relative
            // to the upload root that begins with a slash.
            String itemPath = files[i].getPath().replaceAll("\\\\", "/").replace(Files.toLinuxPath(rootDir), "");
            String resultStr = "";
            if (files[i].isFile())
            {
                resultStr += "img;"; // 标记为图片
                // Only the folder part is encoded, and the file name is appended raw. A file
                // sitting directly in the root has an empty folder part, so no extra slash is
                // added.
                itemPath = Base64.encodeFileUrlUTF8(itemPath.substring(0, itemPath.lastIndexOf("/")));
                if (Validates.isNotEmptyBlank(itemPath))
                {
                    itemPath += "/";
                }
                resultStr += files[i].getName() + ";/service/upll/" + itemPath + files[i].getName();
            }
            else if (files[i].isDirectory())
            { //检查此路径名的文件是否是一个目录  
                resultStr += "dir;";
                // Folder links keep their relative path unencoded, unlike file links, so they can
                // be passed back to getUploadImageList.
                resultStr += files[i].getName() + ";/service/upll" + itemPath;
            }

            // An item that is neither a file nor a folder still adds an empty string to the list.
            resultList.add(resultStr);
        }
        return resultList;
    }
}
