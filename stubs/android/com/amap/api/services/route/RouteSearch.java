// Stand-in for the AMap search SDK (search): its web service cannot be had here (AMapException 1804 UnknownHost).
// Routes computed from the two points: walk, ride and drive go the straight line (through a
// drive's pass-by points) at a speed per mode; transit walks to a stop of one of the city's lines in the places
// data, rides it (RouteBusLineItem.getPolyline has its stops), and walks on, the quickest such trip when it
// beats walking. Replies come on the main thread.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlacesData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** Speeds in metres per second. */
    private static final double WALK_SPEED = 1.1, RIDE_SPEED = 4.2, DRIVE_SPEED = 8.3, TRANSIT_SPEED = 8.0;
    /** Seconds waited at the stop for a transit line. */
    private static final double TRANSIT_WAIT = 300;

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    /** The mode, polygons and road to avoid are kept; straight lines cannot avoid anything. */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    /** The city (name, telephone code or ad code) whose lines are ridden; mode and night flag are kept. */
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;
        final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    private static boolean valid(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.from != null && fromAndTo.to != null;
    }

    private static double straight(FromAndTo fromAndTo) {
        return PlacesData.distance(PlacesData.point(fromAndTo.from), PlacesData.point(fromAndTo.to));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        PlacesData.deliver(() -> {
            if (listener == null) {
                return;
            }
            if (query == null || !valid(query.fromAndTo)) {
                listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            double distance = straight(query.fromAndTo);
            listener.onWalkRouteSearched(new WalkRouteResult(query.fromAndTo,
                    Collections.singletonList(new WalkPath(distance, distance / WALK_SPEED))), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        PlacesData.deliver(() -> {
            if (listener == null) {
                return;
            }
            if (query == null || !valid(query.fromAndTo)) {
                listener.onRideRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            double distance = straight(query.fromAndTo);
            listener.onRideRouteSearched(new RideRouteResult(query.fromAndTo,
                    Collections.singletonList(new RidePath(distance, distance / RIDE_SPEED))), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        PlacesData.deliver(() -> {
            if (listener == null) {
                return;
            }
            if (query == null || !valid(query.fromAndTo)) {
                listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            double distance = 0;
            double[] at = PlacesData.point(query.fromAndTo.from);
            List<LatLonPoint> stops = new ArrayList<>();
            if (query.passedByPoints != null) {
                stops.addAll(query.passedByPoints);
            }
            stops.add(query.fromAndTo.to);
            for (LatLonPoint stop : stops) {
                distance += PlacesData.distance(at, PlacesData.point(stop));
                at = PlacesData.point(stop);
            }
            listener.onDriveRouteSearched(new DriveRouteResult(query.fromAndTo,
                    Collections.singletonList(new DrivePath(distance, distance / DRIVE_SPEED))), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        PlacesData.deliver(() -> {
            if (listener == null) {
                return;
            }
            if (query == null || !valid(query.fromAndTo)) {
                listener.onBusRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            List<BusPath> paths = new ArrayList<>();
            BusPath quickest = quickestTransit(query);
            if (quickest != null) {
                paths.add(quickest);
            }
            listener.onBusRouteSearched(new BusRouteResult(query.fromAndTo, paths), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /**
     * Over every line of the query's city and every pair of its stops: walk to the one, ride the stops between,
     * walk from the other. Null when no such trip is quicker than walking the whole way.
     */
    private static BusPath quickestTransit(BusRouteQuery query) {
        double[] from = PlacesData.point(query.fromAndTo.from);
        double[] to = PlacesData.point(query.fromAndTo.to);
        BusPath quickest = null;
        double quickestDuration = PlacesData.distance(from, to) / WALK_SPEED;
        for (PlacesData.City city : PlacesData.get().cities(query.city)) {
            for (PlacesData.BusLine line : city.busLines) {
                for (int board = 0; board < line.stops.size(); board++) {
                    double ride = 0;
                    for (int alight = board + 1; alight < line.stops.size(); alight++) {
                        ride += PlacesData.distance(line.stops.get(alight - 1).location, line.stops.get(alight).location);
                        double[] boardAt = line.stops.get(board).location;
                        double[] alightAt = line.stops.get(alight).location;
                        // The line runs both ways: board at either end of the stretch.
                        double forward = PlacesData.distance(from, boardAt) + PlacesData.distance(alightAt, to);
                        double backward = PlacesData.distance(from, alightAt) + PlacesData.distance(boardAt, to);
                        double walk = Math.min(forward, backward);
                        double duration = walk / WALK_SPEED + TRANSIT_WAIT + ride / TRANSIT_SPEED;
                        if (duration < quickestDuration) {
                            quickestDuration = duration;
                            List<LatLonPoint> ridden = new ArrayList<>();
                            for (PlacesData.Stop stop : line.stops.subList(board, alight + 1)) {
                                ridden.add(new LatLonPoint(stop.location[0], stop.location[1]));
                            }
                            if (backward < forward) {
                                Collections.reverse(ridden);
                            }
                            BusStep step = new BusStep(Collections.singletonList(new RouteBusLineItem(line.name, ridden)));
                            quickest = new BusPath(walk + ride, duration, walk, Collections.singletonList(step));
                        }
                    }
                }
            }
        }
        return quickest;
    }
}
