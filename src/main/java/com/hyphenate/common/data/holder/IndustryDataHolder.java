/*
 * Holds the two-level industry tree as one shared LOCAL_FIRST holder, stored as JSON through
 * SharedPreUtil under the INDUSTRY key and fetched from the static-data API without a token. On
 * each in-memory load it flattens the tree into parallel arrays and two maps. industryType holds
 * the top-level names. results holds, at the same index, the list of child names. The maps link
 * child ids to child names and back; top-level ids are not added. The getters call loadData before
 * returning these.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryDataHolder extends BasicDataHolder<List<GenericType>> {

    /**
     * None of the derived fields are initialized here, so the getters can return null until data
     * has reached loadDataInMemory.
     */
    public IndustryDataHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    public static final IndustryDataHolder INSTANCE = new IndustryDataHolder();

    public String[] industryType;

    /**
     * Parallel to industryType: results[i] lists the child names of industryType[i].
     */
    public List<String>[] results;

    public Map<Integer, String> industryMap;

    public Map<String, Integer> industryValueMap;

    public String[] getIndustryType(Context context) {
        loadData(context);
        return industryType;
    }

    public List<String>[] getResults(Context context) {
        loadData(context);
        return results;
    }

    public Map<Integer, String> getIndustryMap(Context context) {
        loadData(context);
        return industryMap;
    }

    public Map<String, Integer> getIndustryValueMap(Context context) {
        loadData(context);
        return industryValueMap;
    }

    @Override
    public List<GenericType> getDataFromDisk(Context context) {
        String result = SharedPreUtil.getString(context, CommonDataType.INDUSTRY.name());
        if (TextUtils.isEmpty(result)) return null;
        // An empty or missing stored string returns null without parsing.
        return JsonUtil.getEntityList(result, GenericType.class);
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<GenericType> getDataFromServer() {
        ResponseBody<List<GenericType>> response = StaticDataApiImpl.getInstance().getIndustries();
        // Yields data only for a non-null response with code 200.
        if (response != null && response.getCode() == 200) {
            return response.getData();
        }
        return null;
    }

    @Override
    public void loadDataInDisk(List<GenericType> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.INDUSTRY.name(), JsonUtil.toJson(data));
    }

    @Override
    public void loadDataInMemory(List<GenericType> data) {
        super.loadDataInMemory(data);

        industryMap = new HashMap<>();
        industryValueMap = new HashMap<>();

        int size = data.size();
        industryType = new String[size];
        // A raw List array is used because Java cannot create an array of a generic type.
        results = new List[size];

        // For data [{name "IT", child [{id "3", name "Software"}]}], this gives industryType
        // ["IT"], results[0] ["Software"], industryMap {3: "Software"} and industryValueMap
        // {"Software": 3}. A repeated child name keeps the last id seen.
        for (int i = 0; i < size; i++) {
            GenericType gt = data.get(i);
            industryType[i] = gt.getName();

            List<String> childIndustry = new ArrayList<>();
            for (GenericType gtType : gt.getChild()) {
                childIndustry.add(gtType.getName());

                // Child ids go through Integer.valueOf so the map keys are ints.
                int id = Integer.valueOf(gtType.getId());
                industryMap.put(id, gtType.getName());
                industryValueMap.put(gtType.getName(), id);
            }
            results[i] = childIndustry;
        }
    }

    @Override
    public List<GenericType> getDataNonNull(Context context) {
        // Gives a new empty list when getData returns null.
        List<GenericType> datas = getData(context);
        return datas == null ? new ArrayList<GenericType>() : datas;
    }


}
