// Stand-in for MPAndroidChart's LineData (not served from Maven Central): the data sets of a LineChart.
// Member names are the ones the app's code uses.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData(LineDataSet... dataSets) {
        this.dataSets.addAll(Arrays.asList(dataSets));
    }

    /** Adds a data set. */
    public void a(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
