// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served): three dots that pulse in turn while the view is
// shown. Called members only (it is only shown and hidden).
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Whatever indicator style or colour the layout's attributes name, this stub always draws the same
 * three grey dots, while the library draws the style its indicatorName attribute picks.
 */
public class AVLoadingIndicatorView extends View {
    private static final long PERIOD_MS = 900;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        float maxRadius = Math.min(step, getHeight()) / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            double phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (double) PERIOD_MS;
            float scale = (float) (0.5 + 0.5 * Math.abs(Math.cos(Math.PI * phase)));
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, maxRadius * scale, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
