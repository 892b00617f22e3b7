// Stand-in for XRecyclerView's ArrowRefreshHeader (com.jcodecraeer:xrecyclerview, not served): the pull-to-refresh
// header that grows as the list is pulled down, tells its state and the last refresh time. Called members only.
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub only swaps text labels, while the library's header also shows an arrow that turns as
 * the pull passes the threshold and a spinner while refreshing.
 */
public class ArrowRefreshHeader extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    private static final String[] STATE_TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    private final TextView statusView;
    private final TextView timeView;
    private final int contentHeight;
    private int state = STATE_NORMAL;
    private long lastRefreshTime = System.currentTimeMillis();

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        statusView = new TextView(context);
        statusView.setText(STATE_TEXTS[STATE_NORMAL]);
        timeView = new TextView(context);
        timeView.setTextColor(Color.GRAY);
        timeView.setVisibility(GONE);
        addView(statusView);
        addView(timeView);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = getMeasuredHeight();
    }

    public void setRefreshTimeVisible(boolean show) {
        timeView.setVisibility(show ? VISIBLE : GONE);
    }

    int getState() {
        return state;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setState(int newState) {
        state = newState;
        statusView.setText(STATE_TEXTS[newState]);
        timeView.setText(DateUtils.getRelativeTimeSpanString(lastRefreshTime));
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }

    /** The list was pulled down (delta > 0) or pushed back up by delta pixels. */
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** The finger left: returns true when this starts a refresh. */
    boolean releaseAction() {
        boolean refresh = state == STATE_RELEASE_TO_REFRESH && getVisibleHeight() > contentHeight;
        if (refresh) {
            setState(STATE_REFRESHING);
        }
        smoothScrollTo(state == STATE_REFRESHING ? contentHeight : 0);
        return refresh;
    }

    void refreshComplete() {
        lastRefreshTime = System.currentTimeMillis();
        setState(STATE_DONE);
        postDelayed(() -> {
            smoothScrollTo(0);
            setState(STATE_NORMAL);
        }, 200);
    }

    private void smoothScrollTo(int height) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
        animator.addUpdateListener(a -> setVisibleHeight((int) a.getAnimatedValue()));
        animator.start();
    }
}
