// Stand-in for the AMap location SDK (device), which needs the device and AMap's servers:
// a fix from Android's LocationManager with the city and place that the places data give for it, or an error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No fix: the providers are off or have not located yet. */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    int errorCode;
    String city = "";
    String cityCode = "";
    String poiName = "";
    String street = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 for a fix, a positive code when locating failed. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    /** The city's telephone code, e.g. "028". */
    public String getCityCode() {
        return cityCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getStreet() {
        return street;
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + " lat=" + getLatitude() + " lon=" + getLongitude() + " city=" + city
                + " cityCode=" + cityCode + " poiName=" + poiName + " street=" + street;
    }
}
