/*
 * Implements phone login and mobile-number change as synchronous POSTs through the shared
 * RestfulClient. Each method posts the given RequestInfo to its own path under PREFIX and sends a
 * null or non-200 reply to faultResponse(response). Otherwise it reads the body once and parses it
 * into a ResponseBody, and read or parse exceptions become faultResponse(e). The two SMS-code
 * requests also read the device's Android ID from the Context and pass it to sendPostRequest as an
 * extra argument, together with the string "android".
 */
package com.hyphenate.common.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.SMSRequest;
import com.hyphenate.common.model.VerifyCode;
import com.hyphenate.common.utils.CommonUtils;
import com.hyphenate.common.utils.JsonUtil;

import okhttp3.Response;

public class LoginApiImpl implements LoginApi{

    public static final String TAG = "LOGIN";
    public static final LoginApi INSTANCE = new LoginApiImpl();
    public static LoginApi getInstance(){return INSTANCE;}

    @Override
    public ResponseBody<LoginResponse> postSMSCodeLogin(RequestInfo<String> requestInfo) {

        ResponseBody<LoginResponse> responseBody;

        // The RequestInfo carries its payload as a String, so the caller supplies the login body
        // text itself.
        String url = PREFIX + "login/phone";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
        Log.i(TAG, "用户短信验证码登录返回信息：" + response);
        if(null == response || response.code() != 200) {
            responseBody = faultResponse(response);
        }else{
            try {
                // string() consumes the OkHttp body, so it is read once into s before parsing.
                String s = response.body().string();
                responseBody = JsonUtil.getEntity(s, new TypeToken<ResponseBody<LoginResponse>>() {}.getType());
            } catch (Exception e) {
                responseBody = faultResponse(e);
            }
        }

        return responseBody;
    }

    @Override
    public ResponseBody postChangeMobile(RequestInfo<String> requestInfo){
        ResponseBody responseBody;
        String url = PREFIX + "common/change-mobile";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);

        Log.i(TAG, "修改手机号返回信息：" + response);

        if(null == response || response.code() != 200) {
            responseBody = faultResponse(response);
        }else{
            try {
                String s = response.body().string();
                // The TypeToken names a raw ResponseBody with no data type, so Gson fills data
                // with its default mapping for an unknown type, such as a map for a JSON object.
                responseBody = JsonUtil.getEntity(s,new TypeToken<ResponseBody>() {}.getType());
            } catch (Exception e) {
                responseBody = faultResponse(e);
            }
        }


        return responseBody;
    }

    @Override
    public ResponseBody<VerifyCode> postSMSCodeChangeMobile(RequestInfo<SMSRequest> requestInfo, Context context) {

        ResponseBody<VerifyCode> responseBody;
        // The Context is needed only to look up the Android ID, which goes to the client alongside
        // the platform name "android".
        String androidId = CommonUtils.getAndroidId(context);
        String url = PREFIX + "sms/change-mobile";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url, "android", androidId);

        Log.i(TAG, "更换手机号发送验证码返回信息：" + response);

        if(null == response || response.code() != 200) {
            responseBody = faultResponse(response);
        }else{
            try {
                String s = response.body().string();
                // Parsing with the full generic type, so data is a VerifyCode object as the
                // return type says.
                responseBody = JsonUtil.getEntity(s, new TypeToken<ResponseBody<VerifyCode>>() {}.getType());
            } catch (Exception e) {
                responseBody = faultResponse(e);
            }
        }

        return responseBody;
    }
    @Override
    public ResponseBody<VerifyCode> postSMSCode(RequestInfo<SMSRequest> requestInfo, Context context) {

        ResponseBody<VerifyCode> verifyCodeResponseBody;
        String androidId = CommonUtils.getAndroidId(context);

        // Login codes go to "sms/login-code" and change-mobile codes to "sms/change-mobile"; both
        // send the same extra device arguments and parse a VerifyCode.
        String url = PREFIX + "sms/login-code";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url, "android", androidId);
        Log.i(TAG, "给手机发送验证码返回信息：" + response);

        if(null == response || response.code() != 200) {
            verifyCodeResponseBody = faultResponse(response);
        }else{
            try {
                String s = response.body().string();
                verifyCodeResponseBody = JsonUtil.getEntity(s, new TypeToken<ResponseBody<VerifyCode>>() {}.getType());
            } catch (Exception e) {
                verifyCodeResponseBody = faultResponse(e);
            }
        }

        return verifyCodeResponseBody;
    }
}
