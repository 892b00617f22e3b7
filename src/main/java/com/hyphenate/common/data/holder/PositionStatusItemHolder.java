/*
 * Caches the position status list as ItemWithAlias id/alias pairs in a shared instance, stored in
 * SharedPreferences under POSITION_STATUS or fetched from the static-data API. Two lookups convert
 * between an id and its alias. Each calls getData and then scans the inherited dataInMemory field,
 * so the list must load before either lookup can match. When nothing loads or no item matches, the
 * lookups return a sentinel: "" or 0.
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

public class PositionStatusItemHolder extends BasicDataHolder<List<ItemWithAlias>> {

    public static final PositionStatusItemHolder INSTANCE = new PositionStatusItemHolder();

    public PositionStatusItemHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    @Override
    public List<ItemWithAlias> getDataFromDisk(Context context) {
        String s = SharedPreUtil.getString(context, CommonDataType.POSITION_STATUS.name());
        // An empty or missing cache string gives null and is not parsed.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return JsonUtil.getEntityList(s, ItemWithAlias.class);
    }

    @Override
    public List<ItemWithAlias> getDataFromServer() {
        List<ItemWithAlias> result = null;
        ResponseBody<List<ItemWithAlias>> responseBody = StaticDataApiImpl.getInstance().getPositionStatus();
        // Only code 200 counts as success; anything else leaves the result null.
        if (responseBody != null && responseBody.getCode() == 200) {
            result = responseBody.getData();
        }
        return result;
    }

    @Override
    public List<ItemWithAlias> getDataNonNull(Context context) {
        List<ItemWithAlias> data = getData(context);
        // Substitutes an empty list so callers never see null.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public String getDisplayNameById(int id, Context context) {
        // Example: with items {1, "Open"} and {2, "Closed"}, id 2 gives "Closed" and id 3 gives
        // "".
        if (getData(context) == null) {
            return "";
        }
        for (ItemWithAlias item : dataInMemory) {
            if (item.getId() == id) {
                return item.getAlias();
            }
        }
        return "";
    }

    public int getIdByDisplayName(String displayName, Context context) {
        // 0 means both "nothing loaded" and "no match", so a real item with id 0 can't be told
        // apart from these cases.
        if (getData(context) == null) {
            return 0;
        }
        for (ItemWithAlias item : dataInMemory) {
            // The match is case-sensitive and returns the first hit. displayName must be non-null
            // because equals is called on it.
            if (displayName.equals(item.getAlias())) {
                return item.getId();
            }
        }
        return 0;
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public void loadDataInDisk(List<ItemWithAlias> data, Context context) {
        // Serialises to JSON under the key getDataFromDisk reads back.
        SharedPreUtil.putString(context, CommonDataType.POSITION_STATUS.name(), JsonUtil.toJson(data));
    }
}
