package com.example.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;

import java.util.Arrays;

/**
 * A ride route on the map. The search gives the ride as the straight way from its start to its end.
 */
public class RideRouteOverlay extends RouteOverlay {
    private static final int RIDE_COLOR = 0xFF3385FF;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
    }

    @Override
    protected void addRoute() {
        addLine(Arrays.asList(startPoint, endPoint), RIDE_COLOR);
    }
}
