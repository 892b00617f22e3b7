/*
 * Opens the salary and year-month picker dialogs in a bare Robolectric activity, turns their
 * wheels with synthetic touch drags, and checks both the entries each wheel shows and the value
 * the input listener gets on confirm. Each dialog goes through show, which registers the listener
 * and lets the main looper run the fragment transaction. The drag and confirm helpers also idle
 * the looper after their events, so later assertions see the settled wheels. Confirmed values
 * collect in the shared chosen list in the order they were confirmed.
 */
package com.example.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.example.android.listener.OnDataInputListener;
import com.example.jobAndroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The picker dialogs' chosen values, opened the way the edit screens open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerDialogsTest {
    /**
     * Filled by the input listener on each confirm, in order, across every dialog a test shows;
     * the second test reads its two dialogs' results at indexes 0 and 1.
     */
    private final List<String> chosen = new ArrayList<>();

    private AppCompatActivity activity() {
        // The theme is set on the not-yet-created activity because setup runs onCreate, and the
        // AppCompat dialogs need the app theme in place by then.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private void show(AppCompatActivity activity, DataDialogFragment dialog) {
        // The cast fixes the listener's value type to String, so the method reference can append
        // each confirmed value to chosen.
        dialog.setOnDataInputListener((OnDataInputListener<String>) chosen::add);
        dialog.show(activity.getSupportFragmentManager(), null);
        // Idling runs the pending show transaction and layout; without it the dialog's pickers
        // would not exist or have a height yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag over the wheel: up by rows moves rows entries on. */
    private static void drag(NumberPickerView picker, int rows) {
        // A wheel that has not been laid out would turn every drag distance into zero.
        assertTrue(picker.getHeight() > 0);
        // One row is taken as a fifth of the wheel's height. For example, a 500 px wheel gives 100
        // px rows, so rows = 10 ends the gesture 1000 px above its start, and a negative count
        // drags downward.
        float row = picker.getHeight() / 5f, x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The halfway move makes the gesture a drag rather than a tap before the finger lifts.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - rows * row / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - rows * row, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm(DataDialogFragment dialog) {
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void salaryRangeStartsFromTheShownValueAndFollowsTheStartWheel() {
        AppCompatActivity activity = activity();
        SalaryDialogFragment dialog = new SalaryDialogFragment();
        dialog.setName("薪资要求(月薪,单位:千元)");
        dialog.setInitValue("10-15K");
        show(activity, dialog);
        // The initial value is split into the two wheels' entries.
        assertEquals("10K", dialog.startPicker.getContentByCurrValue());
        assertEquals("15K", dialog.endPicker.getContentByCurrValue());

        drag(dialog.startPicker, 10);
        assertEquals("20K", dialog.startPicker.getContentByCurrValue());
        // The end wheel is pushed to one step above the new start, 21K after the start becomes
        // 20K.
        assertEquals("21K", dialog.endPicker.getContentByCurrValue());
        // Four rows up from 21K lands the end wheel on 25K, which gives the confirmed 20-25K.
        drag(dialog.endPicker, 4);
        confirm(dialog);
        assertEquals("20-25K", chosen.get(0));
    }

    @Test
    public void yearMonthKeepsTheMonthAcrossYearsAndOffersNow() {
        AppCompatActivity activity = activity();
        YearMonthDialogFragment dialog = new YearMonthDialogFragment();
        dialog.setName("时间段");
        dialog.setValue("2019.05");
        dialog.setAllowNow(true);
        show(activity, dialog);
        assertEquals("2019", dialog.startPicker.getContentByCurrValue());
        assertEquals("05", dialog.endPicker.getContentByCurrValue());

        // One row down moves the year from 2019 to 2020, and two rows up moves the month from 05
        // to 07, giving 2020.07.
        drag(dialog.startPicker, -1);
        drag(dialog.endPicker, 2);
        confirm(dialog);
        assertEquals("2020.07", chosen.get(0));

        YearMonthDialogFragment end = new YearMonthDialogFragment();
        end.setValue("2020.07");
        end.setAllowNow(true);
        show(activity, end);
        // A hundred rows down runs the year wheel to its end, where the "now" entry sits;
        // confirming that entry yields the second recorded value.
        drag(end.startPicker, -100);
        confirm(end);
        assertEquals("至今", chosen.get(1));
    }
}
