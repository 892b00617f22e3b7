// Stand-in for the string table CounterView reads its caption from (app.core.text.StringTable). The table
// hides the app's own strings by index; this stand-in decodes nothing and puts no plain text in their
// place: it returns a placeholder made from the index only, e.g. "#1076".
package app.core.text;

public final class StringTable {

    private StringTable() {
    }

    public static String getString(int index) {
        return "#" + index;
    }
}
