// Stand-in for the badge library the app uses under the obfuscated package s.a.a (not served): a number badge drawn
// over a bound view, a dot for -1, nothing for 0, at a gravity inside the view with a margin and a text size.
// Called members only, under the names the callers use.
package s.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class BadgeView extends Drawable {
    private final float density;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View.OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> updateBounds();
    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float marginPx;

    public BadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        marginPx = density;
    }

    /** -1 shows a dot, 0 hides the badge, more shows the number (99+ above 99). */
    public BadgeView setBadgeNumber(int number) {
        this.number = number;
        updateBounds();
        return this;
    }

    public BadgeView bindTarget(View view) {
        if (view == target) {
            return this;
        }
        if (target != null) {
            target.getOverlay().remove(this);
            target.removeOnLayoutChangeListener(relayout);
        }
        target = view;
        target.getOverlay().add(this);
        target.addOnLayoutChangeListener(relayout);
        updateBounds();
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        updateBounds();
        return this;
    }

    public BadgeView setBadgeMargin(float margin, boolean isDp) {
        marginPx = isDp ? margin * density : margin;
        updateBounds();
        return this;
    }

    public BadgeView setBadgeTextSize(float size, boolean isDp) {
        textPaint.setTextSize(isDp ? size * density : size);
        updateBounds();
        return this;
    }

    private String text() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    private void updateBounds() {
        if (target == null) {
            return;
        }
        int height = number < 0 ? (int) (8 * density) : (int) (textPaint.getTextSize() * 1.4f);
        int width = number <= 0 ? height : Math.max(height, (int) (textPaint.measureText(text()) + textPaint.getTextSize() * 0.8f));
        int absolute = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection());
        int xAdjust = (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? 0 : (int) marginPx;
        int yAdjust = (absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? 0 : (int) marginPx;
        Rect bounds = new Rect();
        Gravity.apply(absolute, width, height, new Rect(0, 0, target.getWidth(), target.getHeight()), xAdjust, yAdjust, bounds);
        setBounds(bounds);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        Rect bounds = getBounds();
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(new RectF(bounds), radius, radius, backgroundPaint);
        if (number > 0) {
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text(), bounds.exactCenterX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
