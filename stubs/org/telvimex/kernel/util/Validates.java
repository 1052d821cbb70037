package org.telvimex.kernel.util;

/** <b>功能说明: stand-in，kernel的校验工具</b><br> */
public class Validates
{
    public static boolean isNotEmpty(String s)
    {
        return s != null && !s.isEmpty();
    }

    public static boolean isNotEmptyBlank(String s)
    {
        return s != null && !s.isBlank();
    }
}
