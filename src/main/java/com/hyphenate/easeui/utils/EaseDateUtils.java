package com.hyphenate.easeui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for lists grouped by day.
 */
public class EaseDateUtils {

    /**
     * The day with its weekday, e.g. "12月30日 星期三".
     */
    public static String getDate(Date date) {
        return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(date);
    }

    /**
     * The time of day on the 24-hour clock, e.g. "14:30".
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * The time of a chat message: the time of day for today, else the day and the time.
     */
    public static String getTimestampString(Date date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        if (day.format(date).equals(day.format(new Date()))) {
            return getTime(date);
        }
        return getDate(date) + " " + getTime(date);
    }
}
