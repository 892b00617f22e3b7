// Stand-in for the density helper of the utility library the app's widgets (app.ui.widget) use, named
// app.sdk.util.DensityUtils in the code: dip to pixels with the context's display density.
package app.sdk.util;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
