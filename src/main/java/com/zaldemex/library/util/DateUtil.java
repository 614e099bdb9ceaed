/*
 * Converts epoch milliseconds into a date-time string.
 */
package com.zaldemex.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps for display.
 */
public class DateUtil {

    /**
     * "yyyy-MM-dd HH:mm", with seconds when withSeconds is true.
     */
    public static String formatTime(long millis, boolean withSeconds) {
        String pattern = withSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        // A new formatter per call means none is shared across threads; the default time zone and
        // locale apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
