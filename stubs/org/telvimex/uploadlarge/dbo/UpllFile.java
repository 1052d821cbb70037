package org.telvimex.uploadlarge.dbo;

/** <b>功能说明: stand-in，uploadlarge的上传文件记录</b><br> */
public class UpllFile
{
    private final String fileUrl;

    public UpllFile(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }
}
