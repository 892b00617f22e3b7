/*
 * Runs keyword searches by POSTing a one-field JSON body to "{index}/_search" under PREFIX through
 * the shared RestfulClient. The reply is parsed into a list of KeywordResponse. Failures take the
 * same faultResponse path as the other API classes.
 */
package com.hyphenate.common.api;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public class ElasticSearchApiImpl implements ElasticSearchApi {

    public static final ElasticSearchApi INSTANCE = new ElasticSearchApiImpl();

    public static ElasticSearchApi getInstance(){return INSTANCE;}

    /**
     * Command-line entry that runs one search for "java" in the "epin_keyword" index and prints
     * the parsed data.
     */
    public static void main(String[] args) {
        ResponseBody<List<KeywordResponse>> listResponseBody = ElasticSearchApiImpl.getInstance().keywordSearch("java", "epin_keyword");
        List<KeywordResponse> data = listResponseBody.getData();
        System.out.println(data);
    }

    @Override
    public ResponseBody<List<KeywordResponse>> keywordSearch(String key, String index) {
        ResponseBody<List<KeywordResponse>> body;
        // escape the keyword so it stays a single JSON string value
        String escapedKey = key == null ? null : key.replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: key a"b becomes {"keyword":"a\"b"}. A null key is concatenated as
        // the text null, giving {"keyword":"null"}.
        String param = "{\"keyword\":\""+escapedKey+"\"}";
        RequestInfo<String> requestInfo = new RequestInfo<>();
        requestInfo.setRequestBody(param);
        // index is the first path segment, so "epin_keyword" gives PREFIX +
        // "epin_keyword/_search".
        String url = PREFIX + index +"/_search";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo,url);
        if(null == response || response.code() != 200) {
            body = faultResponse(response);
        }else{

            try {
                String string = response.body().string();
                System.out.println(string);
                Type type = new TypeToken<ResponseBody<List<KeywordResponse>>>() {
                }.getType();
                body = JsonUtil.getEntity(string, type);
            } catch (Exception e) {
                body = faultResponse(e);
            }
        }

        return body;
    }
}
