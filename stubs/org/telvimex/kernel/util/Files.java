package org.telvimex.kernel.util;

import java.io.File;

/** <b>功能说明: stand-in，kernel的文件工具</b><br> */
public class Files
{
    public static String toLinuxPath(String path)
    {
        return path.replace("\\", "/");
    }

    public static boolean exists(String path)
    {
        return new File(path).exists();
    }

    public static boolean mkDirectory(String path)
    {
        return new File(path).mkdirs();
    }

    public static String getFileExt(String path)
    {
        return path.substring(path.lastIndexOf(".") + 1);
    }
}
