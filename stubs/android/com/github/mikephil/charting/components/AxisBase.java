// Stand-in for MPAndroidChart's AxisBase (not served from Maven Central): what XAxis and YAxis share.
// Member names are the ones the app's code uses.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class AxisBase {
    public boolean enabled = true;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean drawLabels = true;
    public float textSizeDp = 10f;
    public int textColor = Color.BLACK;
    public int gridColor = Color.GRAY;
    public float granularity = 1f;

    /** Whether the axis is drawn at all. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void b(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void c(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void d(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    /** Label text size in dp. */
    public void a(float textSizeDp) {
        this.textSizeDp = textSizeDp;
    }

    /** Label text colour. */
    public void a(int textColor) {
        this.textColor = textColor;
    }

    /** Grid line colour. */
    public void c(int gridColor) {
        this.gridColor = gridColor;
    }

    /** Smallest step between two labels / grid lines. */
    public void b(float granularity) {
        if (granularity > 0) this.granularity = granularity;
    }
}
