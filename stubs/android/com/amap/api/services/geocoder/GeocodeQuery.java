// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a place
// name to find, within a city (name, telephone code or ad code; empty for all).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
