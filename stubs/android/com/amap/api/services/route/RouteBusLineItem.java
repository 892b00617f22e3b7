// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the line
// a transit step rides, and the stops it is ridden along.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, List<LatLonPoint> polyline) {
        super(busLineName);
        this.polyline = polyline;
    }

    /** The stops from boarding to alighting, in the order ridden. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
