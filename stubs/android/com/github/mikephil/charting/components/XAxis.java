// Stand-in for MPAndroidChart's XAxis (not served from Maven Central). Member names are the ones the app's
// code uses.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum Position { TOP, BOTTOM }

    private Position position = Position.TOP;

    public void a(Position position) {
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }
}
