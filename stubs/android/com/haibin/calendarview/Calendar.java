// Stand-in for the haibin CalendarView library's Calendar (not served from Maven Central): one day, with
// a 1-based month, as CalendarView shows and reports it.
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {
    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;
    private boolean currentDay;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Whether this day is today. */
    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    /** Start of the day in the default time zone. */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /** Compares days only. */
    public int compareTo(Calendar other) {
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && compareTo((Calendar) o) == 0;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    /** yyyyMMdd, the key of a marked (scheme) day. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }
}
