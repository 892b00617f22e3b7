// Stand-in for the AMap search SDK (search): its web service cannot be had here (AMapException 1804 UnknownHost).
// Lists from the places data (PlacesData): a city named by the keywords with its districts,
// a district with its business areas. The reply comes on the main thread.
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.PlacesData;

import java.util.ArrayList;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query = new DistrictSearchQuery();
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        PlacesData.deliver(() -> {
            if (listener != null) {
                listener.onDistrictSearched(new DistrictResult(search(query.keywords)));
            }
        });
    }

    private static ArrayList<DistrictItem> search(String keywords) {
        ArrayList<DistrictItem> found = new ArrayList<>();
        if (keywords.isEmpty()) {
            return found;
        }
        for (PlacesData.City city : PlacesData.get().cities) {
            if (keywords.equals(city.name) || keywords.equals(city.shortName) || keywords.equals(city.adCode)) {
                DistrictItem item = new DistrictItem(city.name, city.center);
                for (PlacesData.District district : city.districts) {
                    item.getSubDistrict().add(new DistrictItem(district.name, district.center));
                }
                found.add(item);
            }
            for (PlacesData.District district : city.districts) {
                if (keywords.equals(district.name) || keywords.equals(district.adCode)) {
                    DistrictItem item = new DistrictItem(district.name, district.center);
                    for (PlacesData.Area area : district.areas) {
                        item.getSubDistrict().add(new DistrictItem(area.name, area.center));
                    }
                    found.add(item);
                }
            }
        }
        return found;
    }
}
