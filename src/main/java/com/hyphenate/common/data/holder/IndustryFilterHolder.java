/*
 * Holds the industry filter option list as one shared LOCAL_FIRST holder with no derived views. It
 * stores the list as JSON through SharedPreUtil under the INDUSTRY_FILTER key and fetches it from
 * the static-data API without a token. In-memory handling is left to BasicDataHolder, since
 * loadDataInMemory is not overridden.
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

public class IndustryFilterHolder extends BasicDataHolder<List<Item>> {
    public IndustryFilterHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    /**
     * The instance DataHolderManager registers.
     */
    public static final IndustryFilterHolder INSTANCE = new IndustryFilterHolder();

    @Override
    public List<Item> getDataFromDisk(Context context) {
        String result = SharedPreUtil.getString(context, CommonDataType.INDUSTRY_FILTER.name());
        // Null is returned for a missing or empty stored string rather than parsing it.
        if (TextUtils.isEmpty(result)) return null;
        return JsonUtil.getEntityList(result, Item.class);
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<Item> getDataFromServer() {
        ResponseBody<List<Item>> response = StaticDataApiImpl.getInstance().getIndustryFilterList();
        // Any response other than a non-null one with code 200 gives null.
        if (response != null && response.getCode() == 200) {
            return response.getData();
        }
        return null;
    }

    @Override
    public void loadDataInDisk(List<Item> data, Context context) {
        // Writes under the same INDUSTRY_FILTER key that getDataFromDisk reads, so what is saved
        // here is what a later disk load parses.
        SharedPreUtil.putString(context, CommonDataType.INDUSTRY_FILTER.name(), JsonUtil.toJson(data));
    }

    @Override
    public List<Item> getDataNonNull(Context context) {
        // Returns a new empty list in place of null.
        List<Item> datas = getData(context);
        return datas == null ? new ArrayList<Item>() : datas;
    }
}
