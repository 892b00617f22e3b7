package com.example.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transit route on the map: each line ridden along its stops, with walks (straight) from the start to the
 * first boarding stop, between lines, and from the last stop to the end. Boarding and alighting stops are the
 * nodes.
 */
public class BusRouteOverlay extends RouteOverlay {
    private static final int WALK_COLOR = 0xFF6DB74D;
    private static final int BUS_COLOR = 0xFF2DB88A;

    private final BusPath path;

    public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.path = path;
    }

    @Override
    protected void addRoute() {
        LatLng walkFrom = startPoint;
        for (BusStep step : path.getSteps()) {
            for (RouteBusLineItem line : step.getBusLines()) {
                List<LatLng> stops = new ArrayList<>();
                for (LatLonPoint stop : line.getPolyline()) {
                    stops.add(toLatLng(stop));
                }
                if (stops.isEmpty()) {
                    continue;
                }
                addLine(Arrays.asList(walkFrom, stops.get(0)), WALK_COLOR);
                addLine(stops, BUS_COLOR);
                addNode(stops.get(0), line.getBusLineName());
                addNode(stops.get(stops.size() - 1), line.getBusLineName());
                walkFrom = stops.get(stops.size() - 1);
            }
        }
        addLine(Arrays.asList(walkFrom, endPoint), WALK_COLOR);
    }
}
