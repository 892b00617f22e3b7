// Stand-in for the AMap location SDK (device): the served client needs the device and AMap's positioning
// servers and only reports error 12 or 13 here. This one reports the newest fix that
// Android's LocationManager has (a test or a person sets it), filled with city, city code, nearby place and
// street from the places data; each startLocation gives one report, on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlacesData;

public class AMapLocationClient {
    /** A place within this many metres names the fix; farther off, the nearest business area does. */
    private static final double POI_RADIUS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        });
    }

    /** Drops a report not yet given. */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation failure = new AMapLocation(LocationManager.GPS_PROVIDER);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            failure.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            return failure;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : option.providers()) {
            Location last = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest == null) {
            failure.errorCode = AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES;
            return failure;
        }
        AMapLocation location = new AMapLocation(newest);
        double[] point = {newest.getLatitude(), newest.getLongitude()};
        PlacesData.District district = PlacesData.get().districtAt(point);
        if (district != null) {
            location.city = district.city.name;
            location.cityCode = district.city.cityCode;
            PlacesData.Poi poi = PlacesData.poiNear(district.city, point, POI_RADIUS);
            location.poiName = poi != null ? poi.name : PlacesData.areaNear(district, point).name;
            location.street = poi != null ? PlacesData.street(poi.address) : "";
        }
        return location;
    }
}
