package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Text of chat messages as the views show it. The app's input has no smiley panel, so a text holds
 * no smiley codes to turn into images: it comes back as a Spannable for the edit box and rows.
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
