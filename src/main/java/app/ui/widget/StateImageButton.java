/*
 * Builds an image button whose background is transparent normally and switches to a dark solid
 * colour while pressed or focused, with the image centred inside. The constructor calls
 * initBackground, which reads defaultColor and hands both colour drawables to createStateList.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ImageButton;

/**
 * Description : 带有点击效果的自定义按钮
 */

public class StateImageButton extends ImageButton {
    public ColorDrawable transparentDrawable;

    public Context context;
    /**
     * This field is static and is read when each button is built, so changing it affects only
     * buttons constructed afterwards.
     */
    public static String defaultColor = "#383737";
    public ColorDrawable highlightDrawable;

    public StateImageButton(Context parent) {
        super(parent);

        setScaleType(ScaleType.CENTER_INSIDE);
        initBackground();
    }

    public final void initBackground() {
        transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

        // Color.parseColor throws IllegalArgumentException if defaultColor is not a valid colour
        // string.
        highlightDrawable = new ColorDrawable(Color.parseColor(defaultColor));
        StateListDrawable src = createStateList(context, transparentDrawable, highlightDrawable,
                highlightDrawable, transparentDrawable);
        setBackgroundDrawable(src);
    }

    public static StateListDrawable createStateList(Context ctx, Drawable normal,
                                                     Drawable selectedOrPressed, Drawable focused,
                                                     Drawable windowFocused) {
        StateListDrawable background = new StateListDrawable();

        // The first matching entry wins, so the pressed and focused combinations come before the
        // plain enabled entry, and WILD_CARD last catches every remaining state; ctx is ignored.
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
