/*
 * Caches the certificate catalogue, a list of categories each with child certificates, preferring
 * the copy stored under the CERTIFICATE key. Besides the raw list it keeps derived views rebuilt
 * in loadDataInMemory: category titles, per-category child names, and id-to-name and name-to-id
 * maps. Each getter calls loadData first, so the first call may read disk or hit the server and
 * later calls return from memory.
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

public class CertificateDataHolder extends BasicDataHolder<List<GenericType>> {

    public static final CertificateDataHolder INSTANCE = new CertificateDataHolder();


    /**
     * Child id to name; the name-to-id map below is its inverse, where a repeated child name keeps
     * the last id.
     */
    public Map<Integer, String> certificateIdMap;

    public Map<String, Integer> certificateValueMap;

    /**
     * titles and details stay null until data is first loaded; details[i] holds the child names
     * under titles[i].
     */
    public String[] titles;

    public List<String>[] details;

    public CertificateDataHolder() {
        super();
        strategy = Strategy.LOCAL_FIRST;

        certificateIdMap = new HashMap<>();
        certificateValueMap = new HashMap<>();
    }

    @Override
    public void clearDataInDisk(Context context) {
        // 不需要实现
    }

    public Map<Integer, String> getCertificateIdMap(Context context) {
        // Returns the current map instance; a later reload assigns new maps, so a held reference
        // does not see new data.
        loadData(context);
        return certificateIdMap;
    }

    public Map<String, Integer> getCertificateValueMap(Context context) {
        loadData(context);
        return certificateValueMap;
    }

    @Override
    public List<GenericType> getDataFromDisk(Context context) {
        String jsonArray = SharedPreUtil.getString(context, CommonDataType.CERTIFICATE.name());
        if (TextUtils.isEmpty(jsonArray)) {
            return null;
        }
        return JsonUtil.getEntityList(jsonArray, GenericType.class);
    }

    @Override
    public List<GenericType> getDataFromServer() {
        List<GenericType> certificates = null;
        ResponseBody<List<GenericType>> body = StaticDataApiImpl.getInstance().getCertificates();
        // Only a response with code 200 counts; anything else is treated as no data.
        if (body != null && body.getCode() == 200) {
            certificates = body.getData();
        }
        return certificates;
    }


    @Override
    public List<GenericType> getDataNonNull(Context context) {
        List<GenericType> genericTypes = getData(context);
        if (genericTypes == null) {
            genericTypes = new ArrayList<>();
        }
        return genericTypes;
    }

    public List<String>[] getDetails(Context context) {
        loadData(context);
        return details;
    }

    public String[] getTitles(Context context) {
        loadData(context);
        return titles;
    }

    @Override
    public void loadDataInDisk(List<GenericType> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.CERTIFICATE.name(), JsonUtil.toJson(data));
    }

    @Override
    public void loadDataInMemory(List<GenericType> data) {
        super.loadDataInMemory(data);
        // Fresh maps replace the old ones so entries from earlier data do not linger.
        certificateIdMap = new HashMap<>();
        certificateValueMap = new HashMap<>();

        // data must be non-null; getData and refreshData only pass non-null lists.
        titles = new String[data.size()];
        details = new ArrayList[data.size()];
        // 将data里面的数据依次存进标题、详情和这两个Map里面去
        for (int i = 0; i < titles.length; i++) {
            GenericType genericType = data.get(i);
            titles[i] = genericType.getName();
            List<String>  strings = new ArrayList<>();
            for(GenericType tmp : genericType.getChild()) {
                String value = tmp.getName();
                // Example: a category "A" with child {id 3, name "X"} gives titles[0] = "A",
                // details[0] = ["X"], idMap {3: "X"} and valueMap {"X": 3}.
                Integer key = Integer.valueOf(tmp.getId());
                strings.add(value);
                certificateIdMap.put(key, value);
                certificateValueMap.put(value, key);
            }
            details[i] = strings;
        }
    }
}
