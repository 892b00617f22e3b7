package com.example.android.utils.gaode;

import android.content.Context;

import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;

/**
 * AMap searches for an address.
 */
public class SearchAddressUtil {

    /**
     * Looks up the district (for example an address's area, "武侯区") with the places below it; the listener
     * hears of the districts found, with their centres, on the main thread.
     */
    public static void doDistrictSearch(String keywords, Context context, DistrictSearch.OnDistrictSearchListener listener) {
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(keywords);
        DistrictSearch districtSearch = new DistrictSearch(context);
        districtSearch.setQuery(query);
        districtSearch.setOnDistrictListener(listener);
        districtSearch.searchDistrictAsyn();
    }
}
