/*
 * Sends a tap whose finger lifts over the right-hand compound drawable to the registered listener
 * and consumes it, while every other touch goes through the normal EditText handling.
 */
package com.example.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose right-hand drawable (e.g. a clear icon) reports taps to a DrawableRightListener.
 */
public class EditTextDrawableClick extends AppCompatEditText {

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    public DrawableRightListener drawableRightListener;

    public EditTextDrawableClick(Context context) {
        super(context);
    }

    public EditTextDrawableClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextDrawableClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compound drawables come back as left, top, right, bottom, so index 2 is the right one;
        // it is null when none is set.
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableRightListener.onDrawableRightClick(this);
            // Consuming the up event keeps super.onTouchEvent from also handling this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
