package com.example.android.view;

import android.content.Context;
import android.view.LayoutInflater;

import g.m.a.a.d.h_2;
import g.m.a.a.e.i_2;
import g.m.a.a.g.c_2;
import g.m.a.a.l.d_2;

public class ResumeChartMarkerView extends h_2 {
    public d_2 mOffset;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public ResumeChartMarkerView(Context context, int layoutResource) {
        // Offset is computed once, at first call, from the current size. Example: width 200,
        // height 80 gives (-100, -80). Later size changes are not reflected.
        super(context, layoutResource);
        LayoutInflater.from(context).inflate(layoutResource, null);
    }

    @Override
    public d_2 getOffset() {
        if (mOffset == null) {
            mOffset = new d_2(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    @Override
    public void refreshContent(i_2 e, c_2 highlight) {
        System.out.println("点击了某个点");
    }
}
