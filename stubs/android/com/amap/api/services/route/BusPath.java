// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a transit
// route: its steps, and how much of it is walked.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {
    private final float walkDistance;
    private final List<BusStep> steps;

    BusPath(double distance, double duration, double walkDistance, List<BusStep> steps) {
        super(distance, duration);
        this.walkDistance = (float) walkDistance;
        this.steps = steps;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
