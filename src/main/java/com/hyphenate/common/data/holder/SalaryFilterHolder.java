/*
 * Caches the salary filter options as ItemWithAlias entries in a shared instance. The list is read
 * as JSON from SharedPreferences under SALARY_FILTER, or fetched from the static-data API with the
 * token from getToken(). getDataNonNull wraps getData so callers always receive a list.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.ItemWithAlias;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class SalaryFilterHolder extends BasicDataHolder<List<ItemWithAlias>> {

    public static final SalaryFilterHolder INSTANCE = new SalaryFilterHolder();

    public SalaryFilterHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    @Override
    public List<ItemWithAlias> getDataFromDisk(Context context) {
        String s = SharedPreUtil.getString(context, CommonDataType.SALARY_FILTER.name());
        // A blank stored value yields null instead of an attempt to parse it.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return JsonUtil.getEntityList(s, ItemWithAlias.class);
    }

    @Override
    public List<ItemWithAlias> getDataFromServer() {
        List<ItemWithAlias> result = null;
        // The request sends the inherited getToken() value. A null body or any code other than 200
        // leaves the result null.
        ResponseBody<List<ItemWithAlias>> responseBody = StaticDataApiImpl.getInstance().getSalaryFilterList(getToken());
        if (responseBody != null && responseBody.getCode() == 200) {
            result = responseBody.getData();
        }
        return result;
    }

    @Override
    public List<ItemWithAlias> getDataNonNull(Context context) {
        List<ItemWithAlias> data = getData(context);
        // An empty list replaces null, so callers can iterate without checking.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public void loadDataInDisk(List<ItemWithAlias> data, Context context) {
        // Stores the list as JSON under SALARY_FILTER, the key getDataFromDisk parses.
        SharedPreUtil.putString(context, CommonDataType.SALARY_FILTER.name(), JsonUtil.toJson(data));
    }
}
