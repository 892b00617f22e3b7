/*
 * Maps AppBarLayout offsets to EXPANDED (offset 0), COLLAPSED (offset magnitude at least the total
 * scroll range) or IDLE, and calls the subclass's onStateChanged only when that state differs from
 * the stored one.
 */
package app.ui.appbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarState 监听器
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts at IDLE, so a first mid-scroll offset reports nothing.
     */
    public State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Tested first, so with a scroll range of 0 an offset of 0 gives EXPANDED.
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
