/*
 * Draws a rounded panel with a label from StringTable entry 1076 centred along its bottom edge.
 * While level is not -1, it also draws a fixed white figure: a rounded bar, a half-circle under
 * it, and a stem and base, all centred at x=23dp. Beside the figure it draws one stacked tick for
 * each level step, up to seven. When level is -1, the figure is replaced by count, drawn large and
 * centred. update stores both values and posts a redraw, and onDraw reads them.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import app.core.text.StringTable;
import app.core.device.DeviceInfo;
import app.core.util.DensityUtils;

public class CounterView extends View {
    public Context context;
    /**
     * -1 switches onDraw from the tick figure to the numeric count.
     */
    public int level = 0;
    /**
     * Read only when level is -1.
     */
    public int count = 10;
    /**
     * Density bucket name from DeviceInfo; it picks the label's text size.
     */
    public String density;

    public CounterView(Context context) {
        super(context);
        this.context = context;
        density = DeviceInfo.densityName(context);
    }

    public void update(int level, int count) {
        this.level = level;
        this.count = count;

        // postInvalidate lets the caller be off the UI thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#5f000000"));

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        p.setAntiAlias(true);
        final int padding = DensityUtils.dpToPx(context, 15);
        final int left = DensityUtils.dpToPx(context, 18);
        final int arcLeft = DensityUtils.dpToPx(context, 13);
        RectF rr = new RectF(-DensityUtils.dpToPx(context, left), padding, getHeight() - padding * 2 - left, getHeight() - padding);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 10), paint);
        if (level != -1) {
            Paint pp = new Paint();
            pp.setColor(Color.WHITE);
            pp.setStyle(Paint.Style.FILL_AND_STROKE);
            pp.setStrokeWidth(2);
            pp.setAntiAlias(true);
            // Bar spanning x 18..28dp and y 15..39dp.
            RectF r = new RectF(left, padding, DensityUtils.dpToPx(context, 10) + left, DensityUtils.dpToPx(context, 24) + padding);

            canvas.drawRoundRect(r, DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 5), pp);

            // 20dp square oval at x 13..33dp. A 0-to-180-degree sweep runs clockwise from 3
            // o'clock, so it draws the lower half, a U under the bar.
            RectF ovl = new RectF(arcLeft, DensityUtils.dpToPx(context, 25), arcLeft + DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 45));

            canvas.drawArc(ovl, 0f, 180f, false, p);

            // Stem hangs from the bottom of the U at x=23dp down to the base line at 53dp.
            canvas.drawLine(DensityUtils.dpToPx(context, 23), DensityUtils.dpToPx(context, 45), DensityUtils.dpToPx(context, 23), DensityUtils.dpToPx(context, 53), p);
            canvas.drawLine(DensityUtils.dpToPx(context, 18), DensityUtils.dpToPx(context, 53), DensityUtils.dpToPx(context, 28), DensityUtils.dpToPx(context, 53), p);
            final int tickSize = DensityUtils.dpToPx(context, 6);
            // Each higher tick is longer by inc, and all ticks start at x=40dp.
            final int inc = DensityUtils.dpToPx(context, 2.5f);
            final int ex = DensityUtils.dpToPx(context, 5);
            // Tick k sits at 53dp minus (k-1)*6dp. Level 3 draws rows at 53, 47 and 41dp. Levels
            // above 7 look the same as 7.
            if (level >= 1)
                canvas.drawLine(DensityUtils.dpToPx(context, 35) + ex, DensityUtils.dpToPx(context, 53), DensityUtils.dpToPx(context, 40) + ex, DensityUtils.dpToPx(context, 53), p);
            if (level >= 2)
                canvas.drawLine(DensityUtils.dpToPx(context, 35) + ex, DensityUtils.dpToPx(context, 53) - tickSize, DensityUtils.dpToPx(context, 40) + ex + inc, DensityUtils.dpToPx(context, 53) - tickSize, p);
            if (level >= 3)
                canvas.drawLine(DensityUtils.dpToPx(context, 35) + ex, DensityUtils.dpToPx(context, 53) - tickSize * 2, DensityUtils.dpToPx(context, 40) + ex + inc * 2, DensityUtils.dpToPx(context, 53) - tickSize * 2, p);
            if (level >= 4)
                canvas.drawLine(DensityUtils.dpToPx(context, 35) + ex, DensityUtils.dpToPx(context, 53) - tickSize * 3, DensityUtils.dpToPx(context, 40) + ex + inc * 3, DensityUtils.dpToPx(context, 53) - tickSize * 3, p);
            if (level >= 5)
                canvas.drawLine(DensityUtils.dpToPx(context, 35) + ex, DensityUtils.dpToPx(context, 53) - tickSize * 4, DensityUtils.dpToPx(context, 40) + ex + inc * 4, DensityUtils.dpToPx(context, 53) - tickSize * 4, p);
            if (level >= 6)
                canvas.drawLine(DensityUtils.dpToPx(context, 35) + ex, DensityUtils.dpToPx(context, 53) - tickSize * 5, DensityUtils.dpToPx(context, 40) + ex + inc * 5, DensityUtils.dpToPx(context, 53) - tickSize * 5, p);
            if (level >= 7)
                canvas.drawLine(DensityUtils.dpToPx(context, 35) + ex, DensityUtils.dpToPx(context, 53) - tickSize * 6, ex + DensityUtils.dpToPx(context, 40) + inc * 6, DensityUtils.dpToPx(context, 53) - tickSize * 6, p);
        } else {
            Paint pp = new Paint();
            pp.setColor(Color.WHITE);
            // Paint text size is in pixels, not dp.
            pp.setTextSize(80);
            String v = count + "";
            // A negative count is shown as 0, and the field itself is reset to 0 here.
            if (count <= 0) {
                count = 0;
                v = "0";
            }
            final float tw = pp.measureText(v);
            final Paint.FontMetrics fm = pp.getFontMetrics();
            // Equals (h - textHeight)/2 - fm.top, the baseline that vertically centres the text
            // box, then moved up 5dp.
            final float tex = getHeight() - (getHeight() - (fm.bottom - fm.top)) / 2 - fm.bottom - DensityUtils.dpToPx(context, 5);
            canvas.drawText(v, (getWidth() - tw) / 2, tex, pp);
        }
        Paint pp = new Paint();
        pp.setColor(Color.WHITE);
        // Raw pixel sizes: 13 for mdpi, 14 for hdpi, 17 for any other or null name.
        float sz = 17;
        if ("mdpi".equals(density)) sz = 13;
        else if ("hdpi".equals(density)) sz = 14;
        pp.setTextSize(sz);
        final String botText = StringTable.getString(1076);
        final float tw = pp.measureText(botText);
        final Paint.FontMetrics fm = pp.getFontMetrics();
        // Puts the baseline one line-height above the bottom edge, pushed down 2dp.
        final float tex = getHeight() - (fm.bottom - fm.top) + (DensityUtils.dpToPx(context, 2));
        canvas.drawText(botText, (getWidth() - tw) / 2, tex, pp);
    }
}
