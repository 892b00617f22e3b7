/*
 * Caches the uuids of users the current recruiter has marked as favorites, as a JSON list in
 * shared preferences, and fetches them from the recruiter API. It overrides the disk and server
 * hooks of BasicDataHolder under a local-first strategy. The preference key is the enum name
 * RECRUITER_FAVORITE_USER followed by the holder's own uuid, set through getInstance. The server
 * call instead takes uuid and token from RecruiterData, so both must refer to the same recruiter
 * for the cached list to match its key.
 */
package com.hyphenate.common.data.holder.recruiter;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.data.holder.BasicDataHolder;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class RecruiterFavoriteUserIdHolder extends BasicDataHolder<List<String>> {

    public static final RecruiterFavoriteUserIdHolder INSTANCE = new RecruiterFavoriteUserIdHolder();

    public String uuid;

    public RecruiterFavoriteUserIdHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    /**
     * A null or empty uuid leaves the earlier value in place, so the shared instance keeps the
     * last non-empty uuid it was given.
     */
    public static final RecruiterFavoriteUserIdHolder getInstance(String uuid) {
        if (!TextUtils.isEmpty(uuid))
            INSTANCE.uuid = uuid;
        return INSTANCE;
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<String> getDataFromDisk(Context context) {
        // Without a uuid there is no key, so nothing is read.
        if (TextUtils.isEmpty(uuid))
            return null;
        String jsonString = SharedPreUtil.getString(context, CommonDataType.RECRUITER_FAVORITE_USER.name() + uuid);
        if (TextUtils.isEmpty(jsonString))
            return null;
        return JsonUtil.getEntityList(jsonString, String.class);
    }

    @Override
    public List<String> getDataFromServer() {
        Recruiter recruiter = RecruiterData.INSTANCE.getRecruiter();
        if (recruiter == null || RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo() == null) {
            return null;
        }

        ResponseBody<SummaryUserData> responseBody = RecruiterApiImpl.getInstance().getFavoriteUserData(RecruiterData.INSTANCE.getUuid(), RecruiterData.INSTANCE.getToken());
        // A missing response or any code other than 200 yields null, while a successful response
        // without data yields an empty list. Null therefore marks failure and an empty list marks
        // no favorites.
        if (responseBody == null || responseBody.getCode() != 200) {
            return null;
        }
        SummaryUserData userData = responseBody.getData();
        List<String> uuids = new ArrayList<>();
        if (userData != null) {
            List<SummaryUserInfo> lists = userData.getUserLists();
            if (lists != null) {
                // Keeps the server's order and adds each entry's uuid as it is, with no removal of
                // duplicates.
                for (int i = 0; i < lists.size(); i++) {
                    SummaryUserInfo summaryUserInfo = lists.get(i);
                    uuids.add(summaryUserInfo.getUuid());
                }
            }
        }
        return uuids;
    }

    @Override
    public List<String> getDataNonNull(Context context) {
        // Turns a null result from getData into a fresh empty list, so callers never get null.
        List<String> result = getData(context);
        if (result == null)
            result = new ArrayList<>();
        return result;
    }

    @Override
    public void loadDataInDisk(List<String> data, Context context) {
        if (TextUtils.isEmpty(uuid))
            return;
        // Serializes with JsonUtil under the same key that getDataFromDisk reads, and writes
        // nothing while no uuid is set.
        SharedPreUtil.putString(context, CommonDataType.RECRUITER_FAVORITE_USER.name() + uuid, JsonUtil.toJson(data));
    }
}
