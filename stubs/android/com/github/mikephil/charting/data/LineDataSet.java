// Stand-in for MPAndroidChart's LineDataSet (not served from Maven Central): the entries of one line and
// how LineChart draws them. Member names are the ones the app's code uses.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    public int color = Color.rgb(140, 234, 255);
    public int circleColor = Color.rgb(140, 234, 255);
    public int highlightColor = Color.rgb(255, 187, 115);
    public float circleRadiusDp = 4f;
    public float highlightLineWidthDp = 0.5f;
    public boolean drawValues = true;
    public boolean drawHorizontalHighlightIndicator = true;
    public boolean drawFilled;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** Circle radius in dp. */
    public void c(float radiusDp) {
        circleRadiusDp = radiusDp;
    }

    /** Whether each entry's value is written next to it. */
    public void a(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /** Whether a highlight also draws a horizontal line. */
    public void b(boolean drawHorizontalHighlightIndicator) {
        this.drawHorizontalHighlightIndicator = drawHorizontalHighlightIndicator;
    }

    /** Whether the area under the line is filled. */
    public void c(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** Colour of the highlight lines. */
    public void g(int color) {
        highlightColor = color;
    }

    /** Width of the vertical highlight line in dp. */
    public void b(float widthDp) {
        highlightLineWidthDp = widthDp;
    }

    /** Line colour. */
    public void h(int color) {
        this.color = color;
    }

    /** Circle colour. */
    public void f(int color) {
        circleColor = color;
    }

    /** The entry at index. */
    public Entry a(int index) {
        return entries.get(index);
    }

    /** All entries whose x equals xValue. */
    public List<Entry> a(float xValue) {
        List<Entry> found = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.d() == xValue) found.add(entry);
        }
        return found;
    }
}
