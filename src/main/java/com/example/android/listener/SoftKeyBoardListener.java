package com.example.android.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the height of the window's visible part:
 * a shrink of more than 200 px is the keyboard showing, a growth of as much its hiding.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private static final int KEYBOARD_MIN_HEIGHT = 200;

    public View rootView;
    public int visibleHeight;
    public OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int height = visible.height();
            if (visibleHeight == 0) {
                visibleHeight = height;
            } else if (visibleHeight - height > KEYBOARD_MIN_HEIGHT) {
                if (listener != null) {
                    listener.keyBoardShow(visibleHeight - height);
                }
                visibleHeight = height;
            } else if (height - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                if (listener != null) {
                    listener.keyBoardHide(height - visibleHeight);
                }
                visibleHeight = height;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
