package org.telvimex.uploadlarge;

import java.io.File;
import java.io.IOException;

import org.telvimex.httpd.HttpRequest;
import org.telvimex.kernel.util.Files;
import org.telvimex.kernel.util.codes.Base64;
import org.telvimex.uploadlarge.dbo.UpllFile;

/** <b>功能说明: stand-in，uploadlarge的上传器，只写文件，不存数据库记录</b><br> */
public class ZulUploader
{
    public static UpllFile saveFile(HttpRequest request, byte[] bytes, String filePath, String contentType)
        throws IOException
    {
        File file = new File(filePath);
        java.nio.file.Files.write(file.toPath(), bytes);
        String rootDir = new File(request.getContext().getAttributeString("upload.large.rootDir")).getCanonicalPath();
        String folder = Files.toLinuxPath(file.getParentFile().getCanonicalPath().substring(rootDir.length()));
        return new UpllFile("/service/upll/" + Base64.encodeFileUrlUTF8(folder) + "/" + file.getName());
    }
}
