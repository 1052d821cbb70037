package org.telvimex.kernel.util.codes;

import java.nio.charset.StandardCharsets;

/** <b>功能说明: stand-in，kernel的Base64，交给java.util.Base64</b><br> */
public class Base64
{
    public static byte[] decode(String s)
    {
        return java.util.Base64.getDecoder().decode(s);
    }

    public static String encodeFileUrlUTF8(String s)
    {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
