// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: a line the map keeps
// and draws until it is removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    /** The options the line was added with (its points, colour and width). */
    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        map.removePolyline(this);
    }
}
