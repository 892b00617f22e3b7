// Stand-in for the AMap location SDK (device): it needs the device and AMap's positioning servers.
// Hears the fixes of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
