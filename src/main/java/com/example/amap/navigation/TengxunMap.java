package com.example.amap.navigation;

import android.app.Activity;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.example.amap.util.AMapUtil;

/**
 * Hands a destination to the Tencent map app, which plans the route there from the device's position.
 */
public class TengxunMap {
    public static final String PACKAGE_NAME = "com.tencent.map";

    /**
     * The Tencent app uses the same (GCJ-02) coordinates as the map; the route starts at the device's position.
     */
    public void openMap(LatLng destination, String address, Activity activity) {
        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&from=" + Uri.encode("我的位置") + "&fromcoord=CurrentLocation"
                + "&to=" + Uri.encode(address) + "&tocoord=" + destination.latitude + "," + destination.longitude
                + "&referer=" + Uri.encode(activity.getPackageName()));
        AMapUtil.openMapApp(activity, uri, PACKAGE_NAME);
    }
}
