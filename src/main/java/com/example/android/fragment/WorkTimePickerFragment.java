/*
 * Offers a pair of pickers over the workTime resource array and returns the two choices joined by
 * a dash. A saved "start-end" value is split so that the start picker opens on the matching entry.
 * The end picker is rebuilt from the entries after the start and opens once on the saved end
 * value.
 */
package com.example.android.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.example.jobAndroid.R;

import java.util.Arrays;

public class WorkTimePickerFragment extends DataDialogFragment {

    public String[] data;
    public int initStartIndex = 18;
    public String oldEndValue = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // data and initStartIndex are filled before the superclass dialog is created, and
        // initStartPicker reads both.
        data = getActivity().getResources().getStringArray(R.array.workTime);
        initIndex();
        return super.onCreateDialog(savedInstanceState);
    }

    private void initIndex() {
        if (initValue != null && !initValue.isEmpty()) {
            // initValue is expected in the form start-end. If no entry matches the start,
            // initStartIndex keeps 18.
            String[] temp = initValue.split("-");
            String startValue = temp[0];
            oldEndValue = temp[1];
            for (int i = 0; i < data.length; i++) {
                if (data[i].equals(startValue)) {
                    initStartIndex = i;
                    return;
                }
            }
        }
    }

    @Override
    public String getChosenValue() {
        return startPicker.getContentByCurrValue() + "-" + endPicker.getContentByCurrValue();
    }

    @Override
    public void initEndPicker() {
        // Runs later from the start picker's queue rather than immediately. The end list starts
        // one entry after the start, clamped to the last entry. With 30 entries and a start of 18,
        // params holds entries 19 to 29 and defaultIndex is min(10, 17) = 10.
        startPicker.post(() -> {
            endPicker.setWrapSelectorWheel(false);
            int startIndex = Math.min(data.length - 1, startPicker.getValue() + 1);
            String[] params = Arrays.copyOfRange(data, startIndex, data.length);
            endPicker.refreshByNewDisplayedValues(params);
            int defaultIndex = Math.min(params.length - 1, 17);
            if (!oldEndValue.isEmpty()) {
                String[] endValues = endPicker.getDisplayedValues();
                for (int i = 0; i < endValues.length; i++) {
                    if (endValues[i].equals(oldEndValue)) {
                        defaultIndex = i;
                        // Clearing oldEndValue makes the saved end apply only to the first
                        // rebuild; later rebuilds use the default slot.
                        oldEndValue = "";
                        break;
                    }
                }
            }
            endPicker.setValue(defaultIndex);
        });
    }

    @Override
    public void initStartPicker() {
        int size = data.length;
        startPicker.setWrapSelectorWheel(false);
        startPicker.setDisplayedValues(data);
        startPicker.setMaxValue(size - 1);
        startPicker.setMinValue(0);
        startPicker.setValue(initStartIndex);
    }
}
