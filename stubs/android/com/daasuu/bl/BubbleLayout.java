// Stand-in for BubbleLayout (com.daasuu:BubbleLayout, not served): a frame drawn as a speech bubble, a rounded
// box with an arrow on its left edge, its content kept inside the box. Called members only (it is only shown
// and hidden).
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowSize;
    private final float cornerRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        cornerRadius = 12 * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        setPadding(getPaddingLeft() + (int) arrowSize, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(arrowSize, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
        float arrowY = Math.min(getHeight() / 2f, cornerRadius + arrowSize * 2);
        Path arrow = new Path();
        arrow.moveTo(arrowSize, arrowY - arrowSize);
        arrow.lineTo(0, arrowY);
        arrow.lineTo(arrowSize, arrowY + arrowSize);
        arrow.close();
        canvas.drawPath(arrow, paint);
        super.onDraw(canvas);
    }
}
