// Stand-in for the AMap search SDK (search): its web service cannot be had here (AMapException 1804 UnknownHost),
// so the searches, and the location stand-in, work over one small places data file,
// amap-places.json (in stubs/android-res, a resource directory of the pom, so on the class path): a few cities
// with their districts, business areas, points of interest and transit lines. This class loads it and answers
// the questions they share. Points are {latitude, longitude}.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PlacesData {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;
    /** A point farther than this from every place of the data lies in none of its cities. */
    private static final double CITY_RADIUS = 50000;

    public static class City {
        public String name;
        public String shortName;
        /** The telephone code, e.g. "028". */
        public String cityCode;
        public String adCode;
        public double[] center;
        public List<District> districts;
        public List<BusLine> busLines;
    }

    public static class District {
        public String name;
        public String adCode;
        public double[] center;
        public List<Area> areas;
        public List<Poi> pois;
        public transient City city;
    }

    /** A business area. */
    public static class Area {
        public String name;
        public double[] center;
    }

    public static class Poi {
        public String name;
        /** "category;kind;sub-kind", e.g. "购物服务;商场;购物中心". */
        public String type;
        public String address;
        public double[] location;
        public transient District district;
    }

    public static class BusLine {
        public String name;
        public List<Stop> stops;
    }

    public static class Stop {
        public String name;
        public double[] location;
    }

    public List<City> cities;

    private static PlacesData instance;

    public static synchronized PlacesData get() {
        if (instance == null) {
            try (InputStream in = Objects.requireNonNull(PlacesData.class.getResourceAsStream("/amap-places.json"),
                    "amap-places.json is not on the class path");
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(reader, PlacesData.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (City city : instance.cities) {
                for (District district : city.districts) {
                    district.city = city;
                    for (Poi poi : district.pois) {
                        poi.district = district;
                    }
                }
            }
        }
        return instance;
    }

    /** Runs a search's callback on the main thread after the current work, as the SDK delivers its replies. */
    public static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The great-circle distance in metres (haversine). */
    public static double distance(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static double[] point(LatLonPoint point) {
        return new double[]{point.getLatitude(), point.getLongitude()};
    }

    /** The cities a search names by full or short name, telephone code or ad code; all of them for none. */
    public List<City> cities(String city) {
        if (city == null || city.trim().isEmpty()) {
            return cities;
        }
        String name = city.trim();
        List<City> found = new ArrayList<>();
        for (City each : cities) {
            if (name.equals(each.name) || name.equals(each.shortName) || name.equals(each.cityCode)
                    || name.equals(each.adCode)) {
                found.add(each);
            }
        }
        return found;
    }

    /**
     * The district a point lies in: the one whose centre, business area or point of interest is nearest, when
     * that is within CITY_RADIUS; null otherwise.
     */
    public District districtAt(double[] point) {
        District best = null;
        double bestDistance = CITY_RADIUS;
        for (City city : cities) {
            for (District district : city.districts) {
                double nearest = distance(point, district.center);
                for (Area area : district.areas) {
                    nearest = Math.min(nearest, distance(point, area.center));
                }
                for (Poi poi : district.pois) {
                    nearest = Math.min(nearest, distance(point, poi.location));
                }
                if (nearest < bestDistance) {
                    bestDistance = nearest;
                    best = district;
                }
            }
        }
        return best;
    }

    /** The district's business area nearest the point. */
    public static Area areaNear(District district, double[] point) {
        Area best = null;
        for (Area area : district.areas) {
            if (best == null || distance(point, area.center) < distance(point, best.center)) {
                best = area;
            }
        }
        return best;
    }

    /** The city's point of interest nearest the point within the radius; null when none is. */
    public static Poi poiNear(City city, double[] point, double radius) {
        Poi best = null;
        for (District district : city.districts) {
            for (Poi poi : district.pois) {
                if (distance(point, poi.location) <= radius
                        && (best == null || distance(point, poi.location) < distance(point, best.location))) {
                    best = poi;
                }
            }
        }
        return best;
    }

    /** The street of an address: what comes before its house number, e.g. "武侯祠大街" of "武侯祠大街231号". */
    public static String street(String address) {
        return address.replaceAll("\\d+号.*$", "");
    }

    public static PoiItem toPoiItem(Poi poi) {
        PoiItem item = new PoiItem();
        item.title = poi.name;
        item.snippet = poi.address;
        item.latLonPoint = new LatLonPoint(poi.location[0], poi.location[1]);
        item.cityName = poi.district.city.name;
        item.adName = poi.district.name;
        item.adCode = poi.district.adCode;
        item.businessArea = areaNear(poi.district, poi.location).name;
        return item;
    }
}
