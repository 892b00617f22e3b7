/*
 * Holds the company-welfare list as one shared LOCAL_FIRST holder, stored as JSON through
 * SharedPreUtil under the COMPANY_WELFARE key. It is fetched from the static-data API without
 * passing a token. Each time data reaches loadDataInMemory, it builds two views. One groups
 * welfare entries by category, with categories in the order they first appear. The other maps each
 * title to its entry. The getters call loadData before returning either view.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Welfare;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompanyWelfareItemHolder extends BasicDataHolder<List<Welfare>> {

    /**
     * groupedWelfare is a LinkedHashMap so category order follows the server list, not hash order.
     */
    public CompanyWelfareItemHolder () {
        strategy = Strategy.LOCAL_FIRST;
        groupedWelfare = new LinkedHashMap<>();
        welfareMap = new HashMap<>();
    }

    public static final CompanyWelfareItemHolder INSTANCE = new CompanyWelfareItemHolder();

    public Map<String, List<Welfare>> groupedWelfare;

    public Map<String, Welfare> welfareMap;


    /**
     * Returns the current grouping after loadData; a reload swaps in a new map and lists.
     */
    public Map<String, List<Welfare>> getGroupedWelfare(Context context) {
        loadData(context);
        return groupedWelfare;
    }

    public Map<String, Welfare> getWelfareMap(Context context) {
        loadData(context);
        return welfareMap;
    }

    @Override
    public List<Welfare> getDataFromDisk(Context context) {
        String result = SharedPreUtil.getString(context, CommonDataType.COMPANY_WELFARE.name());
        // An empty or missing stored string returns null without parsing.
        if (TextUtils.isEmpty(result)) return null;
        return JsonUtil.getEntityList(result, Welfare.class);
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public List<Welfare> getDataFromServer() {
        ResponseBody<List<Welfare>> response = StaticDataApiImpl.getInstance().getCompanyWelfare();
        // Data comes back only for a non-null response with code 200.
        if (response != null && response.getCode() == 200) {
            return response.getData();
        }
        return null;
    }

    @Override
    public void loadDataInDisk(List<Welfare> data, Context context) {
        SharedPreUtil.putString(context, CommonDataType.COMPANY_WELFARE.name(), JsonUtil.toJson(data));
    }

    @Override
    public void loadDataInMemory(List<Welfare> data) {
        super.loadDataInMemory(data);

        // The input (X,a), (Y,b), (X,c) groups into X:[a, c] then Y:[b]; each group keeps server
        // order. A category key is created on its first entry only. In welfareMap a repeated title
        // keeps the later entry. Null data leaves both maps empty.
        groupedWelfare = new LinkedHashMap<>();
        welfareMap = new HashMap<>();
        if (data != null) {
            for (Welfare welfare : data) {
                List<Welfare> wfs = groupedWelfare.get(welfare.getCategory());
                if (wfs == null) {
                    wfs = new ArrayList<>();
                    groupedWelfare.put(welfare.getCategory(), wfs);
                }
                wfs.add(welfare);
                welfareMap.put(welfare.getTitle(), welfare);
            }
        }
    }

    @Override
    public List<Welfare> getDataNonNull(Context context) {
        // Falls back to a new empty list when getData yields null.
        List<Welfare> datas = getData(context);
        return datas == null ? new ArrayList<Welfare>() : datas;
    }


}
