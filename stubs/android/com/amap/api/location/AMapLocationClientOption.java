// Stand-in for the AMap location SDK (device), which needs the device and AMap's servers:
// how AMapLocationClient locates. The mode picks the LocationManager providers it reads.
package com.amap.api.location;

import android.location.LocationManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors,
        /** GPS and network, the newer fix wins. */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    /** Kept only: AMapLocationClient gives one report per startLocation either way. */
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    List<String> providers() {
        switch (locationMode) {
            case Battery_Saving:
                return Collections.singletonList(LocationManager.NETWORK_PROVIDER);
            case Device_Sensors:
                return Collections.singletonList(LocationManager.GPS_PROVIDER);
            default:
                return Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
        }
    }
}
