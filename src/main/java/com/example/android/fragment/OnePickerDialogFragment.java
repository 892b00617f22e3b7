/*
 * A one-wheel bottom picker on the shared two-wheel layout: the end wheel is hidden, the start
 * wheel gets data and selects index. Confirm sends picker.getValue() as a decimal string to the
 * listener and dismisses; cancel only dismisses. Every field is read once in onCreateDialog, so
 * the setters must run before the dialog is shown.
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

/**
 * Bottom picker with one wheel over data, opened at index; confirm passes the chosen index, as
 * text, to the OnDataInputListener.
 */
public class OnePickerDialogFragment extends DialogFragment {

    public String title = "";
    public String[] data = new String[0];
    /**
     * An index into data, 0 by default: with data {"A", "B", "C"} and index 2, "C" is selected,
     * and confirming without turning sends "2".
     */
    public int index;
    public OnDataInputListener<String> onDataInputListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnDataInputListener(OnDataInputListener<String> listener) {
        this.onDataInputListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_data_picker, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        rootView.findViewById(R.id.np_end).setVisibility(View.GONE);
        NumberPickerView picker = rootView.findViewById(R.id.np_start);
        // No wrapping, so the wheel stops at the first and last entries instead of cycling round.
        picker.setWrapSelectorWheel(false);
        // The new values go in before setValue so that index is checked against the range 0 to
        // data.length - 1 of this list.
        picker.refreshByNewDisplayedValues(data);
        picker.setValue(index);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(rootView).create();
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (onDataInputListener != null) {
                // The listener gets the position, not the label; callers map it back into their
                // own data array.
                onDataInputListener.onDataInput(String.valueOf(picker.getValue()));
            }
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }
}
