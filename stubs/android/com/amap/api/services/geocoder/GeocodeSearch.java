// Stand-in for the AMap search SDK (search): its web service cannot be had here (AMapException 1804 UnknownHost).
// Geocode and reverse geocode over the places data (PlacesData); replies come on the main
// thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlacesData;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    /** AMap's own coordinate system. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        PlacesData.deliver(() -> {
            if (listener == null) {
                return;
            }
            if (query == null || query.locationName == null || query.locationName.trim().isEmpty()) {
                listener.onGeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            listener.onGeocodeSearched(new GeocodeResult(geocode(query.locationName.trim(), query.city)),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlacesData.deliver(() -> {
            if (listener == null) {
                return;
            }
            if (query == null || query.point == null) {
                listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            PlacesData.District district = PlacesData.get().districtAt(PlacesData.point(query.point));
            listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(district == null ? "" : district.city.name)),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /**
     * A city, district or business area of that very name first, then the points of interest whose name is in
     * the text (or the text in their name), or whose address ends it.
     */
    private static List<GeocodeAddress> geocode(String name, String city) {
        List<GeocodeAddress> named = new ArrayList<>();
        List<GeocodeAddress> pois = new ArrayList<>();
        for (PlacesData.City each : PlacesData.get().cities(city)) {
            if (name.equals(each.name) || name.equals(each.shortName)) {
                named.add(new GeocodeAddress(each.center, each.name));
            }
            for (PlacesData.District district : each.districts) {
                if (name.equals(district.name)) {
                    named.add(new GeocodeAddress(district.center, each.name));
                }
                for (PlacesData.Area area : district.areas) {
                    if (name.equals(area.name)) {
                        named.add(new GeocodeAddress(area.center, each.name));
                    }
                }
                for (PlacesData.Poi poi : district.pois) {
                    if (name.contains(poi.name) || poi.name.contains(name) || name.endsWith(poi.address)) {
                        pois.add(new GeocodeAddress(poi.location, each.name));
                    }
                }
            }
        }
        named.addAll(pois);
        return named;
    }
}
