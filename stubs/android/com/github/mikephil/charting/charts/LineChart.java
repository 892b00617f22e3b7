// Stand-in for MPAndroidChart's LineChart (not served from Maven Central): a small line chart view. It
// draws each data set as a line (optionally filled, with circles and values), the x axis with grid
// lines and labels, the left y axis labels and the highlight; a horizontal drag scrolls when only part
// of the x range is visible, a tap highlights the nearest x and reports it to the listener.
// Member names are the ones the app's code uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private LineData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float offsetLeft = 10, offsetTop = 10, offsetRight = 10, offsetBottom = 10;
    /** x value at the left edge of the content area. */
    private float viewLeftX;
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByPixels(distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectAt(e.getX());
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = 0;
        maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                minX = Math.min(minX, entry.d());
                maxX = Math.max(maxX, entry.d());
                minY = Math.min(minY, entry.c());
                maxY = Math.max(maxY, entry.c());
            }
        }
        if (maxX < minX) {
            minX = 0;
            maxX = 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        viewLeftX = minX;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is kept and its settings stored, but this stub never draws it, unlike
     * MPAndroidChart, whose line chart draws a right axis by default.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    /** At most this many x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        clampScroll();
        invalidate();
    }

    /** This chart never scales (it scrolls), so turning scaling off or on changes nothing. */
    public void setScaleXEnabled(boolean enabled) {
    }

    /**
     * Also ignored here; in MPAndroidChart this turns pinch scaling of the y axis on or off.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** Extra space around the chart, in dp: left, top, right, bottom. */
    public void a(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    /** Highlights a value (null clears it), scrolls it into view and, if asked, tells the listener. */
    public void a(Highlight h, boolean callListener) {
        highlight = h;
        Entry entry = h == null ? null : entryFor(h);
        if (h != null) {
            float range = visibleRange();
            if (h.getX() < viewLeftX || h.getX() > viewLeftX + range) {
                viewLeftX = h.getX() - range / 2;
                clampScroll();
            }
        }
        if (callListener && listener != null) {
            if (entry == null) listener.onNothingSelected();
            else listener.onValueSelected(entry, h);
        }
        invalidate();
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(visibleRange() < maxX - minX);
        }
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float left = dp(offsetLeft) + (axisLeft.enabled && axisLeft.drawLabels ? dp(axisLeft.textSizeDp) * 2.5f : 0);
        float top = dp(offsetTop);
        float right = getWidth() - dp(offsetRight);
        float bottom = getHeight() - dp(offsetBottom) - (xAxis.enabled && xAxis.drawLabels ? dp(xAxis.textSizeDp) * 1.5f : 0);
        if (right <= left || bottom <= top) return;
        canvas.save();
        canvas.clipRect(left - dp(10), 0, right + dp(10), getHeight());
        drawXAxis(canvas, left, top, right, bottom);
        drawLeftAxis(canvas, left, top, bottom);
        drawHighlight(canvas, left, top, right, bottom);
        for (LineDataSet set : data.getDataSets()) {
            drawSet(canvas, set, left, top, right, bottom);
        }
        canvas.restore();
        if (!description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(offsetRight), getHeight() - dp(offsetBottom), paint);
        }
    }

    private void drawXAxis(Canvas canvas, float left, float top, float right, float bottom) {
        if (!xAxis.enabled) return;
        paint.setStrokeWidth(1);
        paint.setTextSize(dp(xAxis.textSizeDp));
        paint.setTextAlign(Paint.Align.CENTER);
        float step = xAxis.granularity;
        for (float x = (float) Math.ceil(viewLeftX / step) * step; x <= viewLeftX + visibleRange() + 1e-3f; x += step) {
            float px = toPixelX(x, left, right);
            if (xAxis.drawGridLines) {
                paint.setColor(xAxis.gridColor);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            if (xAxis.drawLabels) {
                paint.setColor(xAxis.textColor);
                paint.setStyle(Paint.Style.FILL);
                String label = x == (int) x ? String.valueOf((int) x) : String.valueOf(x);
                float y = xAxis.getPosition() == XAxis.Position.TOP ? top - dp(2) : bottom + dp(xAxis.textSizeDp) * 1.2f;
                canvas.drawText(label, px, y, paint);
            }
        }
        if (xAxis.drawAxisLine) {
            paint.setColor(xAxis.gridColor);
            float y = xAxis.getPosition() == XAxis.Position.TOP ? top : bottom;
            canvas.drawLine(left, y, right, y, paint);
        }
    }

    private void drawLeftAxis(Canvas canvas, float left, float top, float bottom) {
        if (!axisLeft.enabled) return;
        paint.setStrokeWidth(1);
        if (axisLeft.drawAxisLine) {
            paint.setColor(axisLeft.gridColor);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisLeft.drawZeroLine && minY < 0) {
            paint.setColor(axisLeft.gridColor);
            float zero = toPixelY(0, top, bottom);
            canvas.drawLine(left, zero, getWidth() - dp(offsetRight), zero, paint);
        }
        if (axisLeft.drawLabels) {
            paint.setColor(axisLeft.textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(axisLeft.textSizeDp));
            paint.setTextAlign(Paint.Align.RIGHT);
            // This stub always draws five labels rounded to whole numbers, while MPAndroidChart's
            // y axis has a settable label count and formats labels with decimals.
            for (int i = 0; i <= 4; i++) {
                float value = minY + (maxY - minY) * i / 4;
                canvas.drawText(String.valueOf(Math.round(value)), left - dp(4), toPixelY(value, top, bottom), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, float left, float top, float right, float bottom) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSets().size()) return;
        LineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        paint.setColor(set.highlightColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.highlightLineWidthDp));
        float px = toPixelX(highlight.getX(), left, right);
        canvas.drawLine(px, top, px, bottom, paint);
        if (set.drawHorizontalHighlightIndicator) {
            float py = toPixelY(highlight.getY(), top, bottom);
            canvas.drawLine(left, py, right, py, paint);
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set, float left, float top, float right, float bottom) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float px = toPixelX(entries.get(i).d(), left, right);
            float py = toPixelY(entries.get(i).c(), top, bottom);
            if (i == 0) line.moveTo(px, py);
            else line.lineTo(px, py);
        }
        if (set.drawFilled) {
            Path fill = new Path(line);
            fill.lineTo(toPixelX(entries.get(entries.size() - 1).d(), left, right), bottom);
            fill.lineTo(toPixelX(entries.get(0).d(), left, right), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.color);
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        paint.setColor(set.color);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(9));
        for (Entry entry : entries) {
            float px = toPixelX(entry.d(), left, right);
            float py = toPixelY(entry.c(), top, bottom);
            paint.setColor(set.circleColor);
            canvas.drawCircle(px, py, dp(set.circleRadiusDp), paint);
            if (set.drawValues) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(String.valueOf(entry.c()), px, py - dp(set.circleRadiusDp) - dp(2), paint);
            }
        }
    }

    private void selectAt(float pixelX) {
        if (data.getDataSets().isEmpty()) return;
        float left = dp(offsetLeft) + (axisLeft.enabled && axisLeft.drawLabels ? dp(axisLeft.textSizeDp) * 2.5f : 0);
        float right = getWidth() - dp(offsetRight);
        float x = viewLeftX + (pixelX - left) / Math.max(1f, right - left) * visibleRange();
        Entry nearest = null;
        // Only the first data set is searched here, while MPAndroidChart's tap highlight picks the
        // closest value across all data sets.
        for (Entry entry : data.getDataSets().get(0).getEntries()) {
            if (nearest == null || Math.abs(entry.d() - x) < Math.abs(nearest.d() - x)) nearest = entry;
        }
        if (nearest != null) a(new Highlight(nearest.d(), nearest.c(), 0), true);
    }

    private void scrollByPixels(float distanceX) {
        float left = dp(offsetLeft);
        float width = Math.max(1f, getWidth() - dp(offsetRight) - left);
        viewLeftX += distanceX / width * visibleRange();
        clampScroll();
        invalidate();
    }

    private void clampScroll() {
        viewLeftX = Math.max(minX, Math.min(viewLeftX, maxX - visibleRange()));
    }

    private float visibleRange() {
        return Math.max(1e-3f, Math.min(visibleXRangeMaximum, maxX - minX));
    }

    private Entry entryFor(Highlight h) {
        if (data == null || h.getDataSetIndex() >= data.getDataSets().size()) return null;
        List<Entry> found = data.getDataSets().get(h.getDataSetIndex()).a(h.getX());
        return found.isEmpty() ? null : found.get(0);
    }

    private float toPixelX(float x, float left, float right) {
        return left + (x - viewLeftX) / visibleRange() * (right - left);
    }

    private float toPixelY(float y, float top, float bottom) {
        return bottom - (y - minY) / (maxY - minY) * (bottom - top);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
