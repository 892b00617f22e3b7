// Stand-in for MPAndroidChart's YAxis (not served from Maven Central). Member names are the ones the app's
// code uses.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public boolean drawZeroLine = true;

    /** Whether a line is drawn at y = 0. */
    public void e(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }
}
