package com.example.amap.navigation;

import android.app.Activity;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.example.amap.util.AMapUtil;

/**
 * Hands a destination to the AMap app, which plans the route there from the device's position.
 */
public class GaodeMap {
    public static final String PACKAGE_NAME = "com.autonavi.minimap";

    /**
     * The destination is in the map's own (GCJ-02) coordinates, which the AMap app takes as they are (dev=0);
     * t=0 plans a drive.
     */
    public void openMap(LatLng destination, String address, Activity activity) {
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(activity.getPackageName())
                + "&dlat=" + destination.latitude + "&dlon=" + destination.longitude
                + "&dname=" + Uri.encode(address) + "&dev=0&t=0");
        AMapUtil.openMapApp(activity, uri, PACKAGE_NAME);
    }
}
