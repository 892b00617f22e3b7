/*
 * Uploads images and voice recordings by POSTing a caller-built OkHttp RequestBody through the
 * shared RestfulClient. Each method refuses to send anything without a token. Otherwise it reads
 * the body once on HTTP 200 and parses it with Gson, and it hands every other outcome to the
 * inherited faultResponse.
 */
package com.hyphenate.common.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;

import java.net.HttpURLConnection;

import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadFileApiImpl implements UploadFileApi {
    public static final String TAG = "UserAPI";
    public static final UploadFileApi INSTANCE = new UploadFileApiImpl();

    public static UploadFileApi getInstance(){
        return INSTANCE;
    }

    @Override
    public ResponseBody<Image> uploadImage(RequestInfo<RequestBody> info) {
        String token = info.getToken();
        // A null or empty token returns null before any request is made, unlike network or parse
        // failures, which go through faultResponse. Callers must therefore check for null.
        if(token == null || token.isEmpty())return null;

        String url = PREFIX + "files/images";
        Response response = RestfulClient.getInstance().sendPostRequest(info, url);
        if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
            try {
                String responseBody = response.body().string();
                Log.i(TAG, "图片上传成功信息返回：" + responseBody);
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<Image>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<Image> uploadVoice(RequestInfo<RequestBody> info) {
        String token = info.getToken();
        if(token == null || token.isEmpty())return null;

        String url = PREFIX + "file/voices";
        Response response = RestfulClient.getInstance().sendPostRequest(info, url);
        if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
            try {
                String responseBody = response.body().string();
                Log.i(TAG, "语音上传成功信息返回：" + responseBody);
                // Voice results are parsed into the same Image model as pictures, so the returned
                // data holds only the fields Image defines.
                return JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<Image>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

}
