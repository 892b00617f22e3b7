// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the
// reply to a reverse geocode.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress regeocodeAddress;

    RegeocodeResult(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
