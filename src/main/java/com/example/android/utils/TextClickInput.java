package com.example.android.utils;

import android.text.style.ClickableSpan;

/**
 * A clickable span and the range of the text it covers (start inclusive, end exclusive).
 */
public class TextClickInput {
    public ClickableSpan clickableSpan;
    public int start;
    public int end;

    public static TextClickInput newInstance(ClickableSpan clickableSpan, int start, int end) {
        TextClickInput input = new TextClickInput();
        input.clickableSpan = clickableSpan;
        input.start = start;
        input.end = end;
        return input;
    }

    public ClickableSpan getClickableSpan() {
        return clickableSpan;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
