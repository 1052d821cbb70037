package org.telvimex.httpd;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/** <b>功能说明: stand-in，httpd的请求</b><br> */
public class HttpRequest
{
    private final HttpContext context;
    private final String requestURL;
    private final Map<String, String> parameters = new HashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();
    int responseCode;
    String responseResult;

    /** 参数取自查询串和表单内容 */
    HttpRequest(HttpExchange exchange, HttpContext context)
        throws IOException
    {
        this.context = context;
        requestURL = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + form).split("&"))
        {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
            {
                parameters.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
        }
    }

    public String getParameter(String name)
    {
        return parameters.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }

    public HttpContext getContext()
    {
        return context;
    }

    public String getRequestURL()
    {
        return requestURL;
    }

    public void setResponseResult(String result)
    {
        responseResult = result;
    }

    public void setResponseResult(int code, String result)
    {
        responseCode = code;
        responseResult = result;
    }
}
