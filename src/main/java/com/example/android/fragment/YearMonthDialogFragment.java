/*
 * Lets the user pick a year and a month, or one of the labels 至今 and 1990以前, returned as
 * "year.month" or as the label alone. setValue splits a saved value into yearValue and monthValue.
 * initStartPicker builds the year list, leaving out 至今 when allowNow is false, and positions the
 * start picker. initEndPicker fills the month list according to the year. A non-negative
 * startIndex marks the first end build, which reads yearValue; that build then sets startIndex to
 * -1 so later builds read the start picker.
 */
package com.example.android.fragment;

import android.text.TextUtils;

import java.util.Arrays;

public class YearMonthDialogFragment extends DataDialogFragment {
    /**
     * 定义一种特殊时间常量
     */
    public static final String BEFORE_1990 = "1990以前";

    /**
     * 定义一种特殊时间常量
     */
    public static final String NOW = "至今";



    public static String[] MONTHS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    public String yearValue = "";
    public String monthValue = "";

    /**
     * 前次初始化成功选择项，相当于缓存
     */
    public int startIndex = 0;

    //是否允许至今
    public boolean allowNow=false;

    @Override
    public String getChosenValue() {
        if (endPicker.getContentByCurrValue().equals(BEFORE_1990)){
            return BEFORE_1990;
        }
        if (endPicker.getContentByCurrValue().equals(NOW)){
            return NOW;
        }
        return startPicker.getContentByCurrValue() + "." + endPicker.getContentByCurrValue();
    }


    @Override
    public void initEndPicker() {
        String value = "";
        if (startIndex >= 0) {
            value = yearValue;
        } else {
            value = startPicker.getContentByCurrValue();
        }
        startIndex = -1;
        endPicker.setWrapSelectorWheel(false);
        if (value.equals( BEFORE_1990)) {
            String[] strings = {BEFORE_1990};
            endPicker.refreshByNewDisplayedValues(strings);
            return;
        }
        if (value.equals( NOW)){
            String[] strings = {NOW};
            endPicker.refreshByNewDisplayedValues(strings);
            return;
        }
        // A missing or non-numeric month, such as the labels stored by setValue, parses to 0. A
        // month of "07" gives 6.
        int monthIndex=0;
        try {
            monthIndex=Integer.valueOf(monthValue)-1;
           }catch (Exception e){
            monthIndex=0;
        }
        if (value.contentEquals(String.valueOf(currentYear))) {
            String[] strings = Arrays.copyOfRange(MONTHS, 0, currentMonth);
            endPicker.refreshByNewDisplayedValues(strings);
            // The stored month is applied only if it fits the list. With a currentMonth of 3, a
            // saved "07" leaves the current-year picker where it is.
            if (monthIndex>0&&monthIndex<strings.length){
                endPicker.setValue(monthIndex);
            }
        } else {
            endPicker.setDisplayedValues(MONTHS);
            endPicker.setMaxValue(11);
            if (monthIndex>0&&monthIndex<12){
                endPicker.setValue(monthIndex);
            }
        }
    }

    @Override
    public void initStartPicker() {
        startPicker.setWrapSelectorWheel(false);
        // With currentYear 2024 the array has 37 slots: 至今 at 0, 2024 at 1 down to 1990 at 35, and
        // 1990以前 at 36.
        String[] YEARS = new String[currentYear + 1- 1990 + 2];
        YEARS[0] = NOW;
        YEARS[YEARS.length - 1] = BEFORE_1990;
        int j = 0;
        for (int i = YEARS.length - 1 - 1; i > 0; i--) {
            YEARS[i] = String.valueOf(1990+j);
            if (YEARS[i].equals(yearValue)) {
                startIndex = i;
            }
            j++;
        }

        // 1990以前 never matches a year in the loop, so the label's slot is chosen here when
        // startIndex is still 0.
        if (startIndex==0&&yearValue.equals(BEFORE_1990)){
            startIndex=YEARS.length - 1;
        }
        // Without 至今 the list loses slot 0, so a found slot shifts down by one; for example, 2024
        // moves from slot 1 to slot 0.
        if (!allowNow){
            YEARS=Arrays.copyOfRange(YEARS,1,YEARS.length);
            if (startIndex>0){
                startIndex=startIndex-1;
            }
        }

        startPicker.setDisplayedValues(YEARS);
        startPicker.setMaxValue(YEARS.length - 1);
        startPicker.setMinValue(0);
        startPicker.setValue(startIndex);
        // With no saved year, yearValue is seeded from the first entry. The first initEndPicker
        // call reads yearValue, so it gets a year or 至今 instead of an empty string.
        if (startIndex==0&&TextUtils.isEmpty(yearValue)){
            yearValue=startPicker.getContentByCurrValue();
        }
    }


    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (BEFORE_1990.equals(value)) {
            yearValue = BEFORE_1990;
            monthValue = BEFORE_1990;
            return;
        }
        if (NOW.equals(value)) {
            yearValue = NOW;
            monthValue = NOW;
            return;
        }
        String[] values = value.split("\\.");
        yearValue = values[0];
        monthValue = values[1];
    }

    public void setAllowNow(boolean allow) {
        this.allowNow = allow;
    }
}
