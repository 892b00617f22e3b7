// Stand-in for the AMap search SDK (search): its web service cannot be had here (AMapException 1804 UnknownHost).
// Keyword and around searches over the places data (PlacesData): a point of interest
// matches when its category is one of the query's types, the keyword is in its name, address, business area,
// district or city, and it lies within the bound; keyword searches put name matches first, bounded ones can
// sort by distance. The reply comes on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlacesData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        /** Categories joined by "|"; empty for all. */
        private final String types;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        /** Pages count from 0. */
        private int pageNum;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.types = types == null ? "" : types;
            this.city = city;
        }

        /** With the limit the search keeps to the query's city; without it every city is searched. */
        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final double[] center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = PlacesData.point(center);
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        PlacesData.deliver(() -> {
            if (listener == null) {
                return;
            }
            if (query == null || (query.keyword.isEmpty() && query.types.isEmpty() && bound == null)) {
                listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            listener.onPoiSearched(new PoiResult(query, search()), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private ArrayList<PoiItem> search() {
        Set<String> types = new HashSet<>(Arrays.asList(query.types.split("\\|")));
        List<PlacesData.Poi> found = new ArrayList<>();
        for (PlacesData.City city : PlacesData.get().cities(query.cityLimit ? query.city : null)) {
            for (PlacesData.District district : city.districts) {
                for (PlacesData.Poi poi : district.pois) {
                    if ((query.types.isEmpty() || types.contains(poi.type.split(";")[0]))
                            && (query.keyword.isEmpty() || containsKeyword(poi))
                            && (bound == null || PlacesData.distance(bound.center, poi.location) <= bound.radiusInMeters)) {
                        found.add(poi);
                    }
                }
            }
        }
        if (bound != null && bound.isDistanceSort) {
            found.sort(Comparator.comparingDouble(poi -> PlacesData.distance(bound.center, poi.location)));
        } else if (!query.keyword.isEmpty()) {
            found.sort(Comparator.comparing(poi -> !poi.name.contains(query.keyword)));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = Math.max(0, query.pageNum) * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
            page.add(PlacesData.toPoiItem(found.get(i)));
        }
        return page;
    }

    private boolean containsKeyword(PlacesData.Poi poi) {
        String businessArea = PlacesData.areaNear(poi.district, poi.location).name;
        for (String text : new String[]{poi.name, poi.address, businessArea, poi.district.name, poi.district.city.name}) {
            if (text.contains(query.keyword)) {
                return true;
            }
        }
        return false;
    }
}
