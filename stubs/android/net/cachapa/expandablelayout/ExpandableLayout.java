// Stand-in for ExpandableLayout (net.cachapa.expandablelayout, not served): a frame whose height runs between 0
// (collapsed, the start) and its content's height, animated, telling each step to its OnExpansionUpdateListener.
// Called members only.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    private float expansion;
    private int state = COLLAPSED;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        // Attributes go only to FrameLayout: el_expanded, el_duration and android:orientation are
        // ignored, so it always starts collapsed with 300 ms animations, unlike the library, which
        // reads them.
        super(context, attrs);
        setVisibility(GONE);
    }

    public int getState() {
        return state;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = expand ? 1 : 0;
        int endState = expand ? EXPANDED : COLLAPSED;
        if (!animate || target == expansion) {
            setExpansion(target, endState);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target).setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> setExpansion((float) a.getAnimatedValue(),
                a.getAnimatedFraction() < 1 ? (expand ? EXPANDING : COLLAPSING) : endState));
        animator.start();
    }

    private void setExpansion(float fraction, int newState) {
        expansion = fraction;
        state = newState;
        setVisibility(state == COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is scaled here; the library also scales the width when its orientation
        // is horizontal.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
