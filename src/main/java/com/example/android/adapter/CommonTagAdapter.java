/*
 * Turns each string into a tag view for a TagFlowLayout by inflating a text view layout and
 * setting its text.
 */
package com.example.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.jobAndroid.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 功能描述 标签适配器
 */

public class CommonTagAdapter extends TagAdapter<String> {

    public TagFlowLayout mFlowLayout;
    /**
     * Caller-supplied index, separate from the per-tag position getView receives; toString returns
     * it as text, so 2 gives "2".
     */
    public int position;

    public CommonTagAdapter(List<String> datas, TagFlowLayout mFlowLayout, int position) {
        super(datas);
        this.mFlowLayout = mFlowLayout;
        this.position = position;
    }

    @Override
    public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, String s) {
        // Inflated with mFlowLayout as parent for its layout params but not attached, since the
        // flow layout adds the returned view itself.
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_no_stroke,
                mFlowLayout, false);
        tv.setText(s);
        return tv;
    }

    @Override
    public String toString() {
        return position + "";
    }
}
