package org.telvimex.kernel.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** <b>功能说明: stand-in，kernel的HTTP GET客户端</b><br> */
public class HttpGetStream
{
    private final String url;
    private int connectTimeout;
    private int responseStatus;
    private byte[] bytes;

    public HttpGetStream(String url)
    {
        this.url = url;
    }

    public void setConnectTimeout(int seconds)
    {
        connectTimeout = seconds;
    }

    /** 连不上或超时则状态为0 */
    public void execute()
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout * 1000);
            responseStatus = conn.getResponseCode();
            if (responseStatus == 200)
            {
                bytes = conn.getInputStream().readAllBytes();
            }
        }
        catch (IOException e)
        {
            responseStatus = 0;
        }
    }

    public int getResponseStatus()
    {
        return responseStatus;
    }

    public byte[] getBytes()
    {
        return bytes;
    }
}
