/*
 * Shows a bottom-aligned dialog with three tabs (experience, degree, salary) that lets the user
 * pick values for a position and writes them back to the host activity. onCreateDialog inflates
 * the layout, and initData loads the salary arrays, finds views and wires listeners. onSelect then
 * opens the tab given by index, after copying the activity's current texts into the dialog. Each
 * picker change updates both the tab's label and the shared valueItem. Confirm copies the labels
 * to the activity's views and passes valueItem to onDataInputListener, so setValueItem and
 * setOnDataInputListener must be called before the dialog is created.
 */
package com.example.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.example.android.listener.OnDataInputListener;
import com.example.android.listener.ValueItem;
import com.example.jobAndroid.R;
import com.hyphenate.common.constants.Constants;

import java.util.Arrays;

public class PositionPostPickerFragment<T> extends DialogFragment {

    /**
     * Single-column picker shared by the experience and degree tabs; each tab swaps in its own
     * values and listeners when selected.
     */
    public NumberPickerView picker;

    /**
     * Salary pickers: picker_start and picker_end hold the lower and upper bound, and picker_month
     * holds the number of pay months.
     */
    public NumberPickerView picker_start, picker_end, picker_month;

    public LinearLayout ll_degree, ll_experience, ll_salary;

    /**
     * Views in the host activity (the "p" prefix), read to prefill the dialog and written on
     * confirm.
     */
    public TextView ptv_exp, ptv_degree, ptv_salary, ptv_salary_title;

    public TextView tv_experience, tv_degree, tv_salary, tv_title, tv_confirm, tv_salary_title;

    public View v_exp, v_degree, v_salary;

    public View rootView;

    /**
     * Salary resource arrays with their first element dropped; endValues and startValues hold the
     * same numbers with a "K" suffix.
     */
    public int[] salaryStart, salaryEnd;

    public String[] startValues, endValues, months;

    /**
     * Tab to open first: 0 experience, 1 degree, 2 salary, as dispatched by onSelect.
     */
    public int index;

    /**
     * Selection being built; picker listeners mutate it in place and confirm hands it to the
     * listener.
     */
    public ValueItem valueItem;

    private void changeBackgroundColor(View view, View view2, View view3) {
        /** 改变背景颜色 */
        view.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        // Only the selected tab's underline stays visible; the other two are hidden, not removed,
        // so the row keeps its layout.
        view.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
    }

    private void changeTextColor(TextView textView, TextView textView2, TextView textView3) {
        /** 改变文字颜色 */
        textView.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
        textView2.setTextColor(Color.BLACK);
        textView3.setTextColor(Color.BLACK);
    }

    /**
     * Returns the position of value in DEGREE_DATA, falling back to index 5 when value is empty or
     * not found.
     */
    private int getDegreeIndexByValue(String value) {
        if (value.isEmpty()) {
            return 5;
        } else {
            for (int i = 0; i < Constants.DEGREE_DATA.length; i++) {
                if (Constants.DEGREE_DATA[i].equals(value)) {
                    return i;
                }
            }
            return 5;
        }
    }

    /**
     * Picks the exclusive upper bound of the end-salary window for a start index of 10 or more,
     * based on salaryEnd[startIndex - 1]. The span doubles values up to 30, adds 50 below 100, and
     * otherwise doubles capped at 300. Example: a base of 20 targets 40; if salaryEnd[i] is 40 it
     * returns i + 1 so 40 is included, and if the scan overshoots it returns i.
     */
    private int getEndIndex(int startIndex) {
        int startValue = salaryEnd[startIndex - 1];
        int endValue;
        if (startValue <= 30) {
            endValue = startValue * 2;
        } else if (startValue < 100){
            endValue = startValue + 50;
        } else {
            endValue = Math.min(300, startValue * 2);
        }
        System.out.println("startValue="+startValue+",endValue="+endValue);
        for (int i = startIndex; i < salaryEnd.length; i++) {
            if (salaryEnd[i] == endValue) {
                return i + 1;
            } else if (salaryEnd[i] > endValue) {
                return i;
            }
        }
        // No entry reached the target, so the window holds only the entry right after the base.
        return startIndex + 1;
    }

    /**
     * Same lookup as getDegreeIndexByValue, over EXP_DATA with a default of index 4.
     */
    private int getExpIndexByValue(String value) {
        if (value.isEmpty()) {
            return 4;
        } else {
            for (int i = 0; i < Constants.EXP_DATA.length; i++) {
                if (Constants.EXP_DATA[i].equals(value)) {
                    return i;
                }
            }
            return 4;
        }
    }

    /**
     * Builds the label from both pickers, dropping the start's "K". Example: "15K" and "25K" give
     * "15-25K".
     */
    private String getSalaryScope() {
        String start = picker_start.getContentByCurrValue();
        String from = start.substring(0, start.indexOf("K"));
        String to = picker_end.getContentByCurrValue();
        return from + "-" + to;
    }

    /**
     * Matches the "NK" string against picker_start's displayed values, so it must run after
     * setDisplayedValues; the default is index 9.
     */
    private int getSalaryStartByValue(String value) {
        if (value.isEmpty()) {
            return 9;
        } else {
            String[] values = picker_start.getDisplayedValues();
            for (int i = 0; i < values.length; i++) {
                if (value.equals(values[i])) {
                    return i;
                }
            }
            return 9;
        }
    }

    private void initData() {
        salaryStart = getActivity().getResources().getIntArray(R.array.salary_start);
        // Both salary arrays drop element 0, so picker indexes are one less than resource indexes.
        salaryStart = Arrays.copyOfRange(salaryStart, 1, salaryStart.length);
        salaryEnd = getActivity().getResources().getIntArray(R.array.salary_end);
        salaryEnd = Arrays.copyOfRange(salaryEnd, 1, salaryEnd.length);
        startValues = new String[salaryStart.length];
        for (int i = 0; i < salaryStart.length; i++) {
            startValues[i] = salaryStart[i] + "K";
        }
        endValues = new String[salaryEnd.length];
        for (int i = 0; i < salaryEnd.length; i++) {
            endValues[i] = salaryEnd[i] + "K";
        }
        // Thirteen labels covering 12 to 24 months; a picker value v stands for 12 + v months.
        months = new String[13];
        for (int i = 0; i <= 12; i++) {
            months[i] = 12 + i +"月";
        }
        picker = rootView.findViewById(R.id.np_picker);
        picker_start = rootView.findViewById(R.id.np_start);
        picker_end = rootView.findViewById(R.id.np_end);
        picker_month = rootView.findViewById(R.id.np_month);
        ll_experience = rootView.findViewById(R.id.ll_experience);
        ll_degree = rootView.findViewById(R.id.ll_degree);
        ll_salary = rootView.findViewById(R.id.ll_salary);
        tv_experience = rootView.findViewById(R.id.tv_experience);
        tv_degree = rootView.findViewById(R.id.tv_degree);
        tv_salary = rootView.findViewById(R.id.tv_salary);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_confirm = rootView.findViewById(R.id.tv_confirm);
        tv_salary_title = rootView.findViewById(R.id.tv_salary_title);
        v_exp = rootView.findViewById(R.id.v_exp);
        v_degree = rootView.findViewById(R.id.v_degree);
        v_salary = rootView.findViewById(R.id.v_salary);
        // Looked up in the activity, not in rootView, because these are the host screen's fields
        // with the same ids.
        ptv_exp = getActivity().findViewById(R.id.tv_experience);
        ptv_degree = getActivity().findViewById(R.id.tv_degree);
        ptv_salary = getActivity().findViewById(R.id.tv_salary);
        ptv_salary_title = getActivity().findViewById(R.id.tv_salary_title);

        ll_experience.setOnClickListener(view -> onExpSelect());
        ll_degree.setOnClickListener(view -> onDegreeSelect());
        ll_salary.setOnClickListener(view -> onSalarySelect());

        // Experience tab is highlighted by default; onSelect later restyles whichever tab index
        // opens.
        changeBackgroundColor(v_exp, v_degree, v_salary);
        changeTextColor(tv_experience, tv_degree, tv_salary);

        // Moving the start bound rebuilds the end range and resets its selection to the first
        // entry.
        picker_start.setOnValueChangedListener((picker, oldVal, newVal) -> {
            initEndPicker(null);
            picker_start.post(this::setSalaryValues);
        });
        picker_start.setOnValueChangeListenerInScrolling((picker, oldVal, newVal) -> {
            initEndPicker(null);
            picker_start.post(this::setSalaryValues);
        });

        picker_end.setOnValueChangedListener((picker, oldVal, newVal) -> {
            tv_salary.setText(getSalaryScope());
            setSalaryValues();
        });
        picker_end.setOnValueChangeListenerInScrolling((picker, oldVal, newVal) -> {
            tv_salary.setText(getSalaryScope());
            setSalaryValues();
        });

        picker_month.setOnValueChangedListener((picker, oldVal, newVal) -> refreshPickerMonthTitle());
        picker_month.setOnValueChangeListenerInScrolling((picker, oldVal, newVal) -> refreshPickerMonthTitle());
    }

    /**
     * Rebuilds picker_end's options for the current start and selects endValue if present, else
     * the first option. The work is posted so it runs after picker_start has applied its new
     * value.
     */
    private void initEndPicker(String endValue) {
        picker_start.post(() -> {
                    picker_end.setWrapSelectorWheel(false);
        int start = picker_start.getValue();
        int endIndex;
        // Below index 10 the window is a fixed five entries. Example: start 3 offers
        // endValues[3..7], beginning at the same index as the start.
        if (start < 10) {
            endIndex = start + 5;
        } else {
            endIndex = getEndIndex(start);
        }
        // Clamps to the array length so copyOfRange never reads past the end.
        endIndex = Math.min(endValues.length, endIndex);
        picker_end.refreshByNewDisplayedValues(Arrays.copyOfRange(endValues, start, endIndex));
                    int index = 0;
        if (!TextUtils.isEmpty(endValue)) {
            String[] values = picker_end.getDisplayedValues();
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(endValue)) {
                    index = i;
                    break;
                }
            }
        }
        picker_end.setValue(index);
        tv_salary.setText(getSalaryScope());
                }
        );

    }

    /**
     * If any tab label is still empty, it opens that tab instead of confirming and leaves the
     * dialog open.
     */
    private void onConfirmClick(AlertDialog dialog) {
        TextView[] tvs = {tv_experience, tv_degree, tv_salary};
        for (int i = 0; i < tvs.length; i++) {
            if (tvs[i].getText().toString().isEmpty()) {
                onSelect(i, false);
                return;
            }
        }
        ptv_exp.setText(tv_experience.getText().toString());
        ptv_degree.setText(tv_degree.getText().toString());
        ptv_salary.setText(tv_salary.getText().toString());
        String salaryTitle = tv_salary_title.getText().toString();
        // A 12-month title is shown as the default expected-salary string instead of a month
        // count.
        if (!salaryTitle.endsWith("12月")) {
            ptv_salary_title.setText(salaryTitle);
        } else {
            ptv_salary_title.setText(getString(R.string.salary_expect));
        }
        onDataInputListener.onDataInput(valueItem);
        dialog.dismiss();
    }

    private void onDegreeSelect() {
        // The current value on the host screen decides the preset picker position.
        String data = ptv_degree.getText().toString();

        rootView.findViewById(R.id.ll_picker).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_salary_picker).setVisibility(View.GONE);

        changeBackgroundColor(v_degree, v_exp, v_salary);
        changeTextColor(tv_degree, tv_experience, tv_salary);
        tv_title.setText(getString(R.string.position_pick_degree));
        picker.setWrapSelectorWheel(false);
        // Displayed values are set before the min and max so the range matches the new array
        // length.
        picker.setDisplayedValues(Constants.DEGREE_DATA);
        picker.setMinValue(0);
        picker.setMaxValue(Constants.DEGREE_DATA.length - 1);
        picker.setValue(getDegreeIndexByValue(data));

        // Both listeners are replaced each time the tab opens, so the shared picker only writes to
        // the degree fields while this tab is active.
        picker.setOnValueChangedListener((view, oldVal, newVal) -> {
            tv_degree.setText(view.getContentByCurrValue());
            this.valueItem.setEdu(view.getValue());
            System.out.println(valueItem.toString());
        });
        picker.setOnValueChangeListenerInScrolling((view, oldVal, newVal) -> {
            tv_degree.setText(view.getContentByCurrValue());
            this.valueItem.setEdu(view.getValue());
            System.out.println(valueItem.toString());
        });
        // An empty label gets the same default entry (index 5) that the picker falls back to.
        if (tv_degree.getText().toString().isEmpty()) {
            tv_degree.setText(Constants.DEGREE_DATA[5]);
            this.valueItem.setEdu(picker.getValue());
        }
    }

    private void onExpSelect() {
        String data = ptv_exp.getText().toString();

        rootView.findViewById(R.id.ll_picker).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_salary_picker).setVisibility(View.GONE);

        changeBackgroundColor(v_exp, v_degree, v_salary);
        changeTextColor(tv_experience, tv_degree, tv_salary);
        tv_title.setText(getString(R.string.position_pick_exp));
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(Constants.EXP_DATA);
        picker.setMinValue(0);
        picker.setMaxValue(Constants.EXP_DATA.length - 1);
        picker.setValue(getExpIndexByValue(data));
        picker.setOnValueChangedListener((view, oldVal, newVal) -> {
            tv_experience.setText(view.getContentByCurrValue());
            this.valueItem.setWorkExp(view.getValue());
            System.out.println(valueItem.toString());
        });
        picker.setOnValueChangeListenerInScrolling((view, oldVal, newVal) -> {
            tv_experience.setText(view.getContentByCurrValue());
            this.valueItem.setWorkExp(view.getValue());
            System.out.println(valueItem.toString());
        });
        // An empty label gets the default entry at index 4, matching the picker fallback.
        if (tv_experience.getText().toString().isEmpty()) {
            tv_experience.setText(Constants.EXP_DATA[4]);
        }
    }

    /**
     * Parses the host label, e.g. "10-15K", into items ["10", "15K"], so from is "10K" and to is
     * "15K". An empty label leaves to null and falls back to the default start.
     */
    private void onSalarySelect() {
        String salary = ptv_salary.getText().toString();
        String[] items = salary.split("-");
        String from = items[0] + "K";
        String to = items.length >= 2 ? items[1] : null;
        String salaryTitle = ptv_salary_title.getText().toString();
        String month = "12";
        // Reads the two month digits after the two-character prefix of a title such as "薪资13月",
        // giving "13".
        if (salaryTitle.endsWith("月")) {
            month = salaryTitle.substring(2, 4);
        }

        changeBackgroundColor(v_salary, v_exp, v_degree);
        changeTextColor(tv_salary, tv_experience, tv_degree);
        rootView.findViewById(R.id.ll_picker).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_salary_picker).setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.position_pick_salary));
        picker_start.setWrapSelectorWheel(false);
        picker_start.setDisplayedValues(startValues);
        picker_start.setMinValue(0);
        picker_start.setMaxValue(startValues.length - 1);
        int startIndex = getSalaryStartByValue(from);
        picker_start.setValue(startIndex);
        initEndPicker(to);

        picker_month.setWrapSelectorWheel(false);
        picker_month.setDisplayedValues(months);
        picker_month.setMinValue(0);
        picker_month.setMaxValue(months.length - 1);
        // Months 12 to 24 map to picker values 0 to 12.
        picker_month.setValue(Integer.valueOf(month) - 12);
        // valueItem is seeded here when the host label held a full range; an empty label seeds it
        // from the pickers below.
        if (items.length == 2) {
            this.valueItem.setSalaryStart(Integer.valueOf(items[0]));
            this.valueItem.setSalaryEnd(Integer.valueOf(items[1].replace("K", "")));
            this.valueItem.setMonth(Integer.valueOf(month));
        }
        if (Integer.valueOf(month) > 12) {
            tv_salary_title.setText("薪资" + month + "月");
        } else {
            tv_salary_title.setText(getString(R.string.position_salary_scope));
        }
        // This default label also fills valueItem from the pickers once the end range is rebuilt.
        if (tv_salary.getText().toString().isEmpty()) {
            tv_salary.setText("10-15K");
            picker_start.post(this::setSalaryValues);
            this.valueItem.setMonth(Integer.valueOf(month));
        }
    }

    /**
     * When initText is true the tab labels are first copied from the host screen; an index outside
     * 0 to 2 selects no tab.
     */
    private void onSelect(int index, boolean initText) {
        if (initText) {
            tv_experience.setText(ptv_exp.getText().toString());
            tv_degree.setText(ptv_degree.getText().toString());
            tv_salary.setText(ptv_salary.getText().toString());
        }
        switch (index) {
            case 0:
                onExpSelect();
                break;
            case 1:
                onDegreeSelect();
                break;
            case 2:
                onSalarySelect();
                break;
        }
    }

    public OnDataInputListener<ValueItem> onDataInputListener;

    /**
     * Takes the number before "月" in the current label, e.g. "14月" gives 14. Any value above 12
     * shows the month count in the title, while exactly 12 restores the default title.
     */
    private void refreshPickerMonthTitle() {
        String month = picker_month.getContentByCurrValue();
        int monthValue = Integer.valueOf(month.substring(0, month.indexOf("月")));
        if (monthValue > 12) {
            tv_salary_title.setText("薪资" + month);
        } else {
            tv_salary_title.setText(getString(R.string.position_salary_scope));
        }
        valueItem.setMonth(monthValue);
    }

    /**
     * Copies both bounds into valueItem as plain integers, stripping "K" from picker labels such
     * as "20K".
     */
    private void setSalaryValues() {
        String s = picker_start.getContentByCurrValue();
        String start = s.substring(0, s.indexOf("K"));
        this.valueItem.setSalaryStart(Integer.valueOf(start));
        String e = picker_end.getContentByCurrValue();
        String end = e.substring(0, e.indexOf("K"));
        this.valueItem.setSalaryEnd(Integer.valueOf(end));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container; every
        // findViewById in initData depends on this rootView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_position_post_picker, null);
        initData();
        onSelect(index, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog to the screen bottom at full width, with height following the
        // content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // The confirm listener is attached after show(), capturing this dialog so onConfirmClick
        // can dismiss it.
        dialog.show();
        tv_confirm.setOnClickListener(view -> onConfirmClick(dialog));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is forced to the display width on every start, and the current height setting is
        // kept.
        getDialog().getWindow().setLayout(metrics.widthPixels,
                getDialog().getWindow().getAttributes().height);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnDataInputListener(OnDataInputListener<ValueItem> dataInputListener) {
        this.onDataInputListener = dataInputListener;
    }

    public void setValueItem(ValueItem valueItem) {
        // A null argument is replaced by a fresh ValueItem, so the listeners always have a
        // non-null object to mutate.
        this.valueItem = valueItem == null ? new ValueItem() : valueItem;
    }
}
