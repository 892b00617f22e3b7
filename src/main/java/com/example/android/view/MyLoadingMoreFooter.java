package com.example.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The lists' load-more footer: a spinner while a page loads, nothing once it has loaded, and the
 * given no-more view when the list has no more pages.
 */
public class MyLoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NO_MORE = 2;

    public LinearLayout ll_loading;
    public View noMoreView;

    public MyLoadingMoreFooter(Context context, View noMoreView) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        ll_loading = new LinearLayout(context);
        ll_loading.setGravity(Gravity.CENTER);
        ll_loading.setPadding(0, padding, 0, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        TextView tv_loading = new TextView(context);
        tv_loading.setText("正在加载...");
        tv_loading.setPadding(padding, 0, 0, 0);
        ll_loading.addView(progressBar);
        ll_loading.addView(tv_loading);
        addView(ll_loading);
        this.noMoreView = noMoreView;
        addView(noMoreView);
        setState(STATE_COMPLETE);
    }

    public void setState(int state) {
        ll_loading.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        noMoreView.setVisibility(state == STATE_NO_MORE ? VISIBLE : GONE);
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }
}
