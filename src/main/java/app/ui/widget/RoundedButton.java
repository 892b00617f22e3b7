/*
 * Builds a text button with a 5 dp rounded-corner background that turns a darker grey when pressed
 * or focused, and sets its text size to 16.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.StateSet;
import android.util.TypedValue;
import android.widget.Button;

public class RoundedButton extends Button {

    public RoundedButton(Context c) {
        super(c);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                c.getResources().getDisplayMetrics());
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values; the null inset and inner radii give a solid shape.
        float[] radioArray = new float[] { padding, padding, padding, padding, padding, padding,
                padding, padding };
        RoundRectShape rShape = new RoundRectShape(radioArray, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rShape);
        drawable.getPaint().setColor(Color.parseColor("#f2f2f2"));
        drawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        RoundRectShape rShape1 = new RoundRectShape(radioArray, null, null);
        ShapeDrawable drawable1 = new ShapeDrawable(rShape1);
        drawable1.getPaint().setColor(Color.parseColor("#e0e0e0"));
        drawable1.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        StateListDrawable src = createStateList(c, drawable, drawable1, drawable1, drawable);

        setBackgroundDrawable(src);
        // TextView.setTextSize(float) takes scaled pixels.
        setTextSize(16);
    }

    public static StateListDrawable createStateList(Context ctx, Drawable normal,
            Drawable selectedOrPressed, Drawable focused, Drawable windowFocused) {
        StateListDrawable background = new StateListDrawable();

        // Unlike the other widgets' lists, no entry requires state_enabled, so only pressed, then
        // focused, then the wildcard fallback are checked, first match winning; the ctx parameter
        // is not used.
        background.addState(new int[] { android.R.attr.state_pressed }, selectedOrPressed);
        background.addState(new int[] { android.R.attr.state_focused }, focused);
        background.addState(StateSet.WILD_CARD, normal);

        return background;
    }

}
