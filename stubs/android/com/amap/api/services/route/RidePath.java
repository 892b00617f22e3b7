// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a
// ride route (see RouteSearch).
package com.amap.api.services.route;

public class RidePath extends Path {

    RidePath(double distance, double duration) {
        super(distance, duration);
    }
}
