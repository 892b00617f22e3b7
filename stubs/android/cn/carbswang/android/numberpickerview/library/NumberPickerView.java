// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library, not served): a wheel that shows
// the displayed values around the current one; a vertical drag moves it one row per row height. Called members only.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel picker whose value is kept between min and max: each drag step rounds the finger's
 * travel to whole rows from the value at touch-down, wrapping around or stopping at the ends. The
 * in-scrolling listener hears every step, and the value-change listener hears once on release if
 * the value differs from its touch-down value. Unlike the library, which reads its look from XML
 * attributes and animates flings, this stub ignores those attributes, always shows five rows at 16
 * sp, and on release settles at the row the finger reached, with no fling.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_ROWS = 5;

    private String[] displayedValues = new String[0];
    private int minValue;
    private int maxValue;
    private int value;
    private boolean wrapSelectorWheel = true;
    private OnValueChangeListener onValueChangeListener;
    private OnValueChangeListenerInScrolling onValueChangeListenerInScrolling;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private int rowHeight;
    private float downY;
    private float dragOffset;
    private int valueAtDown;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        rowHeight = (int) (textSize * 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /** Shows a new list of values, with the range set to fit it. */
    public void refreshByNewDisplayedValues(String[] values) {
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /** Sets the value without telling the listeners, as the library does. */
    public void setValue(int newValue) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public String getContentByCurrValue() {
        return contentOf(value);
    }

    public void setWrapSelectorWheel(boolean wrap) {
        wrapSelectorWheel = wrap;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        onValueChangeListenerInScrolling = listener;
    }

    private String contentOf(int v) {
        int index = v - minValue;
        return index >= 0 && index < displayedValues.length ? displayedValues[index] : String.valueOf(v);
    }

    /** The value steps rows away from v, wrapped or stopped at the ends; null past an end without wrapping. */
    private Integer step(int v, int steps) {
        int span = maxValue - minValue + 1;
        int target = v + steps;
        if (wrapSelectorWheel && span > 0) {
            return minValue + Math.floorMod(target - minValue, span);
        }
        return target < minValue || target > maxValue ? null : target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0;
        for (String s : displayedValues) {
            widest = Math.max(widest, paint.measureText(s));
        }
        int width = resolveSize((int) widest + getPaddingLeft() + getPaddingRight() + rowHeight, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(rowHeight * SHOWN_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            rowHeight = h / SHOWN_ROWS;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, paint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, paint);
        for (int row = -SHOWN_ROWS / 2 - 1; row <= SHOWN_ROWS / 2 + 1; row++) {
            Integer v = step(value, row);
            if (v == null) {
                continue;
            }
            float y = centerY + row * rowHeight + dragOffset;
            boolean current = row == 0 && Math.abs(dragOffset) < rowHeight / 2f;
            paint.setColor(current ? Color.BLACK : Color.GRAY);
            paint.setTextSize(current ? textSize * 1.1f : textSize);
            canvas.drawText(contentOf(v), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                valueAtDown = value;
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragTo(event.getY() - downY);
                dragOffset = 0;
                invalidate();
                if (value != valueAtDown && onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(this, valueAtDown, value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Dragging up by n rows moves n values on; at a stop end the wheel stays put. */
    private void dragTo(float distance) {
        int rows = Math.round(-distance / rowHeight);
        Integer target = step(valueAtDown, rows);
        if (target == null) {
            target = rows > 0 ? maxValue : minValue;
        }
        if (target != value) {
            int old = value;
            value = target;
            if (onValueChangeListenerInScrolling != null) {
                onValueChangeListenerInScrolling.onValueChangeInScrolling(this, old, value);
            }
        }
        dragOffset = distance + rows * rowHeight;
        invalidate();
    }
}
