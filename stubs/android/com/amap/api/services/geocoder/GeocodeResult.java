// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the
// places a name was found at, the best first.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
