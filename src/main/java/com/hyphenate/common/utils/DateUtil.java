package com.hyphenate.common.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Calendar days from date1 to date2 in the default time zone, whatever the times of day:
     * positive when date2 is on a later day, 0 on the same day.
     */
    public static int differentDays(Date date1, Date date2) {
        // Rounding absorbs the hour a daylight saving change adds to or takes from a day.
        return (int) Math.round((startOfDay(date2) - startOfDay(date1)) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Whole minutes from now until date; negative once date has passed.
     */
    public static long getMinuteGapFromCurrent(Date date) {
        return (date.getTime() - System.currentTimeMillis()) / (60 * 1000);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
