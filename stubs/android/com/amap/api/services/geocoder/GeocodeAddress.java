// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a place
// found by name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint latLonPoint;
    private final String city;

    GeocodeAddress(double[] point, String city) {
        latLonPoint = new LatLonPoint(point[0], point[1]);
        this.city = city;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCity() {
        return city;
    }
}
