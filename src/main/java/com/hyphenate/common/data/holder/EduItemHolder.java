/*
 * Holds the education-degree list as one shared LOCAL_FIRST holder. It stores the list as JSON
 * through SharedPreUtil under the EDU_DEGREE key and fetches it with the current token from the
 * static-data API. It builds no lookup maps and does not override loadDataInMemory, so in-memory
 * handling is left to BasicDataHolder.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.EduItem;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class EduItemHolder extends BasicDataHolder<List<EduItem>> {

    public EduItemHolder () {
        strategy = Strategy.LOCAL_FIRST;
    }

    /**
     * Registered with DataHolderManager.
     */
    public static final EduItemHolder INSTANCE = new EduItemHolder();

    @Override
    public List<EduItem> getDataFromDisk(Context context) {
        String result = SharedPreUtil.getString(context, CommonDataType.EDU_DEGREE.name());
        // Missing or empty stored text yields null, not an empty list.
        if (TextUtils.isEmpty(result)) return null;
        return JsonUtil.getEntityList(result, EduItem.class);
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<EduItem> getDataFromServer() {
        ResponseBody<List<EduItem>> response = StaticDataApiImpl.getInstance().getEduDegreeList(getToken());
        // Null unless the response exists and its code is 200.
        if (response != null && response.getCode() == 200) {
            return response.getData();
        }
        return null;
    }

    @Override
    public void loadDataInDisk(List<EduItem> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.EDU_DEGREE.name(), JsonUtil.toJson(data));
    }

    @Override
    public List<EduItem> getDataNonNull(Context context) {
        List<EduItem> datas = getData(context);
        // Never returns null to the caller: a null from getData becomes a new empty list.
        return datas == null ? new ArrayList<EduItem>() : datas;
    }

}
