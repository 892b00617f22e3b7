// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a
// drive route (see RouteSearch).
package com.amap.api.services.route;

public class DrivePath extends Path {

    DrivePath(double distance, double duration) {
        super(distance, duration);
    }
}
