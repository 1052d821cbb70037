package org.telvimex.httpd;

import java.util.HashMap;
import java.util.Map;

/** <b>功能说明: stand-in，httpd的上下文属性</b><br> */
public class HttpContext
{
    private final Map<String, String> attributes = new HashMap<>();

    public void setAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    public String getAttributeString(String name)
    {
        return attributes.get(name);
    }
}
