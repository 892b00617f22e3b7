/*
 * Draws a two-series line chart of 28 daily values and shows the values for the selected day in
 * two text views. The user's series and the peer series both come from generateMyValue, which uses
 * a fixed seed, so a given bound always gives the same numbers. onCreate inflates the layout,
 * builds both sets, styles the chart and axes, and sets an initial highlight. It then installs a
 * listener that reads both sets at the selected x position and writes the values into the text
 * views.
 */
package com.example.android.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.jobAndroid.R;
import com.github.mikephil.charting.charts.LineChart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserResumeExposeActivity extends EpinBaseActivity {
    public LineChart chart;
    public TextView tv_num;
    public TextView tv_avg;

    private void refresh() {

    }


    /**
     * Returns 28 entries with x from 1 to 28 and y a whole number in [0, resumeExposeNum), stored
     * as a float. Because the seed is always 100, repeated calls with the same bound return the
     * same list. The bound must be positive, or nextInt throws IllegalArgumentException; a bound
     * of 80 gives values from 0 to 79.
     */
    private List<Entry> generateMyValue(int resumeExposeNum) {
        List<Entry> values = new ArrayList<>();
        Random random = new Random(100);
        for (int i = 1; i < 29; i++) {
            float value = (float) random.nextInt(resumeExposeNum);
            values.add(new Entry(i, value));
        }
        return values;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips inflation, so the view fields stay unassigned on this path.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_user_resume_expose);
        chart = findViewById(R.id.chart);
        tv_num = findViewById(R.id.tv_num);
        tv_avg = findViewById(R.id.tv_avg);


        // The user's series uses bound 80 and the peer series bound 75, so peer values never
        // exceed 74.
        LineDataSet myDataSet = new LineDataSet(generateMyValue(80), "我的");
        myDataSet.c(5f);
        myDataSet.a(false);
        myDataSet.b(false);
        myDataSet.c(true);
        myDataSet.g(getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
        myDataSet.b(20f);

        LineData lineData = new LineData(myDataSet);

        LineDataSet avgDataSet = new LineDataSet(generateMyValue(75), "同行");
        avgDataSet.h(getResources().getColor(R.color.holo_orange_light));
        avgDataSet.f(getResources().getColor(R.color.holo_orange_light));
        avgDataSet.c(5f);
        avgDataSet.a(false);
        avgDataSet.b(false);
        avgDataSet.g(getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
        avgDataSet.b(20f);

        // The peer set is added after construction, so the chart holds two sets: the user's first
        // and the peer's second.
        lineData.a(avgDataSet);
        chart.setData(lineData);


        XAxis xAxis = chart.getXAxis();
        xAxis.a(XAxis.Position.BOTTOM);
        xAxis.a(14f);
        xAxis.a(getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
        xAxis.c(getResources().getColor(R.color.light_gray));
        xAxis.b(1f);
        xAxis.b(true);
        xAxis.c(true);
        // Only five x units of the 28 are visible at once, so the remaining days are reached by
        // scrolling rather than scaling, which is disabled below.
        chart.setVisibleXRangeMaximum(5);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.d(false);
        leftAxis.b(false);
        leftAxis.c(false);
        leftAxis.e(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.a(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.getDescription().a("");
        chart.a(12f, 15f, 12f, 12f);

        // Highlight the fifth point initially
        Entry entry = myDataSet.a(4);
        Highlight highlight = new Highlight(entry.d(), entry.c(), 0);
        highlight.a(4);
        chart.a(highlight, true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Both sets were generated over the same x values 1 to 28, so any selected x
                // exists in each; get(0) would throw if either lookup list came back empty.
                float day = e.d();
                List<Entry> myEntries = myDataSet.a(day);
                List<Entry> avgEntries = avgDataSet.a(day);
                // The values are whole numbers stored as floats, so a value of 37 is shown as
                // "37.0".
                tv_num.setText("" + myEntries.get(0).c());
                tv_avg.setText("" + avgEntries.get(0).c());
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Redraws once, after the data, axes, highlight and listener are all in place.
        chart.invalidate();

    }
}
