/*
 * Lets the user pick a birth year and month on two wheels and returns them as "year.month", for
 * example "1990.03". setValue parses an earlier value into year and month, and the init methods
 * read those fields to preselect the wheels, so setValue must run before them. Years run from 59
 * to 18 years before the current year, with the newest year first.
 */
package com.example.android.fragment;

import android.text.TextUtils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import java.util.Calendar;

public class BirthDayDialogFragment extends DataDialogFragment{

    /**
     * These hold the preselection strings. A value that matches no displayed entry leaves the init
     * methods on their default index.
     */
    public String year = "", month = "";

    // selectable birth years: from 59 to 18 years ago
    public int maxYear = (Calendar.getInstance().get(Calendar.YEAR) - 18);
    public int minYear = (Calendar.getInstance().get(Calendar.YEAR) - 59);

    @Override
    public String getChosenValue() {
        // Joins the displayed strings of both wheels, which is the same dot-separated form that
        // setValue splits.
        return startPicker.getContentByCurrValue() + "." + endPicker.getContentByCurrValue();
    }

    @Override
    public void initEndPicker() {
        endPicker.setWrapSelectorWheel(false);
        // Months are zero-padded ("03"), so a month parsed from getChosenValue output matches. The
        // picker value is the array index 0..11, not the month number.
        String [] displays = new String[12];
        int index = 0;
        for(int i = 0; i <= 11; i++){
            String key = String.valueOf(i+1);
            if(key.length() == 1){
                key = "0" + String.valueOf(i+1);
            }
            displays[i] = key;
            if(displays[i].equals(month)){
                index = i;
            }
        }
        endPicker.setDisplayedValues(displays);
        endPicker.setMaxValue(11);
        endPicker.setValue(index);
    }

    @Override
    public void initStartPicker() {

        startPicker.setWrapSelectorWheel(false);
        //最新一年打头
        String [] displays = new String[maxYear-minYear+1];
        // This is the fallback when year matches no entry: index 10 is maxYear-10, that is, 28
        // years before the current year.
        int index = 10;
        for(int i = 0; i < displays.length; i++){
            displays[i] = String.valueOf(maxYear-i);
            if(displays[i].equals(year)){
                index = i;
            }
        }
        startPicker.setDisplayedValues(displays);
        startPicker.setMinValue(0);
        startPicker.setMaxValue(displays.length-1);
        startPicker.setValue(index);
    }

    public void setValue(String value) {
        if(TextUtils.isEmpty(value)){
            return;
        }
        // The split uses a literal dot, and it expects the year.month form that getChosenValue
        // produces.
        String [] values = value.split("\\.");
        year = values[0];
        month = values[1];
    }
}
