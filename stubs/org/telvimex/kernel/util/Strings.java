package org.telvimex.kernel.util;

/** <b>功能说明: stand-in，kernel的字符串工具</b><br> */
public class Strings
{
    public static String addStartsWith(String s, String prefix)
    {
        return s.startsWith(prefix) ? s : prefix + s;
    }

    public static String addEndsWith(String s, String suffix)
    {
        return s.endsWith(suffix) ? s : s + suffix;
    }

    public static String removeEndsWith(String s, String suffix)
    {
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }
}
