package org.telvimex.kernel.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** <b>功能说明: stand-in，kernel的日期工具</b><br> */
public class DateTimes
{
    /** 今天，yyyyMMdd */
    public static String getDateTime8String()
    {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
