// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: what a new marker
// starts with.
package com.amap.api.maps.model;

/**
 * Holds only the icon, position, title and draggable flag a new Marker starts from, unlike the
 * AMap SDK's MarkerOptions, which also sets snippet, anchor and visibility.
 */
public final class MarkerOptions {
    private BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private boolean draggable;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
