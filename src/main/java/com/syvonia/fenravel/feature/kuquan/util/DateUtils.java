/*
 * Parses date strings and turns a past Date into relative "time ago" text by comparing it against
 * now. formatRelative is the core: formatRelativeToNow and formatTimeAgo only pass the current
 * time, and every step rounds down by integer division.
 */
package com.syvonia.fenravel.feature.kuquan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final int MILLIS_PER_MINUTE = 60 * 1000;
    public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;

    /**
     * 根据特殊格式转化成Date
     */
    public static Date parseDate(String dateString, String pattern)
            throws ParseException {
        // Throws ParseException when the string does not match the pattern.
        return createFormat(pattern).parse(dateString);
    }

    /**
     * 根据时间字符格式创建SimpleDateFormat
     *
     * @param pattern 时间字符格式
     * @return SimpleDateFormat
     */
    private static SimpleDateFormat createFormat(String pattern) {
        // A new formatter is built on each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    private static Long getTimeMillis(Date date) {
        return date.getTime();
    }

    private static long diffInUnits(Date start, Date end, int unit) {
        // Integer division truncates toward zero: 119 seconds gives 1 minute, and a start after
        // end gives zero or a negative count.
        return (getTimeMillis(end) - getTimeMillis(start)) / unit;
    }

    public static String formatRelativeToNow(Date date) {
        return formatRelative(date, new Date());
    }

    /**
     * Example: date three hours before now gives 180 minutes, which is past 60, then 3 hours,
     * under 24, so the hours-ago text with 3.
     */
    public static String formatRelative(Date date, Date now) {
        String result = null;
        // Holds whole minutes despite its name; a date in the future gives zero or less and lands
        // in the first branch.
        long seconds = diffInUnits(date, now, MILLIS_PER_MINUTE);
        if (seconds <= 5) {
            result = "刚刚";
        } else if (seconds < 60) {
            result = seconds + "分钟前";
        } else {
            seconds = diffInUnits(date, now, MILLIS_PER_HOUR);
            if (seconds < 24) {
                result = seconds + "小时前";
            } else if (seconds < now.getHours() + 24) {
                result = "昨天";
            } else {
                // 2012-11-10
                SimpleDateFormat format;
                // Dates in the current year show month and day only; others add the year.
                if (date.getYear() == now.getYear()) {
                    format = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
                } else {
                    format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                }

                result = format.format(date);
            }
        }
        return result;
    }

    /**
     * @param nowDate 要与当前时间比较的时间
     */
    public static String formatTimeAgo(Date nowDate) {
        // Same as formatRelativeToNow; the argument is the past time to describe.
        return formatRelative(nowDate, new Date());
    }
}
