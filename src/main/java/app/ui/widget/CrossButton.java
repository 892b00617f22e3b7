/*
 * Builds a round button with a grey circle background that darkens when pressed or focused, and
 * draws a black cross over it. The constructor creates two 30 dp oval drawables in light and
 * darker grey and passes them to createStateList; onDraw then strokes two diagonal lines across
 * the view.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.StateSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import app.sdk.util.DensityUtils;

/**
 * Description : 带叉号的圆形按钮
 */
@SuppressLint("AppCompatCustomView")
public class CrossButton extends ImageButton {

    public Context context;

    public CrossButton(Context c) {
        super(c);
        this.context = c;
        float roundedCornerRadius = TypedValue.applyDimension(1, 2,
                c.getResources().getDisplayMetrics());

        OvalShape rShape = new OvalShape();
        ShapeDrawable drawable = new ShapeDrawable(rShape);
        drawable.getPaint().setColor(Color.parseColor("#f2f2f2"));
        drawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        drawable.setBounds(0, 0, DensityUtils.dip2px(c, 30), DensityUtils.dip2px(c, 30));

        OvalShape rShape1 = new OvalShape();
        ShapeDrawable drawable1 = new ShapeDrawable(rShape1);
        drawable1.getPaint().setColor(Color.parseColor("#e0e0e0"));
        drawable1.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        drawable1.setBounds(0, 0, DensityUtils.dip2px(c, 30), DensityUtils.dip2px(c, 30));

        // The argument order gives the light circle to the normal and window-focused states, and
        // the darker one to the pressed and focused states.
        StateListDrawable src = createStateList(c, drawable, drawable1, drawable1, drawable);
        setBackgroundDrawable(src);

    }

    public static StateListDrawable createStateList(Context ctx, Drawable normal,
                                                     Drawable selectedOrPressed, Drawable focused,
                                                     Drawable windowFocused) {
        StateListDrawable background = new StateListDrawable();

        // Entries are matched in the order added, so the pressed and focused sets must precede the
        // plain enabled set, with WILD_CARD last as the catch-all. The ctx argument is not used.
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

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);

        // Both lines are inset by the same 10 dp and use getHeight for x and y, so the cross fills
        // a square of the view's height from the left edge; with height 90 and padding 30 the
        // lines run from (30,30) to (60,60) and from (60,30) to (30,60).
        int padding2 = DensityUtils.dip2px(this.context, 10);
        canvas.drawLine(padding2, padding2, getHeight() - padding2, getHeight() - padding2, paint);
        canvas.drawLine(getHeight() - padding2, padding2, padding2, getHeight() - padding2, paint);
    }
}
