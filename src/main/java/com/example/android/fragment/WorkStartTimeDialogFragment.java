/*
 * Lets the user pick when work started, as a year and a month or as one of two special labels, and
 * returns it as a string such as "2020.05". setValue splits a saved string into yearValue and
 * monthValue. initStartPicker builds the year list and positions the start picker. initEndPicker
 * fills the month picker according to the chosen year. The index field links the two:
 * initStartPicker records the saved year's slot in it, and initEndPicker sets it to -1 once its
 * first build is done.
 */
package com.example.android.fragment;

import android.text.TextUtils;

import java.util.Arrays;

public class WorkStartTimeDialogFragment extends DataDialogFragment {
    /**
     * 定义一种特殊时间常量
     */
    public static final String BEFORE_1990 = "1990以前";

    /**
     * Month labels. The end picker shows a prefix of this array for the current year and all
     * twelve for any other year.
     */
    public static String[] MONTHS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    public String yearValue = "";
    public String monthValue = "";

    /**
     * 前次初始化成功选择项，相当于缓存
     */
    public int index = 1;

    @Override
    public String getChosenValue() {
        // When the end picker holds a special label, the year column is ignored and only the label
        // is returned. Otherwise both columns are joined with a dot, so 2020 and 05 give
        // "2020.05".
        if (endPicker.getContentByCurrValue().equals(BEFORE_1990)) {
            return BEFORE_1990;
        }
        if (endPicker.getContentByCurrValue().equals("无工作经历")) {
            return "无工作经历";
        }
        return startPicker.getContentByCurrValue() + "." + endPicker.getContentByCurrValue();
    }


    @Override
    public void initEndPicker() {
        endPicker.setWrapSelectorWheel(false);
        String value = "";
        // index is -1 after the first build, so later rebuilds follow the start picker's current
        // year; the first build uses the restored yearValue, or the start picker's year if none.
        if (index == -1) {
            value = startPicker.getContentByCurrValue();
        } else {
            value = yearValue.isEmpty() ? startPicker.getContentByCurrValue() : yearValue;
        }
        System.out.println(value);
        if (value.equals(BEFORE_1990)) {
            String[] strings = {BEFORE_1990};
            endPicker.refreshByNewDisplayedValues(strings);
        } else if (value.equals("无工作经历")) {
            String[] strings = {"无工作经历"};
            endPicker.refreshByNewDisplayedValues(strings);
        } else if (value.contentEquals(String.valueOf(currentYear))) {
            // Only the first currentMonth entries are offered for the current year, so a
            // currentMonth of 6 gives 01 to 06.
            String[] strings = Arrays.copyOfRange(MONTHS, 0, currentMonth);
            endPicker.refreshByNewDisplayedValues(strings);
            if (!monthValue.isEmpty()) {
                try {
                    // A stored month of "05" gives dex 4, the zero-based slot of 05. A non-numeric
                    // month is caught and leaves the picker where it is.
                    int dex = Integer.valueOf(monthValue) - 1;
                    if (dex > 0) {
                        endPicker.setValue(dex);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            endPicker.setDisplayedValues(MONTHS);
            endPicker.setMaxValue(11);
            if (!monthValue.isEmpty()) {
                try {
                    int dex = Integer.valueOf(monthValue) - 1;
                    if (dex > 0) {
                        endPicker.setValue(dex);
                    }
                } catch (Exception e) {

                }
            }
        }
        index = -1;
    }

    @Override
    public void initStartPicker() {
        startPicker.setWrapSelectorWheel(false);
        // Two extra slots hold the special labels at both ends. With currentYear 2024 the array
        // has 37 entries: 无工作经历 at 0, 2024 at 1, 1990 at 35 and 1990以前 at 36.
        String[] YEARS = new String[currentYear + 1 - 1990 + 2];
        YEARS[0] = "无工作经历";
        YEARS[YEARS.length - 1] = BEFORE_1990;
        int j = 0;
        // Fills from the second-to-last slot toward the front, so years descend from the top of
        // the list. A year that matches yearValue records its slot in index, whose initial value 1
        // is the current year's slot.
        for (int i = YEARS.length - 1 - 1; i > 0; i--) {
            YEARS[i] = String.valueOf(1990 + j);
            if (YEARS[i].equals(yearValue)) {
                index = i;
            }
            j++;

        }

        startPicker.setDisplayedValues(YEARS);
        startPicker.setMaxValue(YEARS.length - 1);
        startPicker.setMinValue(0);

        if (yearValue.equals("无工作经历")) {
            startPicker.setValue(0);
        } else if (yearValue.equals(BEFORE_1990)) {
            startPicker.setValue(YEARS.length - 1);
        } else {
            startPicker.setValue(index);
            System.out.println(yearValue + "###" + index);
        }
    }


    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (value.equals(BEFORE_1990) || value.equals("无工作经历")) {
            yearValue = value;
            return;
        }
        // Any other value must have the form year.month, such as "2019.07". The special labels
        // carry no month, so monthValue is left unchanged for them.
        String[] values = value.split("\\.");
        yearValue = values[0];
        monthValue = values[1];
    }
}
