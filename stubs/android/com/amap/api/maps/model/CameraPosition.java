// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: where the camera
// looks (its target) and from how near (its zoom level).
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraPosition && ((CameraPosition) other).target.equals(target)
                && ((CameraPosition) other).zoom == zoom;
    }

    @Override
    public int hashCode() {
        return target.hashCode() * 31 + Float.hashCode(zoom);
    }
}
