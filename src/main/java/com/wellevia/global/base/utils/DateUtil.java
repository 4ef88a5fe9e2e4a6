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
        return now() / 1000L;
    }

    public static String formatTime(long millis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String dateString = sdf.format(new Date(millis));
        return dateString;
    }

    public static String formatTimeSeconds(long seconds, String pattern) {
        return formatTime(1000L * seconds, pattern);
    }

    public static String convertDateFormat(String dateText,
                                           String targetPattern, String originPattern) {
        SimpleDateFormat targetDateFormat = new SimpleDateFormat(targetPattern,
            Locale.getDefault());
        SimpleDateFormat originDateFormat = new SimpleDateFormat(originPattern,
            Locale.getDefault());

        try {
            return targetDateFormat.format(originDateFormat.parse(dateText));
        } catch (ParseException e) {
            return "";
        }
    }

    public static Calendar parseCalendar(String dateString, String pattern) {
        final DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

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
}
