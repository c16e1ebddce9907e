/*
 * Parses a "yyyy-MM-dd HH:mm:ss" string into Unix seconds, returning 0 for empty or unparsable
 * input.
 */
package com.quavator.wenchangnews.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {
    /**
     * "yyyy-MM-dd HH:mm:ss" 转为秒级时间戳；空串为 0
     */
    public static Long Date2TimeStamp(String date) {
        if (date == null || date.isEmpty()) {
            return 0L;
        }
        try {
            // Parsed in the device's default time zone. The milliseconds are divided by 1000, so
            // "1970-01-01 00:00:01" gives 1 in UTC.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that cannot be parsed gives the same 0 as empty input.
            return 0L;
        }
    }
}
