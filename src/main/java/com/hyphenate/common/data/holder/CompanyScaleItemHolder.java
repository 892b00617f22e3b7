/*
 * Holds the company-scale option list as one shared holder on top of BasicDataHolder, using its
 * LOCAL_FIRST strategy. The list is stored as JSON through SharedPreUtil under the COMPANY_SCALE
 * key and fetched with the current token from the static-data API. Each time data reaches
 * loadDataInMemory, two lookup maps are rebuilt from it: id to name and name to id. The map
 * getters call loadData first, so they return maps built from whatever the base class has loaded.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyScaleItemHolder extends BasicDataHolder<List<Item>> {

    /**
     * Both maps start empty so the getters return empty maps rather than null before any data has
     * reached loadDataInMemory.
     */
    public CompanyScaleItemHolder () {
        strategy = Strategy.LOCAL_FIRST;
        scaleMap = new HashMap<>();
        scaleValueMap = new HashMap<>();
    }

    /**
     * DataHolderManager registers this instance for bulk refresh and cache clearing.
     */
    public static final CompanyScaleItemHolder INSTANCE = new CompanyScaleItemHolder();

    public Map<Integer, String> scaleMap;

    public Map<String, Integer> scaleValueMap;


    /**
     * Returns the field itself after loadData; a later reload assigns a new map, so a map a caller
     * already holds keeps its old contents.
     */
    public Map<Integer, String> getScaleMap(Context context) {
        loadData(context);
        return scaleMap;
    }

    public Map<String, Integer> getScaleValueMap(Context context) {
        loadData(context);
        return scaleValueMap;
    }

    @Override
    public List<Item> getDataFromDisk(Context context) {
        String result = SharedPreUtil.getString(context, CommonDataType.COMPANY_SCALE.name());
        // A missing or empty stored string returns null instead of being parsed.
        if (TextUtils.isEmpty(result)) return null;
        return JsonUtil.getEntityList(result, Item.class);
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<Item> getDataFromServer() {
        ResponseBody<List<Item>> response = StaticDataApiImpl.getInstance().getCompanyScale(getToken());
        // Only a non-null response with code 200 yields data; any other response, or none, yields
        // null.
        if (response != null && response.getCode() == 200) {
            return response.getData();
        }
        return null;
    }

    @Override
    public void loadDataInDisk(List<Item> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.COMPANY_SCALE.name(), JsonUtil.toJson(data));
    }

    @Override
    public void loadDataInMemory(List<Item> data) {
        super.loadDataInMemory(data);

        // With duplicate names the later item wins in scaleValueMap: items (1, "Small") then (2,
        // "Small") map "Small" to 2. Null data leaves both maps empty.
        scaleMap = new HashMap<>();
        scaleValueMap = new HashMap<>();
        if (data != null) {
            for (Item item : data) {
                scaleMap.put(item.getId(), item.getName());
                scaleValueMap.put(item.getName(), item.getId());
            }
        }
    }

    @Override
    public List<Item> getDataNonNull(Context context) {
        // A null from getData becomes a new empty list, so callers can iterate without a null
        // check.
        List<Item> datas = getData(context);
        return datas == null ? new ArrayList<Item>() : datas;
    }


}
