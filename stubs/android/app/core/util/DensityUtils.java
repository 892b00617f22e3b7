// Stand-in for the density helper of the utility library the app's widgets (app.ui.widget) use, named
// app.core.util.DensityUtils in the code: dp to pixels with the context's display density.
package app.core.util;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
