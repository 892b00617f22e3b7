// Stand-in for the haibin CalendarView library's CalendarView (not served from Maven Central): a month
// grid (weeks starting on Sunday) that marks today, the selected day and the scheme (marked) days, greys
// out the days outside the range, reports a tapped day to OnCalendarSelectListener and turns to the
// next or previous month on a horizontal swipe (reported to OnMonthChangeListener).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's CalendarView, which is a layout with a week bar and paged month views, this
 * stub is a single view. It has no weekday header and leaves the cells of neighbouring months
 * blank.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final Calendar today = new Calendar();
    private final Calendar selected;
    private Calendar minDay;
    private Calendar maxDay;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    /** Month on screen. */
    private int shownYear;
    private int shownMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        selected = day(today.getYear(), today.getMonth(), today.getDay());
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tapAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // Only a fling turns the month here, and the new month appears at once,
                    // without the library's sliding pager.
                    turnMonth(velocityX < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
    }

    /** The selectable days, months 1-based; the month shown moves into the range if needed. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.minDay = day(minYear, minMonth, minDay);
        this.maxDay = day(maxYear, maxMonth, maxDay);
        if (monthKey(shownYear, shownMonth) < monthKey(minYear, minMonth) || monthKey(shownYear, shownMonth) > monthKey(maxYear, maxMonth)) {
            shownYear = minYear;
            shownMonth = minMonth;
        }
        invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /** The selected day; changes to it show after update(). */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Redraws after the selected day changed, showing the selected day's month when it is in range. */
    public void update() {
        if (inRange(selected)) {
            shownYear = selected.getYear();
            shownMonth = selected.getMonth();
        }
        invalidate();
    }

    /** Year of today. */
    public int getCurYear() {
        return today.getYear();
    }

    /** Month (1 to 12) of today. */
    public int getCurMonth() {
        return today.getMonth();
    }

    /** Marks the days in the map (keys are the days' toString). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemes = schemeDates == null ? new HashMap<>() : new HashMap<>(schemeDates);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) dp(48) * 6, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(15));
        int first = firstWeekday();
        for (int d = 1; d <= daysInMonth(); d++) {
            int cell = first + d - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = (cell / 7 + 0.5f) * cellHeight;
            Calendar calendar = day(shownYear, shownMonth, d);
            if (calendar.equals(selected)) {
                paint.setColor(Color.parseColor("#2BB673"));
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, paint);
            }
            if (schemes.containsKey(calendar.toString())) {
                paint.setColor(Color.parseColor("#FF7F24"));
                canvas.drawCircle(cx, cy + cellHeight * 0.3f, dp(2.5f), paint);
            }
            paint.setColor(calendar.equals(selected) ? Color.WHITE
                    : !inRange(calendar) ? Color.LTGRAY
                    : calendar.equals(today) ? Color.parseColor("#2BB673") : Color.DKGRAY);
            canvas.drawText(String.valueOf(d), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private void tapAt(float x, float y) {
        int cell = (int) (y / (getHeight() / 6f)) * 7 + (int) (x / (getWidth() / 7f));
        int d = cell - firstWeekday() + 1;
        if (d < 1 || d > daysInMonth()) {
            return;
        }
        Calendar calendar = day(shownYear, shownMonth, d);
        if (!inRange(calendar)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(calendar);
            return;
        }
        selected.setYear(calendar.getYear());
        selected.setMonth(calendar.getMonth());
        selected.setDay(calendar.getDay());
        selected.setCurrentDay(calendar.isCurrentDay());
        invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(calendar, true);
    }

    private void turnMonth(int delta) {
        int key = monthKey(shownYear, shownMonth) + delta;
        int year = Math.floorDiv(key, 12);
        int month = Math.floorMod(key, 12) + 1;
        if ((minDay != null && monthKey(year, month) < monthKey(minDay.getYear(), minDay.getMonth()))
                || (maxDay != null && monthKey(year, month) > monthKey(maxDay.getYear(), maxDay.getMonth()))) {
            return;
        }
        shownYear = year;
        shownMonth = month;
        invalidate();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    private boolean inRange(Calendar calendar) {
        return (minDay == null || calendar.compareTo(minDay) >= 0) && (maxDay == null || calendar.compareTo(maxDay) <= 0);
    }

    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        calendar.setCurrentDay(today.getYear() == year && today.getMonth() == month && today.getDay() == dayOfMonth);
        return calendar;
    }

    /** 0 for Sunday. */
    private int firstWeekday() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(shownYear, shownMonth - 1, 1);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(shownYear, shownMonth - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private static int monthKey(int year, int month) {
        return year * 12 + month - 1;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
