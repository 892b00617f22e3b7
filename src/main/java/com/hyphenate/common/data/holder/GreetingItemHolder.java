/*
 * Holds greeting items for one role as a LOCAL_FIRST holder on top of BasicDataHolder. One
 * instance exists for role 1 and another for role 2. The role is appended to the storage key and
 * passed to the static-data API, so each role's list is fetched and cached separately. On each
 * in-memory load, an id-to-item map is rebuilt, and getMap calls loadData before returning it.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.GreetingItem;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreetingItemHolder extends BasicDataHolder<List<GreetingItem>>{


    /**
     * The role is fixed per instance and selects both the disk key and the API request.
     */
    public GreetingItemHolder (int role) {
        strategy = Strategy.LOCAL_FIRST;
        map = new HashMap<>();
        this.role = role;
    }

    public static final GreetingItemHolder USER_INSTANCE = new GreetingItemHolder(1);
    public static final GreetingItemHolder BOSS_INSTANCE = new GreetingItemHolder(2);
    /**
     * Role 1 gets USER_INSTANCE; every other value, including 0 or negatives, gets BOSS_INSTANCE.
     */
    public static final GreetingItemHolder getInstanceByRole(int role){
        return role == 1? USER_INSTANCE:BOSS_INSTANCE;
    }

    public Map<Integer, GreetingItem> map;
    public int role;

    public Map<Integer, GreetingItem> getMap(Context context) {
        loadData(context);
        return map;
    }

    @Override
    public List<GreetingItem> getDataFromDisk(Context context) {
        // Role 2 reads the key GREETING_ITEM_2, so the two instances never share stored data.
        String result = SharedPreUtil.getString(context, CommonDataType.GREETING_ITEM.name()+"_"+role);
        if (TextUtils.isEmpty(result)) return null;
        return JsonUtil.getEntityList(result, GreetingItem.class);
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<GreetingItem> getDataFromServer() {
        // Sends the token and this instance's role. Only a non-null response with code 200 gives
        // data.
        ResponseBody<List<GreetingItem>> response = StaticDataApiImpl.getInstance().getGreetingItem(getToken(),role);
        if (response != null && response.getCode() == 200) {
            return response.getData();
        }
        return null;
    }

    @Override
    public void loadDataInDisk(List<GreetingItem> data, Context context) {
        // Must use the same role-suffixed key as getDataFromDisk, or stored data would never be
        // read back.
        SharedPreUtil.putString(context, CommonDataType.GREETING_ITEM.name()+"_"+role, JsonUtil.toJson(data));
    }

    @Override
    public void loadDataInMemory(List<GreetingItem> data) {
        super.loadDataInMemory(data);
        // A new map replaces the old one. A repeated id keeps the later item, and null data leaves
        // the map empty.
        map = new HashMap<>();
        if(data!=null){
            for (GreetingItem greetingItem : data) {
                map.put(greetingItem.getId(),greetingItem);
            }
        }
    }

    @Override
    public List<GreetingItem> getDataNonNull(Context context) {
        // Turns a null list into a new empty one.
        List<GreetingItem> datas = getData(context);
        return datas == null ? new ArrayList<GreetingItem>() : datas;
    }


}
