/*
 * Wraps the server's company endpoints as synchronous calls. Each call builds a URL from PREFIX,
 * sends it through the shared RestfulClient and turns the reply into a ResponseBody. Every method
 * takes the same path: a null or non-200 response goes to faultResponse(response). Otherwise the
 * body text is read once and parsed with a Gson TypeToken that carries the full generic type, and
 * any exception while reading or parsing goes to faultResponse(e). The three company-name lookups
 * share one private helper that differs only in the type query parameter. The class holds no
 * mutable state, so the single INSTANCE is shared by all callers.
 */
package com.hyphenate.common.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.PrivacyCompany;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyAdmin;
import com.hyphenate.common.model.company.CompanyPrivacy;
import com.hyphenate.common.model.company.CompanyRecommendRequest;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.model.company.CompanySearchRequest;
import com.hyphenate.common.model.company.CompanySummaryData;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.model.recruiter.RecruiterSummary;
import com.hyphenate.common.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;

public class CompanyApiImpl implements CompanyApi {
    /**
     * Created when the class loads; getInstance hands back this same object every time.
     */
    public static final CompanyApiImpl INSTANCE = new CompanyApiImpl();
    public final String TAG = "CompanyApi";

    public static CompanyApiImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Backs getCompanies (type 1), getCompanyNames (type 0) and getExactCompanyByFullName (type
     * 3), and the key text is placed straight after "key=".
     */
    private ResponseBody<List<PrivacyCompany>> getCompanyNames(String user_id, String key, int type) {
        String url = PREFIX + "company?key=" + key;
        // Only a positive type adds the parameter, so type 0 sends no type at all: key "abc" with
        // type 0 gives "company?key=abc", while type 3 gives "company?key=abc&type=3".
        if (type > 0) {
            url += ("&type=" + type);
        }
        ResponseBody<List<PrivacyCompany>> body = null;
        Response response = RestfulClient.getInstance().sendGetRequest(user_id, url);
        // Checking null first keeps response.code() from running on a missing response, and any
        // status other than exactly 200, other 2xx codes included, takes the fault path.
        if (null == response || response.code() != 200) {
            return faultResponse(response);
        }
        try {
            // OkHttp's string() reads and closes the body, so it can be called only once; the text
            // is kept in json for both the log and the parse.
            String json = response.body().string();
            Log.i(TAG, "获取公司名称列表：" + json);
            // The anonymous TypeToken subclass keeps List<PrivacyCompany> at runtime, which
            // erasure would otherwise drop, so Gson builds PrivacyCompany objects instead of
            // generic maps.
            Type type1 =
                    new TypeToken<ResponseBody<List<PrivacyCompany>>>() {
                    }.getType();
            body = JsonUtil.getEntity(json, type1);
        } catch (Exception e) {
            body = faultResponse(e);
        }
        return body;
    }


    @Override
    public ResponseBody<List<PrivacyCompany>> getCompanies(String user_id, String key) {
        // Type 1 appends "&type=1" to the name lookup.
        return getCompanyNames(user_id, key, 1);
    }

    @Override
    public ResponseBody<Company> getCompany(int companyId, String userId) {
        // companyId is a path segment: id 42 gives PREFIX + "company/42".
        String url = PREFIX + "company/" + companyId;
        Response response = RestfulClient.getInstance().sendGetRequest(userId, url);
        ResponseBody<Company> companyResponseBody;
        // Logs the Response object before the null check; string concatenation prints "null" when
        // no response arrived.
        Log.i(TAG, "GET公司信息返回信息：" + response);
        if(null == response || response.code() != 200) {
            companyResponseBody = faultResponse(response);
        }else{
            try {
                String s = response.body().string();
                Log.i(TAG, "GET公司信息返回信息：" + s);
                companyResponseBody = JsonUtil.getEntity(s, new TypeToken<ResponseBody<Company>>() {}.getType());
            } catch (Exception e) {
                companyResponseBody = faultResponse(e);
            }
        }

        return companyResponseBody;

    }

    @Override
    public ResponseBody<List<Address>> getCompanyAddresses(String user_id, int companyId) {
        ResponseBody<List<Address>> body;

        // Same request as getCompanyAddressesByCompany except the type query value, "position"
        // here and "detail" there.
        String url = PREFIX + "company/" + companyId + "/address?type=position";
        Response response = RestfulClient.getInstance().sendGetRequest(user_id, url);
        Log.i(TAG, "获取职位的地址列表：" + response);
        if (null == response || response.code() != 200) {
            body = faultResponse(response);
        } else {
            try {
                String json = response.body().string();
                // This branch writes the raw body to standard output rather than through Log.
                System.out.println("获取职位的地址列表：" + json);
                body = JsonUtil.getEntity(json, new TypeToken<ResponseBody<List<Address>>>() {
                }.getType());
            } catch (Exception e) {
                body = faultResponse(e);
            }
        }
        return body;
    }

    @Override
    public ResponseBody<List<Address>> getCompanyAddressesByCompany(String user_id, int companyId) {
        ResponseBody<List<Address>> body;
        // The two literals join into "company/{id}/address?type=detail".
        String url = PREFIX + "company/" + companyId + "/address?" + "type=detail";
        Response response = RestfulClient.getInstance().sendGetRequest(user_id, url);
        Log.i(TAG, "获取职位的地址列表：" + response);
        if (null == response || response.code() != 200) {
            body = faultResponse(response);
        } else {
            try {
                String json = response.body().string();

                body = JsonUtil.getEntity(json, new TypeToken<ResponseBody<List<Address>>>() {
                }.getType());
            } catch (Exception e) {
                body = faultResponse(e);
            }
        }
        return body;
    }

    @Override
    public ResponseBody<CompanyAdmin> getCompanyAdmin(int companyId, String userId) {
        // The admin path puts "admin" before the id: companyId 7 gives "company/admin/7".
        String url = PREFIX + "company/admin/" + companyId;
        Response response = RestfulClient.getInstance().sendGetRequest(userId, url);

        ResponseBody<CompanyAdmin> companyAdminResponseBody;

        Log.i(TAG, "GET公司管理员信息返回信息：" + response);
        if(null == response || response.code() != 200) {
            companyAdminResponseBody = faultResponse(response);
        }else{
            try {
                String s = response.body().string();
                Log.i(TAG, "GET公司管理员信息返回信息：" + s);
                companyAdminResponseBody = JsonUtil.getEntity(s, new TypeToken<ResponseBody<CompanyAdmin>>() {}.getType());
            } catch (Exception e) {
               companyAdminResponseBody = faultResponse(e);
            }
        }

        return companyAdminResponseBody;

    }

    @Override
    public ResponseBody<List<PrivacyCompany>> getCompanyNames(String user_id, String key) {
        // Type 0 leaves the type parameter off, unlike getCompanies and getExactCompanyByFullName.
        return getCompanyNames(user_id, key, 0);
    }

    @Override
    public ResponseBody<List<CompanyPrivacy>> getCompanyPrivacies(String user_id, String token) {
        // user_id only fills the path here, and token is what sendGetRequest gets as its first
        // argument, whereas most methods in this class pass the user id there.
        String url = PREFIX + "user/" + user_id + "/shield-company";
        ResponseBody<List<CompanyPrivacy>> body;

        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "获取到的屏蔽公司列表：" + response);
        if (null == response || response.code() != 200) {
            body = faultResponse(response);
        } else {
            try {
                body = JsonUtil.getEntity(response.body().string(), new TypeToken<ResponseBody<List<CompanyPrivacy>>>() {
                }.getType());
            } catch (Exception e) {
               body = faultResponse(e);
            }
        }
        return body;
    }

    @Override
    public ResponseBody<List<PrivacyCompany>> getExactCompanyByFullName(String user_id, String name) {
        // Type 3 sends "&type=3" with the full name as the key.
        return getCompanyNames(user_id, name, 3);
    }

    @Override
    public ResponseBody<List<RecruiterSummary>> getRecruiterList(int posId, String userId, String token){
        ResponseBody<List<RecruiterSummary>> responseBody;
        // posId fills the company segment and userId the outId query, while token goes to the
        // client: posId 5 and userId "u1" give "company/5/recruiter?outId=u1".
        String url = PREFIX + "company/" + posId + "/recruiter?outId=" + userId;
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "获取公司招聘官列表：" + response);
        if(null == response || response.code() != 200) {
            responseBody = faultResponse(response);
        }else{
            try {
                responseBody = JsonUtil.getEntity(response.body().string(), new TypeToken<ResponseBody<List<RecruiterSummary>>>() {}.getType());
            } catch (Exception e) {
               responseBody = faultResponse(e);
            }
        }

        return responseBody;
    }

    @Override
    public ResponseBody<CompanyResponse> postCompany(RequestInfo<Company> requestInfo){
        String url = PREFIX + "company";
        // The whole RequestInfo is handed to sendPostRequest, which turns it into the request sent
        // to "company".
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
        ResponseBody<CompanyResponse> body;

        Log.i(TAG, "POST公司信息返回信息：" + response);
        if(null == response || response.code() != 200) {
            body = faultResponse(response);
        } else{
            try {
                String s = response.body().string();
                body = JsonUtil.getEntity(s, new TypeToken<ResponseBody<CompanyResponse>>() {}.getType());
            } catch (Exception e) {
                body = faultResponse(e);
            }
        }

        return body;
    }

    @Override
    public ResponseBody<CompanySummaryData> postCompanyRecommend(RequestInfo<CompanyRecommendRequest> requestInfo) {
        ResponseBody<CompanySummaryData> responseBody;

        // Recommend and search share one shape, a POST to "company/_recommend" or
        // "company/_search" whose reply is parsed as CompanySummaryData.
        String url = PREFIX + "company/_recommend";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
        Log.i(TAG, "请求公司推荐返回信息："+response);

        if(null == response || response.code() != 200) {
            responseBody = faultResponse(response);
        }else{
            try {
                String s = response.body().string();
                responseBody = JsonUtil.getEntity(s, new TypeToken<ResponseBody<CompanySummaryData>>() {}.getType());
            } catch (Exception e) {
                responseBody = faultResponse(e);
            }
        }

        return responseBody;
    }

    @Override
    public ResponseBody<CompanySummaryData> postCompanySearch(RequestInfo<CompanySearchRequest> requestInfo) {
        ResponseBody<CompanySummaryData> responseBody;

        String url = PREFIX + "company/_search";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
        Log.i(TAG, "请求公司搜索返回信息："+response);

        if(null == response || response.code() != 200) {
            responseBody = faultResponse(response);
        }else{
            try {
                String s = response.body().string();
                responseBody = JsonUtil.getEntity(s, new TypeToken<ResponseBody<CompanySummaryData>>() {}.getType());
            } catch (Exception e) {
                responseBody = faultResponse(e);
            }
        }


        return responseBody;
    }

    @Override
    public ResponseBody<List<KeywordResponse>> searchCompanyItem(String user_id, String key) {
        ResponseBody<List<KeywordResponse>> body;
        // Sends the keyword in the URL to the "es/company" endpoint and parses KeywordResponse
        // items; this method writes no log line.
        String url = PREFIX + "es/company?keyword=" + key;

        Response response = RestfulClient.getInstance().sendGetRequest(user_id, url);


        if (null == response || response.code() != 200) {
            body = faultResponse(response);
        } else {
            try {
                body = JsonUtil.getEntity(response.body().string(), new TypeToken<ResponseBody<List<KeywordResponse>>>() {
                }.getType());
            } catch (Exception e) {
                body = faultResponse(e);
            }
        }
        return body;
    }

    @Override
    public ResponseBody<ResponseId> addPrivacyCompanies(RequestInfo<RequestBody> requestInfo) {

        // The shield-company path owner comes from requestInfo.getUuid(), so the uuid must be set
        // on the request before this call.
        String user_id = requestInfo.getUuid();
        String url = PREFIX + "user/" + user_id + "/shield-company";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
        Log.i(TAG, "添加屏蔽公司返回：" + response);
        ResponseBody<ResponseId> body;
        if (null == response || response.code() != 200) {
            body = faultResponse(response);
        } else {
            try {
                body = JsonUtil.getEntity(response.body().string(), new TypeToken<ResponseBody<ResponseId>>() {
                }.getType());
            } catch (Exception e) {
                body = faultResponse(e);
            }
        }
        return body;
    }

    @Override
    public ResponseBody<ResponseId> deletePrivacyCompanies(RequestInfo<RequestBody> requestInfo) {
        // As in addPrivacyCompanies, the uuid on requestInfo picks the user path.
        String user_id = requestInfo.getUuid();

        // Removal posts to the "_delete" sub-path rather than using an HTTP DELETE, and it parses
        // the same ResponseId wrapper as adding.
        String url = PREFIX + "user/" + user_id + "/shield-company/_delete";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo,url);
        Log.i(TAG, "删除屏蔽公司：" + response);
        ResponseBody<ResponseId> body;
        if (null == response || response.code() != 200) {
            body = faultResponse(response);
        } else {
            try {
                body = JsonUtil.getEntity(response.body().string(), new TypeToken<ResponseBody<ResponseId>>() {
                }.getType());
            } catch (Exception e) {
                body = faultResponse(e);
            }
        }
        return body;
    }
}
