/*
 * Implements ConversationApi with one GET to "conversation/{id}" through the shared RestfulClient.
 * A null or non-200 reply goes to faultResponse(response). Otherwise the body is read once, logged
 * and parsed into ResponseBody<Conversation>. Read or parse exceptions become faultResponse(e).
 */
package com.hyphenate.common.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.lang.reflect.Type;

import okhttp3.Response;

public class ConversationApiImpl implements ConversationApi{

    /**
     * Uses the same "InterviewApi" log tag as InterviewApiImpl, so lines from both classes appear
     * under one tag filter.
     */
    public static final String TAG = "InterviewApi";
    public static final ConversationApi INSTANCE = new ConversationApiImpl();

    public static ConversationApi getInstance(){return INSTANCE;}

    @Override
    public ResponseBody<Conversation> getConversation(String conversation, String user_id) {
        // The first argument, named interviewId in the interface, fills the conversation path
        // segment here: "c1" gives PREFIX + "conversation/c1".
        String url = PREFIX + "conversation/" + conversation;
        ResponseBody<Conversation> responseBody;

        Response response = RestfulClient.getInstance().sendGetRequest(user_id, url);

        if(null == response || response.code() != 200) {
            responseBody = faultResponse(response);
        }else{
            try {
                String source = response.body().string();
                Log.i(TAG, "获取到指定的会话记录：" + source);
                Type type = new TypeToken<ResponseBody<Conversation>>() {
                }.getType();
                responseBody = JsonUtil.getEntity(source, type);
            } catch (Exception e) {
                responseBody = faultResponse(e);
            }
        }

        return responseBody;
    }


}
