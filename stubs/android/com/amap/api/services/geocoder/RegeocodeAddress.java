// Stand-in for the AMap search SDK (search), whose web service cannot be had here: what a
// point was named: its city, empty when it lies in none of the places data.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String city;

    RegeocodeAddress(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
