/*
 * Chart marker view that places itself so its bottom centre sits on the highlighted point. It
 * prints a fixed console message each time its content refreshes, then lets the base class update
 * the content.
 */
package com.example.android.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class ResumeChartMarkerView extends MarkerView {
    public MPPointF mOffset;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public ResumeChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        LayoutInflater.from(context).inflate(layoutResource, null);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is computed on the first call and cached, so later size changes are not
        // reflected. For example, width 200 and height 80 give (-100, -80).
        if (mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Prints a fixed message to standard output on every highlight.
        System.out.println("点击了某个点");
        super.refreshContent(e, highlight);
    }
}
