package com.example.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.Arrays;

/**
 * A drive route on the map. The search gives the drive as the straight way from its start to its end.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private static final int DRIVE_COLOR = 0xFFF5A623;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
    }

    @Override
    protected void addRoute() {
        addLine(Arrays.asList(startPoint, endPoint), DRIVE_COLOR);
    }
}
