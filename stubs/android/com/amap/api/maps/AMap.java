// Stand-in for the AMap 3D map SDK (renderer): the served map loads under Robolectric but its native engine never
// runs (nothing drawn, moveCamera not honoured, no camera callbacks). This AMap keeps the
// camera, markers, polylines, info-window adapter, settings, location source and listeners, and calls the
// listeners when the camera moves or MapView is touched.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    /** The SDK's starting camera: the centre of Beijing at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationSourceActive;
    Location myLocation;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera; when it changed, the camera-change listener hears of the move and its end. */
    public void moveCamera(CameraUpdate update) {
        if (moveTo(update.apply(camera, mapView))) {
            finishCameraChange();
        }
    }

    boolean moveTo(CameraPosition position) {
        if (position.equals(camera)) {
            return false;
        }
        camera = position;
        mapView.requestLayout();
        mapView.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        return true;
    }

    void finishCameraChange() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void touched(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    void clicked(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        mapView.invalidate();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    /** Called by Polyline.remove. */
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        mapView.invalidate();
    }

    /** The visible markers that lie within the view (all visible ones before the view has a size). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.isVisible() && mapView.isOnScreen(marker.getPosition())) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /** Removes every marker, polyline and the info window. */
    public void clear() {
        markers.clear();
        polylines.clear();
        mapView.setInfoWindow(null, null);
        mapView.invalidate();
    }

    /** Called by Marker when it changed: redraws the map and moves its info window. */
    public void markerChanged(Marker marker) {
        mapView.requestLayout();
        mapView.invalidate();
    }

    /**
     * Called by Marker: shows its info window (one at a time) from the adapter's view, or the title when the
     * adapter gives none; or hides it.
     */
    public void setInfoWindowShown(Marker marker, boolean shown) {
        if (!shown) {
            if (mapView.infoWindowMarker == marker) {
                mapView.setInfoWindow(null, null);
            }
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() != null) {
            TextView title = new TextView(mapView.getContext());
            title.setText(marker.getTitle());
            view = title;
        }
        mapView.setInfoWindow(view == null ? null : marker, view);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSourceActive) {
            locationSource.deactivate();
            locationSourceActive = false;
        }
        locationSource = source;
        updateLocationLayer();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    /**
     * The location layer runs while it is enabled and has a source: the source is activated on the main thread
     * after the current work (as the SDK does once its map is loaded), and what it reports is kept and drawn.
     */
    private void updateLocationLayer() {
        if (myLocationEnabled && locationSource != null && !locationSourceActive) {
            locationSourceActive = true;
            LocationSource source = locationSource;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (locationSourceActive && locationSource == source) {
                    source.activate(location -> {
                        myLocation = location;
                        mapView.invalidate();
                    });
                }
            });
        } else if (!myLocationEnabled && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
        clear();
    }
}
