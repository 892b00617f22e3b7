/*
 * Fetches the app's reference lists (cities, business areas, certificates, company scale and
 * financing, welfare, education, experience, greetings, industries, job types, position status and
 * skills, salary, work status) and sends mail over REST. Every method follows the same path: it
 * builds a URL from PREFIX, sends one request through the shared RestfulClient and, on HTTP 200,
 * reads the body once and parses it with Gson into a ResponseBody of the declared type. A null
 * response, a non-200 code, or an exception while reading or parsing is handed to faultResponse
 * instead. No state is kept between calls.
 */
package com.hyphenate.common.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.GreetingItem;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ItemWithAlias;
import com.hyphenate.common.model.MailRequest;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.city.CityResponse;
import com.hyphenate.common.model.company.Welfare;
import com.hyphenate.common.model.user.EduItem;
import com.hyphenate.common.utils.JsonUtil;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Response;

/**
 * Holds no fields besides the two constants, so the shared INSTANCE carries no per-call state and
 * each call is independent.
 */
public class StaticDataApiImpl implements StaticDataApi {
    public static final String TAG = "StaticDataApi";
    /**
     * Eagerly created instance returned by getInstance(). The implicit constructor is still
     * public, so other instances can be made, and they behave the same way.
     */
    public static final StaticDataApi INSTANCE = new StaticDataApiImpl();

    public static StaticDataApi getInstance(){
        return INSTANCE;
    }

    @Override
    public ResponseBody<List<GenericType>> getAreasByCityCode(String cityCode, String token) {
        // cityCode is appended as is, so "A1" gives PREFIX + "city/business-area?cityCode=A1".
        // String concatenation turns a null cityCode into the text "null".
        String url = PREFIX + "city/business-area?cityCode=" + cityCode;
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        // Logs OkHttp's Response object, whose toString shows protocol, code, message and URL, not
        // the body, because the body stream may be read only once and is needed below.
        Log.d(TAG, "获取城市商圈信息：" + response);
        // Only 200 counts as success. Other 2xx codes such as 201 or 204 fall through to
        // faultResponse(response), and so does a null response.
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                // string() consumes the body stream, so it is read exactly once into this String.
                // A second read would fail.
                String responseBody = response.body().string();
                // The anonymous TypeToken subclass keeps the full generic type at runtime. Gson
                // needs it to build GenericType list elements instead of generic maps.
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<GenericType>>>(){}.getType());
            } catch (Exception e) {
                // Catches any exception from reading or parsing, including a null body or
                // malformed JSON, so nothing escapes this block to the caller.
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<GenericType>> getCertificates() {
        String url = PREFIX + "certification";
        // Passes null as the token. getCompanyWelfare, getIndustries, getIndustryFilterList,
        // getJobType and getPositionStatus do the same, while the other GET methods forward the
        // caller's token.
        Response response = RestfulClient.getInstance().sendGetRequest(null, url);
        Log.d(TAG, "查询证书列表：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<GenericType>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<CityResponse>> getCities(String token) {
        String url = PREFIX + "city";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.d(TAG, "获取城市信息：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                // The TypeToken must match the declared element type, here CityResponse. A
                // mismatch would only surface as a ClassCastException when callers read list
                // items.
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<CityResponse>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Item>> getCompanyScale(String token) {
        String url = PREFIX + "common/company-scale";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.d(TAG, "查询公司规模：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Item>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Item>> getCompanyStage(String token) {
        String url = PREFIX + "common/financing";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.d(TAG, "查询公司融资状况：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Item>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Welfare>> getCompanyWelfare() {
        String url = PREFIX + "common/welfare";
        Response response = RestfulClient.getInstance().sendGetRequest(null, url);
        Log.d(TAG, "查询公司福利静态数据：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Welfare>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<EduItem>> getEduDegreeList(String token) {
        String url = PREFIX + "common/education";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.d(TAG, "查询学历列表：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                // Education entries use their own EduItem model, while experience, scale and work
                // status lists use Item.
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<EduItem>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Item>> getExpList(String token) {
        String url = PREFIX + "common/work-experience";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.d(TAG, "查询工作经验列表：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Item>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }

        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<GreetingItem>> getGreetingItem(String token, int role) {
        String url = PREFIX + "greeting";
        // role is added as a query parameter only when it is positive. Role 2 requests
        // "greeting?role=2", while 0 or a negative value requests plain "greeting".
        if(role > 0)url = url + "?role=" + role;
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "查询招呼语：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                // Logs the body String already read rather than the stream, which could not be
                // read a second time for parsing.
                Log.i(TAG, "查询招呼语：" + responseBody);
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<GreetingItem>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<GenericType>> getIndustries() {
        String url = PREFIX + "industry";
        Response response = RestfulClient.getInstance().sendGetRequest(null, url);
        Log.d(TAG, "查询行业信息：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                // Also writes the raw body to standard output, in addition to the Log call above.
                System.out.println(responseBody);
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<GenericType>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Item>> getIndustryFilterList() {
        String url = PREFIX + "common/industry";
        Response response = RestfulClient.getInstance().sendGetRequest(null, url);
        Log.d(TAG, "查询行业过滤列表：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Item>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<GenericType>> getJobType() {
        String url = PREFIX + "position-type";
        Response response = RestfulClient.getInstance().sendGetRequest(null, url);
        Log.d(TAG, "查询职位信息：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<GenericType>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<ItemWithAlias>> getPositionStatus() {
        String url = PREFIX + "common/position-status";
        Response response = RestfulClient.getInstance().sendGetRequest(null, url);
        // Here and in getSalaryFilterList, nothing is logged before the status check. The body is
        // logged only on success, and a failure reaches faultResponse silently.
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                Log.d(TAG, "查询职位状态：" + responseBody);
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<ItemWithAlias>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Item>> getPositionTagByJobId(int jobId, String token) {
        // jobId becomes a path segment, so 15 gives PREFIX + "position-skill/15". Nothing rejects
        // zero or negative ids.
        String url = PREFIX + "position-skill/" + jobId;
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.d(TAG, "查询职位标签：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Item>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<ItemWithAlias>> getSalaryFilterList(String token) {
        String url = PREFIX + "common/salary";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                Log.d(TAG, "查询薪资过滤列表：" + responseBody);
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<ItemWithAlias>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Item>> getWorkStatus(String token) {
        String url = PREFIX + "common/work-status";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.d(TAG, "查询工作状态列表：" + response);
        if(response != null && response.code() == HttpURLConnection.HTTP_OK){
            try {
                String responseBody = response.body().string();
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Item>>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody sendMail(RequestInfo<MailRequest> info) {
        String url = PREFIX + "email";
        // The only POST in this class. The RequestInfo wrapping the MailRequest is passed whole to
        // sendPostRequest, so any token it carries travels with it.
        Response response = RestfulClient.getInstance().sendPostRequest(info, url);
        Log.i(TAG, "发送邮件返回：" + response);
        if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
            try {
                String responseBody = response.body().string();
                // Parsed with the raw ResponseBody type, matching sendMail's untyped return, so no
                // typed payload is built.
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

}
