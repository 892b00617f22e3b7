// Stand-in for ExpandIconView (com.github.zagum:expandicon, not served): a chevron that bends from "more" (pointing
// down, fraction 0) through flat (0.5) to "less" (pointing up, fraction 1), animated or at once. Called members only.
package com.github.zagum.expandicon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {
    public static final int MORE = 0;
    public static final int LESS = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private ValueAnimator animator;

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        // The attributes are ignored here, unlike the library, which reads them from XML. The
        // colour stays grey and the animation lasts 150 ms whatever the layout sets.
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setState(int state, boolean animate) {
        setFraction(state == LESS ? 1f : 0f, animate);
    }

    public void setFraction(float newFraction, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            fraction = newFraction;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(fraction, newFraction).setDuration(150);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft(), right = left + width, centerX = left + width / 2;
        float centerY = getPaddingTop() + height / 2;
        // the middle point sits below the ends for "more", above them for "less"
        float bend = (0.5f - fraction) * width / 2;
        canvas.drawLine(left, centerY - bend / 2, centerX, centerY + bend / 2, paint);
        canvas.drawLine(centerX, centerY + bend / 2, right, centerY - bend / 2, paint);
    }
}
