// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a point
// of interest from the places data, made by PlacesData.toPoiItem.
package com.amap.api.services.core;

public class PoiItem {
    String title;
    /** The street address. */
    String snippet;
    LatLonPoint latLonPoint;
    String cityName;
    String adName;
    String adCode;
    String businessArea;

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district's name. */
    public String getAdName() {
        return adName;
    }

    /** The district's six-digit code. */
    public String getAdCode() {
        return adCode;
    }

    public String getBusinessArea() {
        return businessArea;
    }
}
