package org.telvimex.kernel.util;

/** <b>功能说明: stand-in，kernel的ID生成器</b><br> */
public class Ids
{
    private static long last;

    /** 当前毫秒数，不重复 */
    public static synchronized long longId13()
    {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return last;
    }
}
