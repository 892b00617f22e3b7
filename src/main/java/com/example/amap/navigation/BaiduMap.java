package com.example.amap.navigation;

import android.app.Activity;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.example.amap.util.AMapUtil;

/**
 * Hands a destination to the Baidu map app, which plans the route there from the device's position.
 */
public class BaiduMap {
    public static final String PACKAGE_NAME = "com.baidu.BaiduMap";

    /**
     * The destination is in the map's own (GCJ-02) coordinates; coord_type tells the Baidu app so, which
     * otherwise reads its own coordinate system.
     */
    public void openMap(LatLng destination, String address, Activity activity) {
        Uri uri = Uri.parse("baidumap://map/direction?destination="
                + Uri.encode("latlng:" + destination.latitude + "," + destination.longitude + "|name:" + address)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(activity.getPackageName()));
        AMapUtil.openMapApp(activity, uri, PACKAGE_NAME);
    }
}
