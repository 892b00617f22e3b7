/*
 * Declares the phone-based account calls: requesting SMS codes for login or for a mobile change,
 * logging in with a code, and changing the mobile number. The two code requests take an Android
 * Context.
 */
package com.hyphenate.common.api;

import android.content.Context;

import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.SMSRequest;
import com.hyphenate.common.model.VerifyCode;

public interface LoginApi extends RestfulApi{

    ResponseBody<LoginResponse> postSMSCodeLogin(RequestInfo<String> requestInfo);

    ResponseBody postChangeMobile(RequestInfo<String> requestInfo);

    ResponseBody<VerifyCode> postSMSCodeChangeMobile(RequestInfo<SMSRequest> requestInfo, Context context);

    ResponseBody<VerifyCode> postSMSCode(RequestInfo<SMSRequest> requestInfo, Context context);

}
