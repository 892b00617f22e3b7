/*
 * Caches the ids of positions the current user has marked as favorites, as a JSON list of integers
 * in shared preferences, and fetches them from the user API. It overrides the disk and server
 * hooks of BasicDataHolder under a local-first strategy. The preference key is
 * USER_FAVORITE_POSITION followed by the holder's own uuid, set through getInstance. The server
 * request takes uuid and token from UserData, so both must point at the same user.
 */
package com.hyphenate.common.data.holder.user;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.data.holder.BasicDataHolder;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class UserFavoritePositionIdHolder extends BasicDataHolder<List<Integer>> {

    public static final UserFavoritePositionIdHolder INSTANCE = new UserFavoritePositionIdHolder();

    public String uuid;

    public UserFavoritePositionIdHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    /**
     * A null or empty uuid keeps the previously set one, so the shared instance retains the last
     * non-empty uuid.
     */
    public static final UserFavoritePositionIdHolder getInstance(String uuid) {
        if (!TextUtils.isEmpty(uuid))
            INSTANCE.uuid = uuid;
        return INSTANCE;
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<Integer> getDataFromDisk(Context context) {
        // Without a uuid no key can be built, so the read is skipped.
        if (TextUtils.isEmpty(uuid))
            return null;
        String jsonString = SharedPreUtil.getString(context, CommonDataType.USER_FAVORITE_POSITION.name() + uuid);
        if (TextUtils.isEmpty(jsonString))
            return null;
        return JsonUtil.getEntityList(jsonString, Integer.class);
    }

    @Override
    public List<Integer> getDataFromServer() {
        User user = UserData.INSTANCE.getUser();
        if (user == null || UserData.INSTANCE.getUser().getUserInfo() == null) {
            return null;
        }

        ResponseBody<PositionSummaryData> responseBody = UserApiImpl.getInstance().getFavoritePositionData(UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken());
        // Returns null on a missing response or any code other than 200, but an empty list when a
        // successful response carries no data.
        if (responseBody == null || responseBody.getCode() != 200) {
            return null;
        }
        PositionSummaryData userData = responseBody.getData();
        List<Integer> ids = new ArrayList<>();
        if (userData != null) {
            List<PositionSummaryInfo> lists = userData.getPositionLists();
            if (lists != null) {
                // Each id is taken from the nested position of a summary entry, in server order.
                for (int i = 0; i < lists.size(); i++) {
                    PositionSummaryInfo positionSummaryInfo = lists.get(i);
                    ids.add(positionSummaryInfo.getPosition().getId());
                }
            }
        }
        return ids;
    }

    @Override
    public List<Integer> getDataNonNull(Context context) {
        // Replaces a null result from getData with a new empty list.
        List<Integer> result = getData(context);
        if (result == null)
            result = new ArrayList<>();
        return result;
    }

    @Override
    public void loadDataInDisk(List<Integer> data, Context context) {
        if (TextUtils.isEmpty(uuid))
            return;
        // Writes under the same key that getDataFromDisk reads, and only when a uuid is set.
        SharedPreUtil.putString(context, CommonDataType.USER_FAVORITE_POSITION.name() + uuid, JsonUtil.toJson(data));
    }
}
