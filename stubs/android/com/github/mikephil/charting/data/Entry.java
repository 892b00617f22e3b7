// Stand-in for MPAndroidChart's Entry (not served from Maven Central): one (x, y) point of a data set.
// Member names are the ones the app's code uses.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The y value. */
    public float c() {
        return y;
    }

    /** The x value. */
    public float d() {
        return x;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
