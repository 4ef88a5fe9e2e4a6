/*
 * Wraps the clock and SimpleDateFormat for common date work: the current time in milliseconds or
 * seconds, formatting an epoch value with a pattern, converting a date string from one pattern to
 * another, parsing into a Calendar and computing an age in full years. Each call builds its own
 * formatter, so no formatter state is shared between calls. All of them use the default locale
 * except the age parser, which uses Locale.US with strict parsing.
 */
package com.wellevia.global.base.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowSeconds() {
        // Integer division truncates, so 1699999999999 ms gives 1699999999 s.
        return now() / 1000L;
    }

    public static String formatTime(long millis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String dateString = sdf.format(new Date(millis));
        return dateString;
    }

    public static String formatTimeSeconds(long seconds, String pattern) {
        // The long multiplication keeps large second counts such as 1700000000 from overflowing
        // int range before formatting.
        return formatTime(1000L * seconds, pattern);
    }

    public static String convertDateFormat(String dateText,
                                           String targetPattern, String originPattern) {
        SimpleDateFormat targetDateFormat = new SimpleDateFormat(targetPattern,
            Locale.getDefault());
        SimpleDateFormat originDateFormat = new SimpleDateFormat(originPattern,
            Locale.getDefault());

        try {
            // Parses with the origin pattern and then formats with the target pattern; text that
            // cannot be parsed gives an empty string instead of an exception.
            return targetDateFormat.format(originDateFormat.parse(dateText));
        } catch (ParseException e) {
            return "";
        }
    }

    public static Calendar parseCalendar(String dateString, String pattern) {
        final DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

        // Starts as the current moment, so a failed parse returns a Calendar set to now instead of
        // null; the only other sign of failure is the warning log.
        Date date = new Date();
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            LogUtil.logWarning("SimpleDateFormat error:" + e.getMessage());
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    /**
     * Full years from a "yyyyMMdd" birthday to today: one day before the birthday's anniversary
     * the age is still the lower one. An empty or unreadable date gives 0.
     */
    public static int calculateAge(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible fields such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birthday);
        } catch (ParseException e) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar today = Calendar.getInstance();
        // Raw difference in calendar years, reduced by one below while this year's month and day
        // are still before the birth month and day.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future would give a negative difference, so it is clamped to 0.
        return Math.max(age, 0);
    }
}
