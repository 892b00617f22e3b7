// Stand-in for MPAndroidChart's Description (not served from Maven Central): the text LineChart writes in
// its bottom-right corner. Member names are the ones the app's code uses.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "Description Label";

    /** Sets the text; an empty text shows nothing. */
    public void a(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
