/*
 * Builds a two-wheel salary picker whose first wheel offers lower bounds and whose second offers a
 * window of upper bounds that depends on the lower one. Entry 0 of both lists is the MIAN_YI
 * choice. initIndex reads an earlier value such as "10-20K" so the wheels open on it, and
 * getChosenValue returns the same form.
 */
package com.example.android.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.example.jobAndroid.R;

import java.util.Arrays;

/**
 * 薪资要求选择
 */
public class SalaryDialogFragment extends DataDialogFragment {

    /**
     * 面议
     */
    public static final String MIAN_YI = "面议";
    /**
     * 薪资下限数组（单位K）
     */
    public int[] salaryStart;
    /**
     * 薪资上限数组（单位K）
     */
    public int[] salaryEnd;
    /**
     * 薪资下限选项
     */
    public String[] startValues;

    public String[] endValues;
    /**
     * 初始化下限选项索引
     */
    public int initStartIndex = 10;

    /**
     * 用于存放上次选项保持值
     */
    public String oldEndValue = "";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        salaryStart = getActivity().getResources().getIntArray(R.array.salary_start);
        salaryEnd = getActivity().getResources().getIntArray(R.array.salary_end);
        startValues = new String[salaryStart.length];
        for (int i = 0; i < salaryStart.length; i++) {
            // Entry 0 shows MIAN_YI whatever its number; each other entry is the value plus K, so
            // 15 becomes "15K".
            startValues[i] = (i == 0 ? SalaryDialogFragment.MIAN_YI : salaryStart[i] + "K");
        }
        endValues = new String[salaryEnd.length];
        for (int i = 0; i < salaryEnd.length; i++) {
            endValues[i] = (i == 0 ? SalaryDialogFragment.MIAN_YI : salaryEnd[i] + "K");
        }
        initIndex();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void initStartPicker() {
        int length = salaryStart.length;
        startPicker.setWrapSelectorWheel(false);
        startPicker.setDisplayedValues(startValues);
        startPicker.setMaxValue(length - 1);
        startPicker.setMinValue(0);
        startPicker.setValue(initStartIndex);
    }

    @Override
    public void initEndPicker() {
        // Posted to the start picker, so it runs after the current setup. The window is endValues
        // from startIndex up to, not including, endIndex: a start of 0 offers only MIAN_YI, a
        // start up to 10 offers five entries, so start 4 gives indices 4 to 8, and higher starts
        // end where getEndIndex says.
        startPicker.post(() -> {
            endPicker.setWrapSelectorWheel(false);
            int startIndex = startPicker.getValue();
            int endIndex = 1;
            if (startIndex == 0) {
                endIndex = 1;
            } else if (startIndex <= 10) {
                endIndex = startIndex + 5;
            } else {
                endIndex = getEndIndex(startIndex);
            }
            //防止出现越界情况
            endIndex = Math.min(salaryEnd.length, endIndex);
            //拷贝指定区间数据
            String[] targetArray = Arrays.copyOfRange(endValues, startIndex, endIndex);
            endPicker.refreshByNewDisplayedValues(targetArray);
            int defaultIndex = 0;
            //只在初始化下限是调用，由初始化状态信息进行动态的上限选择
            if (!oldEndValue.isEmpty()) {
                String[] displayedValues = endPicker.getDisplayedValues();
                for (int i = 0; i < displayedValues.length; i++) {
                    if (displayedValues[i].equals(oldEndValue)) {
                        defaultIndex = i;
                        oldEndValue = "";
                        break;
                    }
                }
            }
            endPicker.setValue(defaultIndex);
        });
    }

    /**
     * Finds the exclusive end of the upper-bound window. The target comes from
     * salaryEnd[startIndex - 1]: doubled up to 30, plus 50 below 100, else doubled but capped at
     * 300. Scanning from startIndex, an exact match is included and the first larger value is left
     * out; a base of 20 targets 40, and a 40 at index k returns k + 1. With neither, the window
     * holds one entry.
     */
    private int getEndIndex(int startIndex) {
        int startValue = salaryEnd[startIndex - 1];
        int endValue;
        if (startValue <= 30) {
            endValue = startValue * 2;
        } else if (startValue < 100) {
            endValue = startValue + 50;
        } else {
            endValue = Math.min(300, startValue * 2);
        }
        System.out.println("startValue=" + startValue + ",endValue=" + endValue);
        for (int i = startIndex; i < salaryEnd.length; i++) {
            if (salaryEnd[i] == endValue) {
                return i + 1;
            }
            if (salaryEnd[i] > endValue) {
                return i;
            }
        }
        return startIndex + 1;
    }

    /**
     * 初始化对应index值
     */
    private void initIndex() {
        // "10-20K" gives start 10 and the remembered end label "20K"; a start not in salaryStart
        // keeps the default index 10.
        if (initValue != null && !initValue.isEmpty()) {
            if (SalaryDialogFragment.MIAN_YI.equals(initValue)) {
                initStartIndex = 0;
                return;
            }
            String[] split = initValue.split("-");
            String initStartValue = split[0];
            oldEndValue = split[1];
            int initStartValueInt = Integer.valueOf(initStartValue);
            for (int j = 0; j < salaryStart.length; j++) {
                if (salaryStart[j] == initStartValueInt) {
                    initStartIndex = j;
                    return;
                }
            }
        }
    }

    @Override
    public String getChosenValue() {
        String name;
        int startIndex = startPicker.getValue();
        if (startIndex == 0) {
            name = SalaryDialogFragment.MIAN_YI;
        } else {
            String endValue = endPicker.getContentByCurrValue();
            // The lower bound is a bare number and the upper one a shown label, as in "10-20K",
            // the form initIndex parses.
            name = salaryStart[startIndex] + "-" + endValue;
        }
        return name;
    }
}
