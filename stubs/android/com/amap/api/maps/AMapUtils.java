// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: distances.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    /** The great-circle distance in metres between two points (haversine). */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        double dLat = Math.toRadians(end.latitude - start.latitude);
        double dLon = Math.toRadians(end.longitude - start.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(start.latitude))
                * Math.cos(Math.toRadians(end.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
