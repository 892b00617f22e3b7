package com.example.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    public int bgColor, textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    /**
     *
     * @param paint Paint
     * @param text The text being drawn
     * @param start The index of the first character to draw
     * @param end The index past the last character to draw
     * @param x The x coordinate of the left side of the text
     * @param top The top of the line
     * @param y The y coordinate of the baseline
     * @param bottom The bottom of the line
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the surrounding text, so its color is restored before
        // returning.
        int color = paint.getColor();
        paint.setColor(bgColor);
        int width = (int) paint.measureText(text, start, end);
        // The box is the text width plus 40, with the text drawn 20 in, giving 20 padding on each
        // side. The box is inset 1 from the line's top and bottom.
        RectF rectF = new RectF(x, top + 1, width + 40 + x, bottom - 1);
        // 指定圆角的 x 和 y 的半径
        canvas.drawRoundRect(rectF, 15, 15, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);
        paint.setColor(color);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Reserves 20 more than the drawn box. Example: text width 100 gives a 140 box in 160 of
        // space. fm is left untouched, so the line height follows the surrounding text.
        int size = (int) paint.measureText(text, start, end);
        return size + 60;
    }
}
