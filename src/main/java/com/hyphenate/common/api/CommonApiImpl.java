/*
 * Implements CommonApi by building URLs under RestfulApi.PREFIX, sending them through the shared
 * RestfulClient and parsing the JSON reply with JsonUtil into a ResponseBody of the declared type.
 * Every method follows the same path: a null or non-200 response, or any exception while reading
 * and parsing, is passed to faultResponse, and its result is returned instead of throwing. Only
 * getAndResumeConversation returns null, when its id is missing; the other id checks return a
 * fault built from a new Exception. All calls block the calling thread.
 */
package com.hyphenate.common.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.Customer;
import com.hyphenate.common.model.Report;
import com.hyphenate.common.model.ReportCategory;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public class CommonApiImpl implements CommonApi {
    /**
     * Shared instance returned by getInstance; the class keeps no per-call state in fields.
     */
    public static final CommonApi INSTANCE = new CommonApiImpl();

    public CommonApiImpl() {
    }

    public static CommonApi getInstance() {
        return INSTANCE;
    }

    public final String TAG = "CommonApi";

    @Override
    public ResponseBody<Conversation> getAndResumeConversation(String token, String conversationId) {
        // A missing id yields null rather than a fault response, so callers must check for null as
        // well.
        if (conversationId == null || conversationId.isEmpty()) return null;

        String url = RestfulApi.PREFIX + "conversation/missing/" + conversationId;
        RestfulClient client = RestfulClient.getInstance();
        Response response = client.sendGetRequest(token, url);
        if (response == null || response.code() != 200) {
            return faultResponse(response);
        }

        try {
            // The anonymous TypeToken subclass keeps the generic argument, letting the parser
            // build a ResponseBody whose data is a Conversation.
            Type type = new TypeToken<ResponseBody<Conversation>>() {
            }.getType();
            // body().string() reads and consumes the body, so it can be read only once.
            return JsonUtil.getEntity(response.body().string(), type);
        } catch (Exception e) {
            return faultResponse(e);
        }
    }

    @Override
    public ResponseBody<List<Report>> getReportLists(String uuid, String token, Integer type) {
        if (uuid == null || uuid.isEmpty()) return faultResponse(new Exception("访问异常，请稍后重试"));
        String url;
        // type must be non-null because it is unboxed here; 1 selects the user/{uuid}/inform path,
        // and any other value selects recruiter/{uuid}/inform/user.
        if (type == 1) {
            url = RestfulApi.PREFIX + "user/" + uuid + "/inform";
        } else {
            url = RestfulApi.PREFIX + "recruiter/" + uuid + "/inform/user";
        }
        RestfulClient client = RestfulClient.getInstance();
        Response response = client.sendGetRequest(token, url);
        Log.i(TAG, "获取到的举报列表：" + response);
        if (response == null || response.code() != 200) {
            return faultResponse(response);
        }

        try {
            Type newtype = new TypeToken<ResponseBody<List<Report>>>() {
            }.getType();
            return JsonUtil.getEntity(response.body().string(), newtype);
        } catch (Exception e) {
            return faultResponse(e);
        }
    }

    @Override
    public ResponseBody<List<ReportCategory>> getUserReportCategory(String uuid, String token, Integer type) {
        // type goes into the query string as-is: type 2 gives PREFIX + "inform/category?type=2",
        // and a null type gives "type=null".
        String url = RestfulApi.PREFIX + "inform/category?type="+type;
        RestfulClient client = RestfulClient.getInstance();
        Response response = client.sendGetRequest(token, url);
        Log.i(TAG, "获取到的举报理由分类列表：" + response);
        if (response == null || response.code() != 200) {
            return faultResponse(response);
        }

        try {
            // The body is read into a string once so it can be both logged and parsed.
            String strUs = response.body().string();
            Log.i(TAG, "详细列表信息：" + strUs);
            Type type1 = new TypeToken<ResponseBody<List<ReportCategory>>>() {
            }.getType();
            return JsonUtil.getEntity(strUs, type1);
        } catch (Exception e) {
            return faultResponse(e);

        }
    }
    @Override
    public ResponseBody<ResponseId> postCustomer(RequestInfo<Customer> requestInfo) {
        String url = RestfulApi.PREFIX + "feedback";
        RestfulClient client = RestfulClient.getInstance();
        Response response = client.sendPostRequest(requestInfo, url);

        if (response == null || response.code() != 200) {
            return faultResponse(response);
        }

        try {
            String strUs = response.body().string();
            Log.i(TAG, "反馈返回信息：" + strUs);
            Type type = new TypeToken<ResponseBody>() {}.getType();
            return JsonUtil.getEntity(strUs, type);
        } catch (Exception e) {
            return faultResponse(e);
        }
    }
    /**
    * type：1 举报职位，2 举报公司，其它 举报用户
    */
    @Override
    public ResponseBody<ResponseId> postReport(RequestInfo<Report> requestInfo,Integer type) {
        // The uuid comes from the request itself, and a missing one stops the call before any
        // network use.
        String uuid = requestInfo.getUuid();
        if (uuid == null || uuid.isEmpty()) return faultResponse(new Exception("访问异常，请稍后重试"));
        String url;
        // For example, type 2 with uuid "u1" posts to PREFIX + "user/u1/inform/company"; type must
        // be non-null for these comparisons.
        if (type==1){
            url = RestfulApi.PREFIX + "user/"+ uuid +"/inform/position";
        }else if (type==2){
            url = RestfulApi.PREFIX + "user/"+ uuid +"/inform/company";
        }else {
            url = RestfulApi.PREFIX + "recruiter/"+ uuid +"/inform/user";
        }

        RestfulClient client = RestfulClient.getInstance();
        Response response = client.sendPostRequest(requestInfo, url);

        if (response == null || response.code() != 200) {
            return faultResponse(response);
        }

        try {
            String strUs = response.body().string();
            Log.i(TAG, "用户基本信息返回信息：" + strUs);
            Type type1 = new TypeToken<ResponseBody<ResponseId>>() {}.getType();
            return JsonUtil.getEntity(strUs, type1);
        } catch (Exception e) {
            return faultResponse(e);
        }
    }
}
