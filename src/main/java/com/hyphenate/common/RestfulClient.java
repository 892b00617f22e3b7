/*
 * Wraps one shared OkHttp client to send blocking DELETE, GET, PATCH and POST calls to full URLs.
 * Each method builds a request, adds the access-token header when a token is given, runs it on the
 * calling thread and hands back the raw OkHttp response. An IOException is logged and turned into
 * a null return, so callers must check for null before reading the status code. PATCH and POST
 * accept a String, a ready RequestBody, or any other object, which is serialized to JSON.
 */
package com.hyphenate.common;

import android.util.Log;

import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.utils.JsonUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestfulClient {
    public static final String TAG = "RESTFUL";

    public static final MediaType JSON
            = MediaType.parse("application/json;charset=utf-8");

    /**
     * Eagerly created singleton returned by getInstance; the public constructor still allows
     * separate instances, each building its own OkHttp client and connection pool.
     */
    public static final RestfulClient RESTFUL_CLIENT = new RestfulClient();

    /**
     * Stays null if the builder throws; that exception is only logged.
     */
    public OkHttpClient client = null;

    public RestfulClient() {
        init();
    }

    /**
     * Get an instance of Restful client.
     */
    public static RestfulClient getInstance() {
        return RESTFUL_CLIENT;
    }

    private void init() {
        try {
            // Connect and read time out after 10 seconds, writes after 60; OkHttp retries failed
            // connections.
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();


        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public <T> Response sendDeleteRequest(String token, String url) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        if (token != null)
            requestBuilder.addHeader("access-token", token);

        Request request = requestBuilder.delete().build();

        Response response = null;
        try {
            // execute() blocks until the response headers arrive, so this must run off the Android
            // main thread; the caller owns the returned response and should close its body.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return response;
    }

    public <T> Response sendGetRequest(String token, String url) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        if (token != null)
            requestBuilder.addHeader("access-token", token);

        Request request = requestBuilder.build();

        Response response = null;
        Log.i(TAG, "get url:" + url);
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return response;
    }

    public <T> Response sendPatchRequest(RequestInfo<T> info, String url) {
        RequestBody requestBody = null;

        String body = "";

        // A String is sent as-is with the JSON media type, a RequestBody passes through untouched,
        // and anything else goes through JsonUtil.toJson; in the RequestBody case the logged body
        // stays empty.
        if (info.getRequestBody() instanceof String) {
            body = (String) info.getRequestBody();
            requestBody = RequestBody.create(JSON, body);
        } else if (info.getRequestBody() instanceof RequestBody) {
            requestBody = (RequestBody) info.getRequestBody();
        } else {
            body = JsonUtil.toJson(info.getRequestBody());
            requestBody = RequestBody.create(JSON, body);
        }

        Log.i(TAG, "patch body:" + body);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        if (info.getToken() != null) {
            requestBuilder.addHeader("access-token", info.getToken());
        }

        Request request = requestBuilder
                .patch(requestBody)
                .build();

        Response response = null;

        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return response;
    }

    public <T> Response sendPostRequest(RequestInfo<T> info, String url) {
        // Delegates with null client and deviceId, so neither of those headers is added.
        return sendPostRequest(info, url, null, null);
    }

    public <T> Response sendPostRequest(RequestInfo<T> info, String url, String client, String deviceId) {
        RequestBody requestBody = null;

        String body = "";

        if (info.getRequestBody() instanceof String) {
            body = (String) info.getRequestBody();
            requestBody = RequestBody.create(JSON, body);
        } else if (info.getRequestBody() instanceof RequestBody) {
            requestBody = (RequestBody) info.getRequestBody();
        } else {
            body = JsonUtil.toJson(info.getRequestBody());
            requestBody = RequestBody.create(JSON, body);
        }

        Log.i(TAG, "post body:" + body);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        if (info.getToken() != null) {
            requestBuilder.addHeader("access-token", info.getToken());
        }
        // This parameter shadows the OkHttp field, which is why the call below goes through
        // this.client.
        if (client != null) {
            requestBuilder.addHeader("client", client);
        }
        if (deviceId != null) {
            requestBuilder.addHeader("deviceId", deviceId);
        }

        Request request = requestBuilder
                .post(requestBody)
                .build();

        // Logs only the deviceId header, or null when none was added.
        Log.i(TAG, "request:" + request.header("deviceId"));
        Response response = null;

        try {
            response = this.client.newCall(request).execute();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return response;
    }

}
