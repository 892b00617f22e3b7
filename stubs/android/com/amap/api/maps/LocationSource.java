// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: the source of the
// map's own location. AMap activates it while the location layer is on and keeps what it reports.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
