// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a
// walk route (see RouteSearch).
package com.amap.api.services.route;

public class WalkPath extends Path {

    WalkPath(double distance, double duration) {
        super(distance, duration);
    }
}
