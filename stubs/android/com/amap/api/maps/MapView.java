// Stand-in for the AMap 3D map SDK (renderer): the served map view loads under Robolectric but its native engine
// never runs. This one is a plain FrameLayout holding an AMap: it draws the polylines, the
// markers and the own location at their Web Mercator points around the camera target, holds the shown info
// window as its child, and turns touches into the map's touch listener, map clicks and (with gestures on)
// camera drags.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "com.amap.api.maps.camera";
    /** Map tiles are 256 pixels across; the world is 2^zoom tiles wide. */
    private static final int TILE_SIZE = 256;
    private static final int LAND_COLOR = 0xFFF2EFE9;
    private static final int MARKER_COLOR = 0xFF3385FF;
    private static final float MARKER_RADIUS = 12;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;
    Marker infoWindowMarker;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /** Puts back the camera that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(CAMERA_KEY, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /** Nothing to resume: the map draws on the UI thread whenever it changes. */
    public void onResume() {
    }

    /** Nothing to pause: there is no drawing thread. */
    public void onPause() {
    }

    /** Stops the location layer and drops the markers. */
    public void onDestroy() {
        map.destroy();
    }

    void setInfoWindow(Marker marker, View view) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindowMarker = marker;
        infoWindow = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** Where a point is drawn: the camera target is the view's centre. */
    PointF toScreenLocation(LatLng point) {
        LatLng target = map.getCameraPosition().target;
        double size = worldSize();
        return new PointF((float) (getWidth() / 2.0 + (mercatorX(point.longitude) - mercatorX(target.longitude)) * size),
                (float) (getHeight() / 2.0 + (mercatorY(point.latitude) - mercatorY(target.latitude)) * size));
    }

    LatLng fromScreenLocation(float x, float y) {
        LatLng target = map.getCameraPosition().target;
        double size = worldSize();
        double worldX = mercatorX(target.longitude) + (x - getWidth() / 2.0) / size;
        double worldY = mercatorY(target.latitude) + (y - getHeight() / 2.0) / size;
        return new LatLng(latitude(worldY), worldX * 360 - 180);
    }

    /**
     * The camera that shows the box with the padding (pixels) free on each side: the box's centre, at the
     * largest zoom the box fits in. Before the view has room, the zoom stays as it is.
     */
    CameraPosition cameraFitting(LatLngBounds bounds, int padding) {
        double west = mercatorX(bounds.southwest.longitude), east = mercatorX(bounds.northeast.longitude);
        double north = mercatorY(bounds.northeast.latitude), south = mercatorY(bounds.southwest.latitude);
        LatLng target = new LatLng(latitude((north + south) / 2), (west + east) / 2 * 360 - 180);
        float zoom = map.getCameraPosition().zoom;
        double width = getWidth() - 2.0 * padding, height = getHeight() - 2.0 * padding;
        if (width > 0 && height > 0) {
            // The world size in pixels at which the box just fits; a point fits at any zoom.
            double fittingWorldSize = Math.min(width / Math.max(east - west, 1e-12), height / Math.max(south - north, 1e-12));
            zoom = (float) (Math.log(fittingWorldSize / TILE_SIZE) / Math.log(2));
        }
        return new CameraPosition(target, zoom);
    }

    /** Before the view has a size, the whole map counts as on screen. */
    boolean isOnScreen(LatLng point) {
        if (getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        PointF screen = toScreenLocation(point);
        return screen.x >= 0 && screen.x <= getWidth() && screen.y >= 0 && screen.y <= getHeight();
    }

    private static Bitmap icon(Marker marker) {
        return marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : map.polylines) {
            Path line = new Path();
            List<LatLng> points = polyline.getOptions().getPoints();
            for (int i = 0; i < points.size(); i++) {
                PointF screen = toScreenLocation(points.get(i));
                if (i == 0) {
                    line.moveTo(screen.x, screen.y);
                } else {
                    line.lineTo(screen.x, screen.y);
                }
            }
            paint.setColor(polyline.getOptions().getColor());
            paint.setStrokeWidth(polyline.getOptions().getWidth());
            canvas.drawPath(line, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MARKER_COLOR);
        for (Marker marker : map.markers) {
            if (!marker.isVisible()) {
                continue;
            }
            PointF point = toScreenLocation(marker.getPosition());
            Bitmap icon = icon(marker);
            if (icon == null) {
                canvas.drawCircle(point.x, point.y - MARKER_RADIUS, MARKER_RADIUS, paint);
            } else {
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), paint);
            }
        }
        if (map.myLocation != null) {
            PointF point = toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            canvas.drawCircle(point.x, point.y, MARKER_RADIUS / 2, paint);
        }
    }

    /** The info window stands above its marker's icon, centred on the marker. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            PointF point = toScreenLocation(infoWindowMarker.getPosition());
            Bitmap icon = icon(infoWindowMarker);
            int windowLeft = (int) (point.x - infoWindow.getMeasuredWidth() / 2f);
            int windowBottom = (int) (point.y - (icon == null ? 2 * MARKER_RADIUS : icon.getHeight()));
            infoWindow.layout(windowLeft, windowBottom - infoWindow.getMeasuredHeight(),
                    windowLeft + infoWindow.getMeasuredWidth(), windowBottom);
        }
    }

    /**
     * Every touch goes to the map's touch listener. A touch that does not move past the touch slop is a map
     * click at its point; one that does drags the camera when gestures are on, the point under the finger
     * staying under it, and the camera-change listener hears of each move and of the end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!map.getUiSettings().gesturesEnabled
                        || (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < slop)) {
                    break;
                }
                dragging = true;
                LatLng target = fromScreenLocation(getWidth() / 2f - (event.getX() - lastX),
                        getHeight() / 2f - (event.getY() - lastY));
                map.moveTo(new CameraPosition(target, map.getCameraPosition().zoom));
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.finishCameraChange();
                } else {
                    map.clicked(fromScreenLocation(event.getX(), event.getY()));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
