// Stand-in for the device-info helper of the utility library CounterView uses (app.core.device.DeviceInfo):
// the name of the screen's density bucket.
package app.core.device;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" or "xxxhdpi": the smallest bucket at or above the density. */
    public static String densityName(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }
}
