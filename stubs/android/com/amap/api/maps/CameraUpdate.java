// Stand-in for the AMap 3D map SDK (renderer), which cannot run here (LIBRARIES.md part C): a camera move,
// applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    /** The zoom levels the map shows. */
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final LatLng target;
    private final float zoom;

    /** A NaN zoom keeps the camera's zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition camera) {
        float newZoom = Float.isNaN(zoom) ? camera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraPosition(target, newZoom);
    }
}
