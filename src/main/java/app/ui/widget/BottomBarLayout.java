/*
 * Paints a bar-shaped background: a filled rectangle across the full width that stops 5 dp above
 * the bottom, plus a small downward triangle hanging into that gap. setBottomBarColor wraps the
 * drawing in a Shape whose draw calls renderBar, which forwards to drawBar on the layout. The
 * result becomes a state-list background that uses one drawable for every state, so the bar looks
 * the same when pressed or focused.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.StateSet;
import android.widget.LinearLayout;
import app.sdk.util.DensityUtils;

public class BottomBarLayout extends LinearLayout {

    public Context context;
    public Paint paint;

    public BottomBarLayout(Context parent, int color) {
        super(parent);
        this.context = parent;
        paint = new Paint();
        setBottomBarColor(color);
    }

    public void setBottomBarColor(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        Shape rShape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // The Paint handed to this method is not used; drawBar paints with the layout's
                // own paint field, which setBottomBarColor has just recoloured.
                renderBar(BottomBarLayout.this, getHostContext(BottomBarLayout.this), canvas);
            }
        };
        ShapeDrawable drawable = new ShapeDrawable(rShape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        StateListDrawable src = createStateList(drawable, drawable, drawable, drawable);

        setBackgroundDrawable(src);
    }

    public static Context getHostContext(BottomBarLayout hostThis) {
        return hostThis.context;
    }


    public static void renderBar(BottomBarLayout hostThis, Context hostContext, Canvas canvas) {
        hostThis.drawBar(hostContext, canvas);
    }

    public final void drawBar(Context context, Canvas canvas) {
        // 画矩形
        Path path = new Path();
        //设置起点
        path.moveTo(0, 0);
        //连续往下画
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight() - DensityUtils.dip2px(this.context, 5));
        path.lineTo(0, getHeight() - DensityUtils.dip2px(this.context, 5));
        canvas.drawPath(path, paint);

        //画三角形
        int dpWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The triangle's left edge sits 10 dp left of one sixth of the display width, not the view
        // width; with a 1080 px display and dip2px(context, 10) giving 30, startX = 180 - 30 =
        // 150, so the triangle spans 150 to 180 and its tip lands at 165 on the bottom edge.
        int startX = (dpWidth / 6) - DensityUtils.dip2px(context, 10);
        Path path1 = new Path();
        //设置起点
        path1.moveTo(startX, getHeight() - DensityUtils.dip2px(this.context, 5));
        //连续往下画
        path1.lineTo(startX + DensityUtils.dip2px(this.context, 5), getHeight());
        path1.lineTo(startX + DensityUtils.dip2px(this.context, 10), getHeight() - DensityUtils.dip2px(this.context, 5));
        path1.lineTo(startX, getHeight() - DensityUtils.dip2px(this.context, 5));
        canvas.drawPath(path1, paint);
    }

    /**
     * StateListDrawable picks the first entry whose states all match, so the more specific pressed
     * and focused sets must come before the plain enabled one, and WILD_CARD stays last as the
     * fallback.
     */
    public static StateListDrawable createStateList(Drawable normal,
                                                     Drawable selectedOrPressed, Drawable focused,
                                                     Drawable windowFocused) {
        StateListDrawable background = new StateListDrawable();

        background.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, selectedOrPressed);
        background.addState(new int[] { android.R.attr.state_enabled,
                android.R.attr.state_focused }, focused);
        background.addState(new int[] { android.R.attr.state_enabled }, normal);
        background.addState(new int[] { android.R.attr.state_focused }, focused);
        background.addState(new int[] { android.R.attr.state_window_focused }, windowFocused);
        background.addState(StateSet.WILD_CARD, normal);

        return background;
    }
}
