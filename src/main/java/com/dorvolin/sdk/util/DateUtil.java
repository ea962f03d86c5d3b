/*
 * Formats epoch-millisecond times as text in the device's default time zone, and reports a file's
 * last-modified day as yyyy-MM-dd.
 */
package com.dorvolin.sdk.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
    public static String formatTime(long time, String format)
    {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.CHINA);
        Date d = new Date(time);
        return f.format(d);
    }

    public static String formatDate(long time)
    {
        return formatTime(time, "yyyy-MM-dd");
    }

    public static String getFileDate(String filePath)
    {
        File file = new File(filePath);
        if (file.exists())
        {
            return formatDate(file.lastModified());
        }
        // A missing file yields the epoch day, so callers get a date string on both paths.
        return "1970-01-01";
    }
}
