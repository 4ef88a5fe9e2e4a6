/*
 * Formats dates as compact `yyyyMMddHHmmss` strings in the fixed GMT+8 zone, for example so that
 * midnight UTC renders with hour 08. The current time is formatted the same way.
 */
package com.brimemex.android.library.crashsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
    private static final Locale LOCALE = Locale.US;
    private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT+8");
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LOCALE);
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", LOCALE);

    static {
        displayFormat.setTimeZone(TIME_ZONE);
        fileNameFormat.setTimeZone(TIME_ZONE);
    }

    public static String getCurrentTimestamp() {
        return formatTimestamp(new Date());
    }

    public static String formatTimestamp(Date date) {
        // `SimpleDateFormat` keeps mutable state, so the shared instance is locked for each format
        // call.
        synchronized (fileNameFormat) {
            return fileNameFormat.format(date);
        }
    }
}
