// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: makes marker icons.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /** Returns null for a null bitmap; the map then draws its default marker. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
