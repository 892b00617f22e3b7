/*
 * Draws a button whose background is painted in code: a small triangle at mid-height on the left,
 * joined to a rounded rectangle, plus zero to three gray arcs chosen by a level. setBackground
 * builds a normal and a pressed ShapeDrawable whose shapes both call drawArrow, each with its own
 * colour, and wraps them in a StateListDrawable so pressing swaps the fill. setLevel rebuilds
 * those drawables with a new level and asks for a redraw. drawArrow reads the view's width and
 * height on every draw, so the shape follows the button's laid-out size.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.widget.Button;
import app.core.util.DensityUtils;

public class ArrowButton extends Button {

    /**
     * Colour strings parsed by Color.parseColor each time drawArrow runs, so reassigning them
     * changes the fill on the next redraw.
     */
    public String normalColor = "#f2f2f2";
    public String pressedColor = "#e0e0e0";

    public ShapeDrawable normalDrawable;

    public ShapeDrawable pressedDrawable;

    public Context context;

    public Shape normalShape;

    public Shape pressedShape;

    public ArrowButton(Context context) {
        super(context);
        this.context = context;
        setPadding(DensityUtils.dpToPx(context, 20), 0, 0, 0);
        // Starts with the full set of three arcs.
        setBackground(3);
        setTextSize(16);
        setPadding(0, 0, DensityUtils.dpToPx(context, 10), 0);
    }

    /**
     * StateListDrawable uses the first entry whose state set matches the view's state, so order
     * matters: pressed+enabled must come before plain enabled, or the pressed colour would never
     * show. The empty set at the end catches every remaining state, such as a disabled button.
     */
    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable pressed, Drawable pressedFocus, Drawable disabledFocus) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressed);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedFocus);
        drawable.addState(new int[]{android.R.attr.state_enabled},
                normal);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressedFocus);
        drawable.addState(new int[]{android.R.attr.state_window_focused}, disabledFocus);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * Both anonymous shapes capture level and ignore the Paint they are handed; drawArrow makes
     * its own Paint from the colour string.
     */
    private void setBackground(final int level) {
        normalShape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                drawArrow(context, canvas, normalColor, level);
            }
        };
        normalDrawable = new ShapeDrawable(normalShape);
        normalDrawable.getPaint().setColor(Color.parseColor(normalColor));
        normalDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        pressedShape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                drawArrow(context, canvas, pressedColor, level);
            }
        };
        pressedDrawable = new ShapeDrawable(pressedShape);
        pressedDrawable.getPaint().setColor(Color.parseColor(pressedColor));
        pressedDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // Passes the pressed drawable for the focused states and the normal one for the
        // window-focused state.
        setBackgroundDrawable(createStateDrawable(context, normalDrawable, pressedDrawable, pressedDrawable, normalDrawable));
    }

    /**
     * A level of 0 or less draws no arcs, and 3 or more draws all three. Because of
     * postInvalidate, this can be called from a thread other than the UI thread.
     */
    public void setLevel(final int level) {
        setBackground(level);
        postInvalidate();
    }

    public final void drawArrow(Context context, Canvas canvas, String fillColor, int l) {
        Paint arrowPaint = new Paint();
        Path path = new Path();
        // Triangle tip at x=0. With a 48 px height at 1 px per dp, the points are (0,24), (10,20)
        // and (10,28).
        path.moveTo(0, (this.getHeight() / 2));
        path.lineTo(DensityUtils.dpToPx(context, 10), (this.getHeight() / 2) - DensityUtils.dpToPx(context, 4));
        path.lineTo(DensityUtils.dpToPx(context, 10), (this.getHeight() / 2) + DensityUtils.dpToPx(context, 4));
        path.lineTo(0, (this.getHeight() / 2));
        path.close();
        arrowPaint.setColor(Color.parseColor(fillColor));
        canvas.drawPath(path, arrowPaint);
        // The body starts at 10dp, where the triangle's base ends, and has 5dp corner radii.
        canvas.drawRoundRect(new RectF(DensityUtils.dpToPx(context, 10), 0f, getWidth(), getHeight()), DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 5), arrowPaint);
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);                     //抗锯齿
        strokePaint.setStyle(Paint.Style.STROKE);              //设置样式
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.GRAY);
        // Each arc's oval gets a vertical inset of y, and its width is shortened by 2y. Sweeping
        // from -30 to +30 degrees draws only the right-facing sliver around the 3 o'clock
        // direction.
        int y = DensityUtils.dpToPx(context, 5);
        // Innermost arc. With h=48 and 1 px per dp, the oval is (8,13,30,35); level 2 gives
        // (4,9,34,39) and level 3 gives (0,5,38,43).
        if (l >= 1)
            canvas.drawArc(new RectF(DensityUtils.dpToPx(context, 8f), DensityUtils.dpToPx(context, 8f) + y, getHeight() - y * 2 - DensityUtils.dpToPx(context, 8f), getHeight() - y - DensityUtils.dpToPx(context, 8f)), -30f, 60f, false, strokePaint);
        if (l >= 2)
            canvas.drawArc(new RectF(DensityUtils.dpToPx(context, 4f), DensityUtils.dpToPx(context, 4f) + y, getHeight() - y * 2 - DensityUtils.dpToPx(context, 4f), getHeight() - y - DensityUtils.dpToPx(context, 4f)), -30f, 60f, false, strokePaint);
        if (l >= 3)
            canvas.drawArc(new RectF(0, y, getHeight() - y * 2, getHeight() - y), -30f, 60f, false, strokePaint);
    }
}
