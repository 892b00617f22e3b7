/*
 * Draws an alternative two-line chart of 28 daily values, with day-labelled x axis entries and
 * horizontal scrolling and zoom. Two fixed-seed generators supply the user's line and the average
 * line. onCreate wires the lines, axes, initial selection and viewport into the chart view in
 * sequence. Touch selections are only printed to standard output.
 */
package com.example.android.ui.user;

import android.os.Bundle;

import com.example.android.ui.EpinBaseActivity;
import com.example.jobAndroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class UserResumeExposeBakActivity extends EpinBaseActivity {

    /**
     * Assigned in onCreate after inflation; it stays null if onCreate returns early.
     */
    public LineChartView lineChartView;


    /**
     * Returns points at x 1 to 28 with y a whole number in [0, 150). The seed is fixed at 200, so
     * every call returns the same list.
     */
    private List<PointValue> generateMyValue() {
        List<PointValue> values = new ArrayList<>();
        Random random = new Random(200);
        for (int i = 1; i < 29; i++) {
            float value = (float) random.nextInt(150);
            values.add(new PointValue(i, value));
        }
        return values;
    }

    /**
     * Uses the same seed as generateMyValue but a bound of 120 plus an offset of 2, so values fall
     * between 2 and 121 inclusive.
     */
    private List<PointValue> generateAvgValue() {
        List<PointValue> values = new ArrayList<>();
        Random random = new Random(200);
        for (int i = 1; i < 29; i++) {
            float value = (float) random.nextInt(120) + 2;
            values.add(new PointValue(i, value));
        }
        return values;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An early return here leaves lineChartView unassigned and no chart configured.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_user_resume_expose);
        lineChartView = findViewById(R.id.chart);

        // The user's line is added first and the average line second, so the listener reports them
        // as lineIndex 0 and 1.
        Line myLine = new Line(generateMyValue());
        myLine.setColor(getResources().getColor(R.color.holo_blue_bright));
        myLine.setCubic(false);
        myLine.setFilled(false);

        Line avgLine = new Line(generateAvgValue());
        avgLine.setColor(getResources().getColor(R.color.holo_orange_light));
        avgLine.setCubic(false);
        avgLine.setFilled(false);

        List<Line> lines = new ArrayList<>();
        lines.add(myLine);
        lines.add(avgLine);

        LineChartData lineChartData = new LineChartData();
        lineChartData.setLines(lines);

        List<AxisValue> axisValues = new ArrayList<>();
        // Builds 34 labels for x 1 to 34, which is more than the 28 points. Each label is the
        // number followed by the day suffix, so i = 3 gives "3日".
        for (int i = 1; i < 35; i++) {
            AxisValue value = new AxisValue(i);
            value.setLabel(i + "日");
            axisValues.add(value);
        }

        Axis axis = new Axis();
        axis.setValues(axisValues);
        axis.setHasLines(true);

        lineChartData.setAxisXBottom(axis);
        Axis yAxis = Axis.generateAxisFromRange(0, 200, 25);

        lineChartData.setAxisYLeft(yAxis);

        // The chart data has to be fully built, with lines and both axes, before it is handed to
        // the view.
        lineChartView.setLineChartData(lineChartData);

        // The listener only logs selections; it changes no chart state.
        lineChartView.setOnValueTouchListener(new ValueTouchListener());

        lineChartView.getChartRenderer().selectValue(new SelectedValue(0, 1, SelectedValue.SelectedValueType.LINE));

        lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

        // The initial window is derived from the view's maximum viewport after the data is set, so
        // it reflects the 28 points.
        Viewport viewport = new Viewport(lineChartView.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 6;
        lineChartView.setCurrentViewport(viewport);


        lineChartView.setZoomType(ZoomType.HORIZONTAL);
        lineChartView.setZoomEnabled(true);
        lineChartView.setMaxZoom(100);
        lineChartView.setViewportCalculationEnabled(false);


    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            // Prints the point together with its line index and point index; 0 is the user's line
            // and 1 is the average line.
            System.out.println("选择了" + value + ",lineIndex=" + lineIndex + ",pointIndex=" + pointIndex);

        }

        @Override
        public void onValueDeselected() {
            // Logs that the selection was cleared.
            System.out.println("反选了");
        }
    }
}
