package com.example.amap.overlay;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.example.jobAndroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map: a marker at its start and at its end, its lines, and (while node icons are
 * visible) a marker at each node along it. Subclasses add the lines and nodes of their kind of path.
 */
public abstract class RouteOverlay {
    /** Line width in dp. */
    private static final float LINE_WIDTH = 6;
    /** Room in dp left around the route by zoomToSpan. */
    private static final int SPAN_PADDING = 40;

    protected final Context context;
    protected final AMap aMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<LatLng> routePoints = new ArrayList<>();
    private boolean nodeIconVisible = true;

    protected RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Whether addToMap draws the node markers; the start and end markers are always drawn. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** Draws the route, replacing what this overlay drew before. */
    public void addToMap() {
        removeFromMap();
        addMarker(startPoint, "起点", R.mipmap.amap_route_start);
        addMarker(endPoint, "终点", R.mipmap.amap_route_end);
        addRoute();
    }

    /** Adds the path's lines (addLine) and nodes (addNode). */
    protected abstract void addRoute();

    protected void addLine(List<LatLng> points, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(LINE_WIDTH * density)));
        routePoints.addAll(points);
    }

    protected void addNode(LatLng point, String title) {
        if (nodeIconVisible) {
            addMarker(point, title, R.mipmap.amap_route_node);
        }
    }

    private void addMarker(LatLng point, String title, int icon) {
        markers.add(aMap.addMarker(new MarkerOptions().position(point).title(title)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), icon)))));
        routePoints.add(point);
    }

    /** Takes off the map what this overlay drew. */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
        routePoints.clear();
    }

    /** Moves the camera to show the whole route (its start and end before it is drawn). */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(startPoint).include(endPoint);
        for (LatLng point : routePoints) {
            bounds.include(point);
        }
        int padding = (int) (SPAN_PADDING * context.getResources().getDisplayMetrics().density);
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
    }
}
