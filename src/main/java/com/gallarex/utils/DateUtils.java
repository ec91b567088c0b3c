package com.gallarex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers.
 */
public class DateUtils {

    /**
     * Formats a millisecond timestamp as "yyyy-MM-dd". A value that is not a number (e.g. an
     * already formatted date) is returned as is; null gives "".
     */
    public static String stampToDate(String stamp) {
        if (stamp == null) {
            return "";
        }
        // Surrounding whitespace is ignored when parsing; a non-number is returned untrimmed.
        String s = stamp.trim();
        long millis;
        try {
            millis = Long.parseLong(s);
        } catch (NumberFormatException e) {
            return stamp;
        }
        // A new formatter per call, since SimpleDateFormat is not thread-safe. The date is in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(millis));
    }
}
