// Stand-in for the loading-indicator library's spinner drawable (obfuscated as g.m.b.a.a.h.b_2; the code
// has no other name for it): an arc that turns while running; ProgressBar starts it as its
// indeterminate drawable.
package g.m.b.a.a.h;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class b_2 extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public b_2() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#2BB673"));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = Math.max(2f, Math.min(bounds.width(), bounds.height()) / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(bounds.left + stroke, bounds.top + stroke, bounds.right - stroke, bounds.bottom - stroke);
        canvas.drawArc(oval, angle, 270f, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!animator.isStarted()) animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
