/*
 * Formats a seconds count as mm:ss and parses a date-time string into Unix milliseconds.
 */
package com.quavator.wenchangnews.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    /**
     * 秒数转为 "mm:ss"
     */
    public static String getTime(int seconds) {
        // For example, 125 gives "02:05". Minutes are not wrapped at an hour, so 3725 gives
        // "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒时间戳
     */
    public static long date2TimeStamp(String date) {
        try {
            // Uses the device time zone. A null date throws NullPointerException, which is not
            // caught here.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparsable text gives 0.
            return 0;
        }
    }
}
