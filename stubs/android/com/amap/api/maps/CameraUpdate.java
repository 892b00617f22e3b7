// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: a camera move,
// applied by AMap.moveCamera: to a target (and zoom), or to show a box of points.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** The zoom levels the map shows. */
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    /** A NaN zoom keeps the camera's zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        bounds = null;
        padding = 0;
    }

    /** Shows the box with the padding (pixels) left free on each side of the view. */
    CameraUpdate(LatLngBounds bounds, int padding) {
        target = null;
        zoom = Float.NaN;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition camera, MapView view) {
        if (bounds != null) {
            CameraPosition fitting = view.cameraFitting(bounds, padding);
            return new CameraPosition(fitting.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fitting.zoom)));
        }
        float newZoom = Float.isNaN(zoom) ? camera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraPosition(target, newZoom);
    }
}
