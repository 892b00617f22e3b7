/*
 * Caches the work status options as id/name Items in a shared instance. The list is read as JSON
 * from SharedPreferences under WORK_STATUS, or fetched from the static-data API with the token
 * from getToken(). getDataNonNull gives callers an empty list when no data is available.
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
import java.util.List;

public class WorkStatusItemHolder extends BasicDataHolder<List<Item>> {

    public static final WorkStatusItemHolder INSTANCE = new WorkStatusItemHolder();

    public WorkStatusItemHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    @Override
    public List<Item> getDataFromDisk(Context context) {
        String s = SharedPreUtil.getString(context, CommonDataType.WORK_STATUS.name());
        // A blank stored value means no saved copy, so null is returned without parsing.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return JsonUtil.getEntityList(s, Item.class);
    }

    @Override
    public List<Item> getDataFromServer() {
        List<Item> result = null;
        // The token comes from getToken(). Only a non-null body with code 200 gives data; any
        // other case returns null.
        ResponseBody<List<Item>> responseBody = StaticDataApiImpl.getInstance().getWorkStatus(getToken());
        if (responseBody != null && responseBody.getCode() == 200) {
            result = responseBody.getData();
        }
        return result;
    }

    @Override
    public List<Item> getDataNonNull(Context context) {
        List<Item> data = getData(context);
        // An empty list replaces null, so callers don't need a null check.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public void loadDataInDisk(List<Item> data, Context context) {
        // Writes JSON under WORK_STATUS, matching the key getDataFromDisk reads.
        SharedPreUtil.putString(context, CommonDataType.WORK_STATUS.name(), JsonUtil.toJson(data));
    }
}
