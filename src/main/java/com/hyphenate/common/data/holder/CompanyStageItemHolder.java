/*
 * Holds the company-stage option list as one shared LOCAL_FIRST holder on top of BasicDataHolder.
 * The list is stored as JSON through SharedPreUtil under the COMPANY_STAGE key and fetched with
 * the current token from the static-data API. Whenever data reaches loadDataInMemory, it rebuilds
 * an id-to-name map and a name-to-id map. The getters call loadData before returning either map.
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

public class CompanyStageItemHolder extends BasicDataHolder<List<Item>> {

    /**
     * Empty maps up front keep the getters from returning null before the first load reaches
     * loadDataInMemory.
     */
    public CompanyStageItemHolder () {
        strategy = Strategy.LOCAL_FIRST;
        stageMap = new HashMap<>();
        stageValueMap = new HashMap<>();
    }

    /**
     * This is the instance DataHolderManager registers.
     */
    public static final CompanyStageItemHolder INSTANCE = new CompanyStageItemHolder();

    public Map<Integer, String> stageMap;

    public Map<String, Integer> stageValueMap;


    /**
     * The returned map is replaced, not mutated, on reload, so hold on to it only as a snapshot.
     */
    public Map<Integer, String> getStageMap(Context context) {
        loadData(context);
        return stageMap;
    }

    public Map<String, Integer> getStageValueMap(Context context) {
        loadData(context);
        return stageValueMap;
    }

    @Override
    public List<Item> getDataFromDisk(Context context) {
        String result = SharedPreUtil.getString(context, CommonDataType.COMPANY_STAGE.name());
        // An absent or empty stored value gives null rather than a parse attempt.
        if (TextUtils.isEmpty(result)) return null;
        return JsonUtil.getEntityList(result, Item.class);
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<Item> getDataFromServer() {
        ResponseBody<List<Item>> response = StaticDataApiImpl.getInstance().getCompanyStage(getToken());
        // Anything but a non-null response with code 200 yields null.
        if (response != null && response.getCode() == 200) {
            return response.getData();
        }
        return null;
    }

    @Override
    public void loadDataInDisk(List<Item> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.COMPANY_STAGE.name(), JsonUtil.toJson(data));
    }

    @Override
    public void loadDataInMemory(List<Item> data) {
        super.loadDataInMemory(data);

        // Maps are rebuilt from scratch each load. For a repeated name the last id wins: (3,
        // "Seed") then (7, "Seed") leaves "Seed" mapped to 7. Null data gives two empty maps.
        stageMap = new HashMap<>();
        stageValueMap = new HashMap<>();
        if (data != null) {
            for (Item item : data) {
                stageMap.put(item.getId(), item.getName());
                stageValueMap.put(item.getName(), item.getId());
            }
        }
    }

    @Override
    public List<Item> getDataNonNull(Context context) {
        // Substitutes a new empty list for a null result.
        List<Item> datas = getData(context);
        return datas == null ? new ArrayList<Item>() : datas;
    }


}
