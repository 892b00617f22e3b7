/*
 * Fetches interview data with two GET calls through the shared RestfulClient. One returns the
 * interview record and the other returns the video room details at "interview/{id}/jwt". Both take
 * the same steps: a null or non-200 reply goes to faultResponse(response). Otherwise the body is
 * read once and parsed with a Gson TypeToken into the matching ResponseBody, and any exception
 * along the way becomes faultResponse(e). The record body is logged in full; the room body is not.
 */
package com.hyphenate.common.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewRoomResponse;
import com.hyphenate.common.utils.JsonUtil;

import java.lang.reflect.Type;

import okhttp3.Response;

public class InterviewApiImpl implements InterviewApi {

    public static final String TAG = "InterviewApi";
    public static final InterviewApi INSTANCE = new InterviewApiImpl();

    public static InterviewApi getInstance() {
        return INSTANCE;
    }

    @Override
    public ResponseBody<Interview> getInterview(int interviewId, String user_id) {
        // interviewId 12 gives PREFIX + "interview/12".
        String url = PREFIX + "interview/" + interviewId;
        ResponseBody<Interview> interviewResponseBody;

        Response response = RestfulClient.getInstance().sendGetRequest(user_id, url);
        if (null == response || response.code() != 200) {
            interviewResponseBody = faultResponse(response);
        } else {
            try {
                // OkHttp allows string() once per body, so the text is kept for both the log and
                // the parse.
                String string = response.body().string();
                Log.i(TAG, "获取到指定的面试记录：" + string);
                Type type = new TypeToken<ResponseBody<Interview>>() {
                }.getType();
                interviewResponseBody = JsonUtil.getEntity(string, type);
            } catch (Exception e) {
                interviewResponseBody = faultResponse(e);
            }
        }

        return interviewResponseBody;

    }

    @Override
    public ResponseBody<InterviewRoomResponse> getInterviewRoom(int interviewId, String user_id) {

        ResponseBody<InterviewRoomResponse> interviewRoomResponseResponseBody;

        // The room endpoint appends "/jwt" to the interview path: id 12 gives "interview/12/jwt".
        String url = PREFIX + "interview/" + interviewId + "/jwt";
        Response response = RestfulClient.getInstance().sendGetRequest(user_id, url);
        if (null == response || response.code() != 200) {
            interviewRoomResponseResponseBody = faultResponse(response);
        } else {
            try {
                String string = response.body().string();
                // the body carries the room token, so it is not written to the log
                Log.i(TAG, "获取到视频面试信息");
                Type type = new TypeToken<ResponseBody<InterviewRoomResponse>>() {
                }.getType();
                interviewRoomResponseResponseBody = JsonUtil.getEntity(string, type);
            } catch (Exception e) {
                interviewRoomResponseResponseBody = faultResponse(e);
            }
        }

        return interviewRoomResponseResponseBody;
    }


}
