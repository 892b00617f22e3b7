/*
 * Caches the city list under the CITY_GENERAL key, local copy first, and answers lookups against
 * the children of the first CityResponse. Lookups by code go through cityMap, built lazily from
 * the loaded data, while lookup by name scans that map's values. Lookups by code fall back to
 * fixed Chengdu names when a code is unknown or the data cannot be loaded. Storing data to disk
 * swaps in an empty map so the next lookup rebuilds it.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.city.CityItem;
import com.hyphenate.common.model.city.CityResponse;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityDataHolder extends BasicDataHolder<List<CityResponse>> {

    public static CityDataHolder INSTANCE = new CityDataHolder();

    /**
     * Built on demand and cleared when new data is stored, so the next lookup rebuilds it.
     */
    public volatile Map<String, CityItem> cityMap = new HashMap<>();

    public CityDataHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    @Override
    public void clearDataInDisk(Context context) {
        // 不需要实现
    }

    public CityItem getCityByName(String cityName, Context context) {
        CityItem cityItem = null;
        // Null or empty names return null without loading data.
        if (TextUtils.isEmpty(cityName)) {
            return cityItem;
        }
        Map<String, CityItem> cityMap = getCityMap(context);
        // Linear scan over all cities; the first with an equal full name wins, and null comes back
        // if none matches.
        for (CityItem item : cityMap.values()) {
            if (cityName.equals(item.getName())) {
                cityItem = item;
                break;
            }
        }
        return cityItem;
    }

    /**
     * 按需构建城市编码到城市的映射表，构建后一直保存在内存中
     */
    private Map<String, CityItem> getCityMap(Context context) {
        // The volatile field is read once so the check and the return use the same map even if
        // another thread swaps it.
        Map<String, CityItem> cityMap = this.cityMap;
        // An empty map means not yet built; if the loaded data has no children it stays empty and
        // is rebuilt on every call.
        if (cityMap.isEmpty()) {
            List<CityResponse> cityResponseList = getData(context);
            // If loading fails the empty map is returned and every code lookup misses.
            if (cityResponseList != null) {
                // Only the first CityResponse's children are indexed, so the list must hold at
                // least one element.
                CityResponse cityResponse = cityResponseList.get(0);
                List<CityItem> cityItems = cityResponse.getChild();
                // Built in a local map and published in one assignment, so readers never see a
                // half-filled map.
                cityMap = new HashMap<>();
                for (CityItem cityItem : cityItems) {
                    cityMap.put(cityItem.getCode(), cityItem);
                }
                this.cityMap = cityMap;
            }
        }
        return cityMap;
    }

    public String getCityNameByCode(final String cityCode, Context context) {
        String city = "";
        CityItem item = getCityMap(context).get(cityCode);
        if (item != null) {
            city = item.getName();
        }
        // An empty name on a found item also triggers the default, not only a missing code.
        if (TextUtils.isEmpty(city)) {
            city = "成都市"; // 城市查询失败，默认为成都市
        }
        return city;
    }

    public String getCityShortNameByCode(final String cityCode, Context context) {
        String city = "";
        // Same lookup as getCityNameByCode but with the short name and its own default.
        CityItem item = getCityMap(context).get(cityCode);
        if (item != null) {
            city = item.getShortName();
        }
        if (TextUtils.isEmpty(city)) {
            city = "成都"; // 城市查询失败，默认为成都市
        }
        return city;
    }

    @Override
    public List<CityResponse> getDataFromDisk(Context context) {
        String jsonArray = SharedPreUtil.getString(context, CommonDataType.CITY_GENERAL.name());
        if (TextUtils.isEmpty(jsonArray)) {
            return null;
        }
        return JsonUtil.getEntityList(jsonArray, CityResponse.class);
    }

    @Override
    public List<CityResponse> getDataFromServer() {
        List<CityResponse> cityResponses = null;
        ResponseBody<List<CityResponse>> body = StaticDataApiImpl.getInstance().getCities(getToken());
        if (body != null && body.getCode() == 200) {
            cityResponses = body.getData();
        }
        return cityResponses;
    }

    @Override
    public List<CityResponse> getDataNonNull(Context context) {
        List<CityResponse> cityItems = getData(context);
        if (cityItems == null) {
            cityItems = new ArrayList<>();
        }
        return cityItems;
    }

    public List<CityItem> getSupportedCities(Context context) {
        List<CityResponse> cityResponses = getData(context);
        if (cityResponses != null) {
            CityResponse cityResponse = cityResponses.get(0);
            List<CityItem> cityItems = cityResponse.getChild();
            // Returns a copy, so callers can change the list without touching the cache.
            return new ArrayList<>(cityItems);
        }
        return new ArrayList<>();
    }

    public Set<String> getSupportedCityNames(Context context) {
        Set<String> cityNameSet = new HashSet<>();
        List<CityResponse> cityResponses = getData(context);
        if (cityResponses != null) {
            CityResponse cityResponse = cityResponses.get(0);
            List<CityItem> cityItems = cityResponse.getChild();
            for (CityItem cityItem : cityItems) {
                // Names go into a set, so duplicate names appear once; the set is empty when data
                // cannot be loaded.
                cityNameSet.add(cityItem.getName());
            }
        }
        return cityNameSet;
    }

    @Override
    public void loadDataInDisk(List<CityResponse> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.CITY_GENERAL.name(), JsonUtil.toJson(data));
        cityMap = new HashMap<>();
    }
}
