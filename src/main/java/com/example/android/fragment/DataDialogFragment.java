/*
 * Base for two-wheel bottom pickers: a subclass fills startPicker and endPicker and can use the
 * shared year, month and initValue fields to choose what to show. onCreateDialog inflates the
 * shared picker layout, fills the start wheel and then the end wheel, and makes every turn of the
 * start wheel refill the end wheel, so the end choices can depend on the start value. Confirm
 * hands getChosenValue to the listener, when one is set, and dismisses; cancel only dismisses.
 */
package com.example.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.example.android.listener.OnDataInputListener;
import com.example.jobAndroid.R;

import java.util.Calendar;

/**
 * Bottom picker with two wheels. Subclasses fill the start wheel in initStartPicker and the end
 * wheel in initEndPicker, which runs again whenever the start wheel is turned; confirm passes
 * getChosenValue to the OnDataInputListener.
 */
public abstract class DataDialogFragment extends DialogFragment {

    public NumberPickerView startPicker, endPicker;
    /**
     * Read once, in onCreateDialog, so setName must be called before the dialog is shown.
     */
    public String name = "";
    public String initValue = "";
    /**
     * Left for subclasses to fill; nothing in this class reads years or yearsSize.
     */
    public String[] years;
    public int yearsSize;
    /**
     * Taken when the fragment object is created, not when the dialog opens.
     */
    public int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * 1 to 12
     */
    public int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    public OnDataInputListener<String> onDataInputListener;

    public abstract void initStartPicker();

    public abstract void initEndPicker();

    public abstract String getChosenValue();

    public void setName(String name) {
        this.name = name;
    }

    public void setInitValue(String value) {
        this.initValue = value;
    }

    public void setOnDataInputListener(OnDataInputListener<String> listener) {
        this.onDataInputListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_data_picker, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(name);
        startPicker = rootView.findViewById(R.id.np_start);
        endPicker = rootView.findViewById(R.id.np_end);
        // The start wheel is filled first because initEndPicker may read its current value.
        initStartPicker();
        initEndPicker();
        startPicker.setOnValueChangedListener((picker, oldVal, newVal) -> initEndPicker());

        // Built after the views so the click lambdas below can capture this dialog and dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(rootView).create();
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (onDataInputListener != null) {
                onDataInputListener.onDataInput(getChosenValue());
            }
            dialog.dismiss();
        });
        // Changed after create(): bottom gravity and full width make it a sheet along the screen's
        // lower edge, with a plain white background.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }
}
