/*
 * Lets the user pick a start year and a later end year, returned as "start-end". setValue splits a
 * saved value into startYear and endYear. initStartPicker lists the years from currentYear down to
 * 1990 plus the 1990以前 label, and records the saved start's slot in startIndex. initEndPicker
 * builds the end list from that start. After the first end build startIndex is -1, so later builds
 * follow the start picker's current value.
 */
package com.example.android.fragment;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class YearDialogFragment extends DataDialogFragment {

    /**
     * 定义一种特殊时间常量
     */
    public static final String BEFORE_1990 = "1990以前";
    public String startYear = "";
    public String endYear = "";
    /**
     * 前次初始化成功选择项，相当于缓存
     */
    public int startIndex = 0;


    @Override
    public String getChosenValue() {
        return startPicker.getContentByCurrValue() + "-" + endPicker.getContentByCurrValue();
    }

    @Override
    public void initEndPicker() {
        int index = startIndex >= 0 ? startIndex : startPicker.getValue();
        String value = startPicker.getDisplayedValues()[index];
        endPicker.setWrapSelectorWheel(false);
        // Max is dropped to 0 before a new and possibly shorter displayed array is swapped in,
        // because NumberPicker rejects displayed values shorter than its current range.
        endPicker.setMinValue(0);
        endPicker.setMaxValue(0);
        if (value.equals(BEFORE_1990)) {
            // For 1990以前 the end list is a fixed set running from 1994 down to the label itself.
            // It opens on 1994 unless endYear matches an entry.
            String[] beforeYears = new String[]{"1994", "1993", "1992", "1991", "1990", BEFORE_1990};
            endPicker.setDisplayedValues(beforeYears);
            endPicker.setMaxValue(beforeYears.length - 1);
            endPicker.setValue(0);

            for (int i = 0; i < beforeYears.length; i++) {
                if (beforeYears[i].equals(endYear)) {
                    endPicker.setValue(i);
                    break;

                }
            }

            startIndex = -1;
            return;
        }
        // Otherwise the five years after the start are offered in descending order. A start of
        // 2010 gives 2015, 2014, 2013, 2012 and 2011, opening on slot 1 (2014) unless endYear
        // matches.
        int temp = 5;
        String[] ends = new String[temp];
        int startInt = Integer.valueOf(value);
        int initIndex = 1;
        for (int i = 0; i <= temp - 1; i++) {
            ends[i] = String.valueOf(startInt + 5 - i);
            if (ends[i].equals(endYear)) {
                initIndex = i;
            }
        }
        endPicker.setDisplayedValues(ends);
        endPicker.setMaxValue(ends.length - 1);
        endPicker.setValue(initIndex);
        startIndex = -1;
    }

    @Override
    public void initStartPicker() {
        startPicker.setWrapSelectorWheel(false);
        int year = currentYear;
        List<String> list = new ArrayList<>();
        // Years descend, so slot 0 holds currentYear and the 1990以前 label comes last.
        do {
            list.add(String.valueOf(year));
            year--;
        } while (year >= 1990);
        list.add(BEFORE_1990);
        // 数组变量的复制。
        yearsSize = list.size();
        years = new String[yearsSize];
        for (int i = 0; i < yearsSize; i++) {
            years[i] = list.get(i);
            if (years[i].equals(startYear)) {
                startIndex = i;
            }
        }
        startPicker.setDisplayedValues(years);
        startPicker.setMaxValue(years.length - 1);
        startPicker.setMinValue(0);
        startPicker.setValue(startIndex);
    }


    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The value 1990以前 alone sets both years to the label. Anything else must have the form
        // start-end, such as "2010-2014".
        if (BEFORE_1990.equals(value)) {
            startYear = BEFORE_1990;
            endYear = BEFORE_1990;
            return;
        }
        String[] temp = value.split("-");
        startYear = temp[0];
        endYear = temp[1];
    }
}
