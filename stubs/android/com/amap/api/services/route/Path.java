// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a route's
// length in metres and time in seconds.
package com.amap.api.services.route;

public class Path {
    private final float distance;
    private final long duration;

    Path(double distance, double duration) {
        this.distance = (float) distance;
        this.duration = Math.round(duration);
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
