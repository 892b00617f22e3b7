/*
 * Wraps the recruiter endpoints of the REST service. Each method builds a URL under PREFIX from
 * the recruiter uuid, sends it through the shared RestfulClient and, on an HTTP 200, parses the
 * body with a Gson TypeToken into a ResponseBody. A null response, any other status, or an
 * exception while reading or parsing is handed to faultResponse instead. Some calls also write
 * through to local SQLite caches: conversation lists and single conversations, the recruiter's
 * basic info, and the favorite and in-chat counts. Each of those writes happens only after parsing
 * succeeded.
 */
package com.hyphenate.common.api;

import android.content.Context;
import android.util.Log;

import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.sqlite.SQLiteConversationHelper;
import com.hyphenate.common.data.sqlite.SQLiteRecruiterHelper;
import com.hyphenate.common.model.ConversationResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import app.net.response.ResponseFaults;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RecruiterApiImpl implements RecruiterApi {
    public final static String TAG = "RecruiterApi";
    /**
     * Created eagerly when the class loads. The class has no instance fields, so every caller
     * sharing this one object carries no state from one request to the next.
     */
    public final static RecruiterApi INSTANCE = new RecruiterApiImpl();
    public static RecruiterApi getInstance() {
        return INSTANCE;
    }

    @Override
    public ResponseBody<List<Conversation>> getConversations(String uuid, String token) {
        // The parsed list is written to the conversation cache only after a successful parse. The
        // cache key is the uuid prefixed with "r", the same key postConversation uses, so both
        // write rows for the same owner.
        String requestUrl = PREFIX + "recruiter/" + uuid + "/conversation";
        Response response = RestfulClient.getInstance().sendGetRequest(token, requestUrl);
        Log.i(TAG, "通过uuid获取招聘官会话列表：" + response);
        if (response != null && response.code() == 200) {
            try {
                Type type = new TypeToken<ResponseBody<List<Conversation>>>(){}.getType();
                // OkHttp's string() consumes the body stream, so it can be read only once. Methods
                // that log the body first copy it into a local variable and then parse that copy.
                ResponseBody<List<Conversation>> result = JsonUtil.getEntity(response.body().string(), type);
                SQLiteConversationHelper.getInstance().batchInsertOrReplace(result.getData(), "r" + uuid);
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<List<Interview>> getInterviews(String uuid, String token) {
        String requestUrl = PREFIX + "recruiter/" + uuid + "/interview";
        Response response = RestfulClient.getInstance().sendGetRequest(token, requestUrl);
        Log.i(TAG, "获取到面试记录列表：" + response);
        if (response != null && response.code() == 200) {
            try {
                String body = response.body().string();
                Log.i(TAG, "获取到面试记录列表：" + body);
                Type type = new TypeToken<ResponseBody<List<Interview>>>(){}.getType();
                ResponseBody<List<Interview>> result = JsonUtil.getEntity(body, type);
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody leaveCompany(String oldRecruiterUuid, String newRecruiterUuid, String token) {
        String requestUrl = PREFIX + "recruiter/" + oldRecruiterUuid + "/leave";
        // JSONObject.quote escapes the id and wraps it in quotes, so "abc" yields {"inheritorId":
        // "abc"}. A null id goes through String.valueOf first and is sent as the quoted string
        // "null", not as JSON null.
        String json = "{\"inheritorId\": " + JSONObject.quote(String.valueOf(newRecruiterUuid)) + "}";
        RequestInfo<String> requestInfo = new RequestInfo<>();
        requestInfo.setRequestBody(json);
        requestInfo.setToken(token);
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, requestUrl);
        Log.i(TAG, "离开公司返回：" + response);
        if (response != null && response.code() == 200) {
            try {
                Type type = new TypeToken<ResponseBody>(){}.getType();
                ResponseBody result = JsonUtil.getEntity(response.body().string(), type);
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<Recruiter> getRecruiter(String uuid, String token) {
        String requestUrl = PREFIX + "recruiter/" + uuid;
        Response response = RestfulClient.getInstance().sendGetRequest(token, requestUrl);
        Log.i(TAG, "通过uuid获取招聘官返回信息：" + response);
        if (response != null && response.code() == 200) {
            try {
                String body = response.body().string();
                Log.i(TAG, "通过uuid获取招聘官返回信息：" + body);
                Type type = new TypeToken<ResponseBody<Recruiter>>(){}.getType();
                ResponseBody<Recruiter> result = JsonUtil.getEntity(body, type);
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    @Deprecated
    public ResponseBody<ConversationResponse> postConversation(RequestInfo<Conversation> requestInfo){
        // A null uuid sends no request: a generic exception goes straight to faultResponse.
        String uuid = requestInfo.getUuid();
        if (uuid != null) {
            String requestUrl = PREFIX + "recruiter/" + uuid + "/conversation";
            // This clears the exchange status on the caller's own Conversation object before
            // sending. The same object is cached further down, so the cached row also has it
            // cleared.
            requestInfo.getRequestBody().setExchangeStatus(null);
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, requestUrl);
            Log.i(TAG, "POST会话返回信息：" + response);
            if (response != null && response.code() == 200) {
                try {
                    Type type = new TypeToken<ResponseBody<ConversationResponse>>(){}.getType();
                    ResponseBody<ConversationResponse> result = JsonUtil.getEntity(response.body().string(), type);
                    // The server-assigned id and timestamps are copied onto the submitted
                    // conversation before it is cached. The response's getUpdateTime feeds
                    // setUpdatedTime. If data is null, getId throws, the catch turns that into a
                    // fault, and nothing is cached.
                    ConversationResponse conversationResponse = result.getData();
                    Conversation conversation = requestInfo.getRequestBody();
                    conversation.setId(conversationResponse.getId());
                    conversation.setCreatedTime(conversationResponse.getCreatedTime());
                    conversation.setUpdatedTime(conversationResponse.getUpdateTime());
                    SQLiteConversationHelper.getInstance().insertOrReplace(conversation, "r" + uuid);
                    return result;
                } catch (Exception e) {
                    return faultResponse(e);
                }
            } else {
                return faultResponse(response);
            }
        } else {
            Exception exception = new Exception("访问异常，请稍后重试");
            return faultResponse(exception);
        }
    }

    @Override
    public ResponseBody<ResponseId> postRecruiterInfo(RequestInfo<RecruiterInfo> requestInfo, Context context) {
        String uuid = requestInfo.getUuid();
        // Unlike the other RequestInfo-based calls here, an empty uuid is rejected as well as a
        // null one.
        if (uuid != null && !uuid.isEmpty()) {
            String requestUrl = PREFIX + "recruiter/" + uuid + "/basic-info";
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, requestUrl);
            Log.i(TAG, "招聘官基本信息返回信息：" + response);
            if (response != null && response.code() == 200) {
                try {
                    Type type = new TypeToken<ResponseBody>(){}.getType();
                    ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(response.body().string(), type);

                    // 保存到数据库中
                    Recruiter recruiter = RecruiterData.INSTANCE.getRecruiter();
                    // The submitted info is merged into the in-memory recruiter from
                    // RecruiterData, and that whole object is saved under uuid. The cache
                    // therefore reflects what was sent, not anything the server returned.
                    recruiter.setRecruiterInfo(requestInfo.getRequestBody());
                    SQLiteRecruiterHelper.getInstance().insertOrUpdate(recruiter, uuid);
                    return responseBody;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    return faultResponse(e);
                }
            } else {
                return faultResponse(response);
            }
        } else {
            Exception exception = new Exception("访问异常，请稍后重试");
            return faultResponse(exception);
        }
    }

    @Override
    public ResponseBody patchRecruiterInfo(RequestInfo<String> requestInfo) {
        String uuid = requestInfo.getUuid();
        if (uuid != null) {
            String requestUrl = PREFIX + "recruiter/" + uuid + "/basic-info";
            // This sends a PATCH to the same basic-info path that postRecruiterInfo posts to. No
            // SQLite update follows, so the cached recruiter row is not refreshed by this call.
            Response response = RestfulClient.getInstance().sendPatchRequest(requestInfo, requestUrl);
            Log.i(TAG, "更改用户信息：" + response);
            if (response != null && response.code() == 200) {
                try {
                    String body = response.body().string();
                    Log.i(TAG, "更改用户信息：" + body);
                    Type type = new TypeToken<ResponseBody>(){}.getType();
                    ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(body, type);
                    return responseBody;
                } catch (Exception e) {
                    return faultResponse(e);
                }
            } else {
                return faultResponse(response);
            }
        } else {
            Exception exception = new Exception("访问异常，请稍后重试");
            return faultResponse(exception);
        }
    }

    @Override
    public ResponseBody deleteConversation(String uuid, String token, String conversationId) {
        String requestUrl = PREFIX + "recruiter/" + uuid + "/conversation/" + conversationId;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, requestUrl);
        Log.i(TAG, "删除会话：" + response);
        if (response != null && response.code() == 200) {
            try {
                Type type = new TypeToken<ResponseBody>(){}.getType();
                ResponseBody result = JsonUtil.getEntity(response.body().string(), type);
                // The local row is removed by conversationId alone, and only after the response
                // parses. A non-200 status or a parse failure leaves the cached conversation in
                // place.
                SQLiteConversationHelper.getInstance().delete(conversationId);
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<SummaryUserData> getFollowMeUserData(String uuid, String token, int page, int pageSize) {
        // Passing 0 means no position filter, because only a positive positionId is appended to
        // the query.
        return getFollowMeUserData(uuid, token, page, pageSize, 0);
    }

    @Override
    public ResponseBody<SummaryUserData> getFollowMeUserData(String uuid, String token, int page, int pageSize, int positionId) {
        // For example, page 2, pageSize 20 and positionId 7 give PREFIX +
        // "recruiter/{uuid}/follow-user?page=2&pageSize=20&positionId=7". With positionId 0 the
        // last parameter is dropped.
        String requestUrl = PREFIX + "recruiter/" + uuid + "/follow-user?page=" + page + "&pageSize=" + pageSize;
        if (positionId > 0) {
            requestUrl += "&positionId=" + positionId;
        }
        Response response = RestfulClient.getInstance().sendGetRequest(token, requestUrl);
        if (response != null && response.code() == 200) {
            try {
                String body = response.body().string();
                Log.i(TAG, "对我感兴趣的人才：" + body);
                Type type = new TypeToken<ResponseBody<SummaryUserData>>(){}.getType();
                return JsonUtil.getEntity(body, type);
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<SummaryUserData> getFavoriteUserData(String uuid, String token) {
        String requestUrl = PREFIX + "recruiter/" + uuid + "/favorite-user";
        Response response = RestfulClient.getInstance().sendGetRequest(token, requestUrl);
        if (response != null && response.code() == 200) {
            try {
                String body = response.body().string();
                Log.i(TAG, "获取收藏人才列表信息：" + body);
                Type type = new TypeToken<ResponseBody<SummaryUserData>>(){}.getType();
                ResponseBody<SummaryUserData> result = JsonUtil.getEntity(body, type);
                // The cached favorite count is set from the pagination totalCount of this unpaged
                // request. A missing data or pagination object throws inside the try, returns a
                // fault and leaves the count untouched.
                SQLiteRecruiterHelper.getInstance().updateFavorNum(uuid, result.getData().getPagination().getTotalCount());
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
           return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<SummaryUserData> getInChatUserData(String uuid, String token, int page, int pageSize) {
        // Delegating with 0 means the unfiltered path runs, so this overload always refreshes the
        // cached in-chat count on success.
        return getInChatUserData(uuid, token, page, pageSize, 0);
    }

    @Override
    public ResponseBody<SummaryUserData> getInChatUserData(String uuid, String token, int page, int pageSize, int positionId) {
        String requestUrl = PREFIX + "recruiter/" + uuid + "/chat-user?page=" + page + "&pageSize=" + pageSize;
        if (positionId > 0) {
            requestUrl += "&positionId=" + positionId;
        }
        Response response = RestfulClient.getInstance().sendGetRequest(token, requestUrl);
        if (response != null && response.code() == 200) {
            try {
                String body = response.body().string();
                Log.i(TAG, "获取到沟通中的人才：" + body);
                Type type = new TypeToken<ResponseBody<SummaryUserData>>(){}.getType();
                ResponseBody<SummaryUserData> result = JsonUtil.getEntity(body, type);
                // The in-chat count is refreshed from the pagination total only when no position
                // filter is applied, so the cached number stays the overall count.
                if (positionId <= 0) {
                    SQLiteRecruiterHelper.getInstance().updateInChatNum(uuid, result.getData().getPagination().getTotalCount());
                }
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }  else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<SummaryUserData> getPeepUserData(String uuid, String token, int page, int pageSize) {
        // Passing 0 omits the positionId parameter. Neither overload touches any local cache.
        return getPeepUserData(uuid, token, page, pageSize, 0);
    }

    @Override
    public ResponseBody<SummaryUserData> getPeepUserData(String uuid, String token, int page, int pageSize, int positionId) {
        String requestUrl = PREFIX + "recruiter/" + uuid + "/peep-user?page=" + page + "&pageSize=" + pageSize;
        if (positionId > 0) {
            requestUrl += "&positionId=" + positionId;
        }
        Response response = RestfulClient.getInstance().sendGetRequest(token, requestUrl);
        if (response != null && response.code() == 200) {
            try {
                String body = response.body().string();
                Log.i(TAG, "看过我的人才：" + body);
                return JsonUtil.getEntity(body, new TypeToken<ResponseBody<SummaryUserData>>(){}.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody<ResponseId> addFavoriteUser(RequestInfo<RequestBody> requestInfo) {
        String uuid = requestInfo.getUuid();
        // Only a null uuid is rejected here; an empty string still produces a request to
        // "recruiter//favorite-user".
        if (uuid != null) {
            String requestUrl = PREFIX + "recruiter/" + uuid + "/favorite-user";
            // RequestInfo carries both the token and the OkHttp RequestBody to sendPostRequest;
            // this method builds neither.
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, requestUrl);
            Log.i(TAG, "关注人才返回：" + response);
            if (response != null && response.code() == 200) {
                try {
                    Type type = new TypeToken<ResponseBody>(){}.getType();
                    ResponseBody<ResponseId> result = JsonUtil.getEntity(response.body().string(), type);
                    return result;
                } catch (Exception e) {
                    return faultResponse(e);
                }
            } else {
                return faultResponse(response);
            }
        } else {
            Exception exception = new Exception("访问异常，请稍后重试");
            return faultResponse(exception);
        }
    }

    @Override
    public ResponseBody<ResponseId> deleteFavoriteUser(String uuid, String token, String jobSeekerId) {
        String requestUrl = PREFIX + "recruiter/" + uuid + "/favorite-user/" + jobSeekerId;
        // Removing a favorite does not adjust the cached favorite count; that is updated only by
        // getFavoriteUserData.
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, requestUrl);
        Log.i(TAG, "取消收藏人才返回：" + response);
        if (response != null && response.code() == 200) {
            try {
                Type type = new TypeToken<ResponseBody>() {}.getType();
                ResponseBody<ResponseId> result = JsonUtil.getEntity(response.body().string(), type);
                return result;
            } catch (Exception e) {
                return faultResponse(e);
            }
        } else {
            return faultResponse(response);
        }
    }

    @Override
    public ResponseBody faultResponse(Exception e) {
        // Both fault paths pass this instance to ResponseFaults, exactly as the interface defaults
        // do.
        return ResponseFaults.defaultFaultResponse(this, e);
    }

    @Override
    public ResponseBody faultResponse(Response response) {
        return ResponseFaults.defaultFaultResponse(this, response);
    }
}
