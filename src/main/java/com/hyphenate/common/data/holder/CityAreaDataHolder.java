/*
 * Holds one area list per city code, each stored on disk under CITY_AREA plus "_" plus the code
 * and fetched from the server with the current token. Instances come from getInstance, which maps
 * an empty code to Constants.CHENGDU_CODE and reuses the holder already registered for that code.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.constants.Constants;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class CityAreaDataHolder extends BasicDataHolder<List<GenericType>> {

    /**
     * Weak keys: once no strong reference to a code string remains, its entry can be dropped and
     * the next getInstance call makes a new holder with an empty memory cache, which then reloads
     * from disk.
     */
    public static WeakHashMap<String, CityAreaDataHolder> INSTANCE_MAP = new WeakHashMap<>();

    public static CityAreaDataHolder getInstance(String cityCode) {
        // Null or empty codes fall back to Constants.CHENGDU_CODE.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = Constants.CHENGDU_CODE;
        }
        CityAreaDataHolder instance = INSTANCE_MAP.get(cityCode);
        if (instance == null) {
            instance = new CityAreaDataHolder(cityCode);
            INSTANCE_MAP.put(cityCode, instance);
        }
        return instance;
    }

    public String cityCode;

    public CityAreaDataHolder(String cityCode) {
        super();
        strategy = Strategy.LOCAL_FIRST;
        this.cityCode = cityCode;
    }

    @Override
    public void clearDataInDisk(Context context) {
        // 不需要实现
    }

    @Override
    public List<GenericType> getDataFromDisk(Context context) {
        // The key includes the city code so each city's areas are stored separately: code X is
        // read from CITY_AREA_X.
        String jsonArray = SharedPreUtil.getString(context, CommonDataType.CITY_AREA.name() + "_" + cityCode);
        if (TextUtils.isEmpty(jsonArray)) {
            return null;
        }
        return JsonUtil.getEntityList(jsonArray, GenericType.class);
    }

    @Override
    public List<GenericType> getDataFromServer() {
        List<GenericType> areaItems = null;
        ResponseBody<List<GenericType>> body = StaticDataApiImpl.getInstance()
                .getAreasByCityCode(cityCode, getToken());
        if (body != null && body.getCode() == 200) {
            areaItems = body.getData();
        }
        return areaItems;
    }

    @Override
    public List<GenericType> getDataNonNull(Context context) {
        List<GenericType> areaItems = getData(context);
        if (areaItems == null) {
            areaItems = new ArrayList<>();
        }
        return areaItems;
    }

    @Override
    public void loadDataInDisk(List<GenericType> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.CITY_AREA.name() + "_" + cityCode, JsonUtil.toJson(data));
    }
}
