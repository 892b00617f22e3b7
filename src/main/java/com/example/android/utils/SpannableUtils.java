package com.example.android.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.List;

/**
 * Colours or makes clickable parts of a text.
 */
public class SpannableUtils {

    /**
     * Colours the characters from start (inclusive) to end (exclusive) and returns the same
     * spannable. A range outside the text (for example from an indexOf that found nothing) leaves
     * it uncoloured.
     */
    public static <T extends Spannable> T setTextColor(T spannable, int color, int start, int end) {
        if (start < 0 || end > spannable.length() || start > end) {
            return spannable;
        }
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Shows text in the view with each input's range clickable through its span.
     */
    public static void setTextPartialClickable(TextView textView, String text, List<TextClickInput> inputs) {
        if (textView == null || text == null || inputs == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (TextClickInput input : inputs) {
            if (input.getStart() < 0 || input.getEnd() > text.length() || input.getStart() > input.getEnd()) {
                continue;
            }
            builder.setSpan(input.getClickableSpan(), input.getStart(), input.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }
}
