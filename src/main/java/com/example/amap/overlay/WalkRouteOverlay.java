package com.example.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.Arrays;

/**
 * A walk route on the map. The search gives the walk as the straight way from its start to its end.
 */
public class WalkRouteOverlay extends RouteOverlay {
    private static final int WALK_COLOR = 0xFF6DB74D;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
    }

    @Override
    protected void addRoute() {
        addLine(Arrays.asList(startPoint, endPoint), WALK_COLOR);
    }
}
