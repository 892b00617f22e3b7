/*
 * Implements the job-seeker side of the REST API. Each method builds a URL from RestfulApi.PREFIX
 * (or PREFIX_V2 for the search call), the user's uuid and any ids or paging values, sends it
 * through the shared RestfulClient, and turns the reply into a ResponseBody. Most typed calls
 * follow the same path: a non-null 200 response has its body read as a string and parsed by
 * JsonUtil against a Gson TypeToken, while a null or non-200 response, or an exception while
 * reading or parsing, goes to faultResponse. The experience and desire deletes return only a
 * boolean taken from the status code. Several successful writes also refresh local state: profile
 * and experience posts save the cached UserData user into SQLite under the uuid, conversation
 * calls write through SQLiteConversationHelper under "u" plus the uuid, and two paged position
 * lists store their total counts.
 */
package com.hyphenate.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.data.sqlite.SQLiteConversationHelper;
import com.hyphenate.common.data.sqlite.SQLiteUserHelper;
import com.hyphenate.common.model.ConversationResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.UserHead;
import com.hyphenate.common.model.company.CompanyFavoriteData;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.user.CertificationIds;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.ProjectExperience;
import com.hyphenate.common.model.user.Resume;
import com.hyphenate.common.model.user.ResumeRecord;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.model.user.UserRecommendRequest;
import com.hyphenate.common.model.user.UserSearchRequest;
import com.hyphenate.common.model.user.UserSummaryData;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every method returns only after RestfulClient hands back a Response, so callers wait for the
 * full round trip. The class holds no instance fields, so any instance behaves the same as
 * INSTANCE.
 */
public class UserApiImpl implements UserApi {
    /**
     * Shared tag for every Log call in this class, so all user API traffic can be filtered under
     * one name.
     */
    public static final String TAG = "UserAPI";

    /**
     * Created eagerly when the class loads. The public constructor below still allows other
     * instances, which carry no state of their own.
     */
    public static final UserApiImpl INSTANCE = new UserApiImpl();

    public static UserApiImpl getInstance() {
        return INSTANCE;
    }

    public UserApiImpl() {
    }

    /**
     * 获取求职者个人信息
     */
    @Override
    public ResponseBody<User> getUser(String uuid, String token) {
      // The literal 0 is an int, so this call resolves to the int positionId overload and not to
      // the String key overload. Because 0 fails the positionId > 0 test there, the request goes
      // out as a plain users/{uuid} with no query string.
      return getUser(uuid, token,0) ;
    }

    @Override
    public ResponseBody<User> getUser(String uuid, String token, String key) {
        // The same users/{uuid} resource is used by the three getUser variants and
        // getUserWithDesireId, which differ only in the optional query parameter.
        String url = RestfulApi.PREFIX + "users/" + uuid;
        // A null or empty key leaves the bare URL. Otherwise the key is appended as given with no
        // encoding, e.g. key "abc" gives users/{uuid}?key=abc.
        if (!TextUtils.isEmpty(key)) {
            url += "?key=" + key;
        }
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "通过uuid获取用户返回信息：" + response);
        // Only an exact 200 counts as success. Any other status, including other 2xx codes, falls
        // through to the fault response built from the Response.
        if (response != null && response.code() == 200) {
            try {
                // The body can be read as a string only once, so the string is kept and used for
                // parsing.
                String responseString = response.body().string();
                // The anonymous TypeToken subclass captures ResponseBody<User> with its type
                // argument, which Gson needs to build the nested User instead of a generic map.
                ResponseBody<User> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<User>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<User> getUserWithDesireId(String uuid, String token, int desireId) {
        String url = RestfulApi.PREFIX + "users/" + uuid;
        // Only a positive id adds the filter. For example, desireId 5 gives
        // users/{uuid}?desireId=5, while 0 or a negative value fetches the user unfiltered.
        if (desireId > 0) {
            url += "?desireId=" + desireId;
        }

        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "getUserWithDesireId：" + response);
        if (response != null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                Log.i(TAG, "getUserWithDesireId：" + responseString);
                ResponseBody<User> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<User>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Resume>> getUserResume(String uuid, String token) {
        // Lists the attachment resumes stored for the user. The body is parsed as a list inside
        // ResponseBody, so an empty array gives an empty list.
        String url = RestfulApi.PREFIX + "users/" + uuid + "/file-resume";

        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        if (response != null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                Log.i(TAG, "通过uuid获取用户附件列表返回信息："+responseString);
                ResponseBody<List<Resume>> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<List<Resume>>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<User> getUser(String uuid, String token, int positionId) {
        String url = RestfulApi.PREFIX + "users/" + uuid;
        // Same rule as the desire filter: positionId 12 gives users/{uuid}?positionId=12, while
        // zero or below sends no parameter.
        if (positionId > 0) {
            url += "?positionId=" + positionId;
        }
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "通过uuid获取用户返回信息：" + response);
        if (response != null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                Log.i(TAG, "通过uuid获取用户返回的详细信息：" + responseString);
                ResponseBody<User> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<User>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * POST个人信息给服务端
     */
    @Override
    public ResponseBody<UserHead> postUserInfo(RequestInfo<UserInfo> requestInfo) {
        String uuid = requestInfo.getUuid();
        // A null or empty uuid is rejected before any network call, because the uuid forms part of
        // the request path.
        if (uuid == null || uuid.isEmpty()) {
            return faultResponse(new Exception("访问异常，请稍后重试"));
        } else {
            String url = RestfulApi.PREFIX + "users/" + uuid + "/basic-info";
            // The whole RequestInfo is passed on, so the token and the UserInfo body both come
            // from the caller's object.
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo,url);

            if (response == null || response.code() != 200) {
                return faultResponse(response);
            }

            try {
                String responseString = response.body().string();
                Log.i(TAG, "用户基本信息返回信息：" + responseString);
                // The in-memory user is updated with the submitted info before the reply is
                // parsed. If parsing or getData() then throws, that user keeps the new info, but
                // the SQLite write below is skipped.
                User user = UserData.INSTANCE.getUser();
                user.setUserInfo(requestInfo.getRequestBody());
                ResponseBody<UserHead> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<UserHead>>(){}.getType());
                // The server may return its own head image URL. It replaces the local one only
                // when it is non-empty and differs from what was just submitted.
                String headImg = responseBody.getData().getHeadImg();
                if(!TextUtils.isEmpty(headImg)
                        && !headImg.equals(user.getUserInfo().getHeadImg())){
                    user.getUserInfo().setHeadImg(responseBody.getData().getHeadImg());
                }
                // Persisting happens after the head image merge, so the stored row carries the
                // server's image URL when one was returned.
                SQLiteUserHelper.getInstance().insertOrUpdate(user, uuid);
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
    }

    /**
     * PATCH个人信息给服务端
     */
    @Override
    public ResponseBody patchUserInfo(RequestInfo<String> requestInfo) {
        String uuid = requestInfo.getUuid();
        // Only a null uuid short-circuits to a fault response here. No request is sent in that
        // case.
        if (uuid == null) {
            return faultResponse(new Exception("访问异常，请稍后重试"));
        } else {
            String url = RestfulApi.PREFIX + "users/" + uuid + "/basic-info";
            // PATCH sends only the fields in the string body, leaving the others on the server as
            // they were. Unlike postUserInfo, the cached user and SQLite are not touched.
            Response response = RestfulClient.getInstance().sendPatchRequest(requestInfo, url);
            Log.i(TAG, "更改用户信息：" + response);

            if (response == null || response.code() != 200) {
                return faultResponse(response);
            }

            try {
                String responseString = response.body().string();
                Log.i(TAG, "更改用户信息：" + responseString);
                // Parsed as a raw ResponseBody with no type argument, so any data field is left
                // untyped.
                ResponseBody responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
    }

    /**
     * POST求职者资质信息给服务器
     */
    @Override
    public ResponseBody<ResponseId> postCertificates(RequestInfo<CertificationIds> requestInfo) {
        // Set either by the uuid check or by the catch block, and used by the final faultResponse.
        // A null or non-200 response returns early through the Response-based fault overload
        // instead.
        Exception exception;
        String uuid = requestInfo.getUuid();
        if (uuid == null || uuid.isEmpty()) {
            exception = new Exception("访问异常，请稍后重试");
        } else {
            String url = RestfulApi.PREFIX + "users/" + uuid + "/certification";
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo,url);

            if (response == null || response.code() != 200) {
                return faultResponse(response);
            }

            try {
                String responseString = response.body().string();
                Log.i(TAG, "post证书信息回复：" + responseString);
                ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<ResponseId>>(){}.getType());
                // Saves the cached UserData user as it stands. This method does not change the
                // user, so any certificate change must already be on that object for it to be
                // stored.
                SQLiteUserHelper.getInstance().insertOrUpdate(UserData.INSTANCE.getUser(), uuid);
                return responseBody;
            } catch (Exception e) {
                exception = e;
                Log.e(TAG, exception.getMessage(), exception);
            }
        }
        return faultResponse(exception);
    }

    /**
     * POST工作经验给服务端
     */
    @Override
    public ResponseBody<ResponseId> postWorkExperience(RequestInfo<WorkExperience> requestInfo) {
        // Uses the same exception pattern as postCertificates: the uuid failure or a parse failure
        // both reach the single return at the end.
        Exception exception;
        String uuid = requestInfo.getUuid();
        if (uuid == null || uuid.isEmpty()) {
            exception = new Exception("访问异常，请稍后重试");
        } else {
            String url = RestfulApi.PREFIX + "users/" + uuid + "/work-experience";
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo,url);

            if (response == null || response.code() != 200) {
                return faultResponse(response);
            }

            try {
                String responseString = response.body().string();
                Log.i(TAG, "用户工作经验返回信息：" + responseString);
                ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<ResponseId> >(){}.getType());
                // As with certificates, the SQLite row is refreshed from whatever the cached user
                // holds at this point, only after a 200 reply that parsed without error.
                SQLiteUserHelper.getInstance().insertOrUpdate(UserData.INSTANCE.getUser(), uuid);
                return responseBody;
            } catch (Exception e) {
                exception = e;
                Log.e(TAG, exception.getMessage(), exception);
            }
        }
        return faultResponse(exception);
    }

    /**
     * 删除工作经验
     */
    @Override
    public boolean deleteWorkExp(String uuid, String token, int workExpId) {
        // The id becomes the last path segment, e.g. workExpId 7 gives
        // users/{uuid}/work-experience/7.
        String url = RestfulApi.PREFIX + "users/" + uuid + "/work-experience/" + workExpId;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        // Success is judged by status alone, so no body is read or parsed.
        return isOkAndClose(response);
    }

    /**
     * A null response counts as failure. Otherwise only status 200 returns true, and the response
     * is closed on both outcomes to release its connection, since nothing reads the body.
     */
    private static boolean isOkAndClose(Response response) {
        if (response == null) {
            return false;
        }
        boolean ok = response.code() == 200;
        response.close();
        return ok;
    }

    /**
     * POST教育经历给服务端
     */
    @Override
    public ResponseBody<ResponseId> postEducateExperience(RequestInfo<EducateExperience> educateExperienceRequestInfo) {
        // Unlike the certificate and work-experience posts, failures here return at once instead
        // of going through a shared exception variable.
        String uuid = educateExperienceRequestInfo.getUuid();
        if (uuid == null || uuid.isEmpty()) {
            return faultResponse(new Exception("访问异常，请稍后重试"));
        } else {
            String url = RestfulApi.PREFIX + "users/" + uuid + "/educate-experience";
            Response response = RestfulClient.getInstance().sendPostRequest(educateExperienceRequestInfo,url);

            if (response != null && response.code() == 200) {
                try {
                    String responseString = response.body().string();
                    Log.i(TAG, "用户教育信息返回：" + responseString);
                    ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<ResponseId> >(){}.getType());
                    // The local user row is refreshed only when the server accepted the education
                    // entry and its reply parsed.
                    SQLiteUserHelper.getInstance().insertOrUpdate(UserData.INSTANCE.getUser(), uuid);
                    return responseBody;
                } catch (Exception e) {
                    return faultResponse(e);
                }
            }
            // Reached for a null response or any status other than 200.
            return faultResponse(response);
        }
    }

    /**
     * 删除教育经历
     */
    @Override
    public boolean deleteEduExp(String uuid, String token, int eduExpId) {
        // Same pattern as deleteWorkExp: the education entry id is the last path segment, and the
        // result is the boolean from isOkAndClose.
        String url = RestfulApi.PREFIX + "users/" + uuid + "/educate-experience/" + eduExpId;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        return isOkAndClose(response);
    }

    /**
     * POST项目经验给服务端
     */
    @Override
    public ResponseBody<ResponseId> postProjectExperience(RequestInfo<ProjectExperience> requestInfo) {
        Exception exception;
        String uuid = requestInfo.getUuid();
        if (uuid == null || uuid.isEmpty()) {
            exception = new Exception("访问异常，请稍后重试");
        } else {
            // Posts one project entry for the user. Success, parse failure and a bad uuid are
            // handled the same way as in postWorkExperience.
            String url = RestfulApi.PREFIX + "users/" + uuid + "/project-experience";
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);

            if (response == null || response.code() != 200) {
                return faultResponse(response);
            }

            try {
                String responseString = response.body().string();
                ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<ResponseId>>(){}.getType());
                // The cached user is saved to SQLite after a successful post, keyed by the uuid
                // from the request.
                SQLiteUserHelper.getInstance().insertOrUpdate(UserData.INSTANCE.getUser(), uuid);
                return responseBody;
            } catch (Exception e) {
                exception = e;
                Log.e(TAG, exception.getMessage(), exception);
            }
        }
        return faultResponse(exception);
    }

    /**
     * 删除项目经验
     */
    @Override
    public boolean deleteProjectExp(String uuid, String token, int projectExpId) {
        // Deletes one project entry by id and reports only whether the server replied 200.
        String url = RestfulApi.PREFIX + "users/" + uuid + "/project-experience/" + projectExpId;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        return isOkAndClose(response);
    }

    /**
     * POST求职意向给服务端
     */
    @Override
    public ResponseBody<ResponseId> postJobDesire(RequestInfo<JobDesire> requestInfo) {
        // The uuid is read before the exception variable is declared, but the checks match the
        // other post methods: null or empty skips the request.
        String uuid = requestInfo.getUuid();
        Exception exception;
        if (uuid == null || uuid.isEmpty()) {
            exception = new Exception("访问异常，请稍后重试");
        } else {
            String url = RestfulApi.PREFIX + "users/" + uuid + "/desires";
            Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
            // On success the user is persisted. On a failed request the method falls through to
            // the fault response below.
            if (response != null && response.code() == 200) {
                try {
                    String responseString = response.body().string();

                    ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<ResponseId> >(){}.getType());
                    SQLiteUserHelper.getInstance().insertOrUpdate(UserData.INSTANCE.getUser(), uuid);
                    return responseBody;
                } catch (Exception e) {
                    // If parsing fails, the exception is logged and the caller gets a fault
                    // response built from that exception.
                    Log.e(TAG, e.getMessage(), e);
                    return faultResponse(e);
                }
            } else {
                // String.valueOf logs "null" when there was no response, so this line itself never
                // throws.
                Log.e(TAG, String.valueOf(response));
            }
            // This is reached on a non-200 status or a null response. Both report through the
            // response object.
            return faultResponse(response);
        }
        // Reached only when the uuid was null or empty.
        return faultResponse(exception);
    }

    /**
     * 删除求职意向
     */
    @Override
    public boolean deleteJobDesire(String uuid, String token, int deId) {
        // Deletes one job desire by id, following the same URL and status rule as the other
        // experience deletes.
        String url = RestfulApi.PREFIX + "users/" + uuid + "/desires/" + deId;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        return isOkAndClose(response);
    }

    @Override
    public ResponseBody<ResponseId> setUserInvisible(String uuid, String token, Integer isInvisible) {
        String url = RestfulApi.PREFIX + "users/" + uuid;
        // The JSON is built by string concatenation. For example, isInvisible 1 gives
        // {"invisible": 1}, and a null Integer gives {"invisible": null}.
        String jsonObject = "{\"invisible\": " + isInvisible + "}";//将“是否隐藏”弄成json对象，传给服务器
        // A fresh RequestInfo is built here because the caller passes only the uuid, token and
        // flag. The uuid goes into the URL and never into the RequestInfo.
        RequestInfo<String> info = new RequestInfo<>();
        info.setRequestBody(jsonObject);
        info.setToken(token);

        // PATCH on the user resource itself, not on basic-info, so only the invisible field is
        // sent.
        Response response = RestfulClient.getInstance().sendPatchRequest(info, url);
        Log.i(TAG, "修改求职者简历状态：" + response);
        if (response != null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<ResponseId>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);

    }

    @Override
    public ResponseBody<ResponseId> deleteFavoriteCompany(String uuid, String token, Integer id_company) {
        // Favorite, conversation and position-list endpoints use the singular "user/" path
        // segment, while profile and experience endpoints use "users/".
        String url = RestfulApi.PREFIX + "user/" + uuid + "/favorite-company/" + id_company;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        Log.i(TAG, "取消关注公司返回：" + response);

        if (response != null && response.code() == 200) {
            try {
                String string = response.body().string();
                // Parsed with a raw TypeToken, so the data is untyped even though the declared
                // return type is ResponseBody<ResponseId>.
                ResponseBody responseBody = JsonUtil.getEntity(string, new TypeToken<ResponseBody>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 求职者端关注公司
     */
    @Override
    public ResponseBody<ResponseId> addFavoriteCompany(RequestInfo<RequestBody> info) {

        String uuid = info.getUuid();
        // The uuid is not checked here. A null uuid becomes the text "null" in the path, and the
        // request is still sent.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/favorite-company";
        Response response = RestfulClient.getInstance().sendPostRequest(info,url);
        Log.i(TAG, "关注公司返回：" + response);

        if (response != null && response.code() == 200) {
            try {
                String string = response.body().string();
                ResponseBody responseBody = JsonUtil.getEntity(string, new TypeToken<ResponseBody>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 求职者端关注职位
     */
    @Override
    public ResponseBody<ResponseId> addFavoritePosition(RequestInfo<RequestBody> info) {

        String uuid = info.getUuid();
        // Same shape as addFavoriteCompany but on favorite-position. The RequestInfo carries the
        // token and the okhttp RequestBody as given by the caller.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/favorite-position";
        Response response = RestfulClient.getInstance().sendPostRequest(info,url);
        Log.i(TAG, "关注职位返回：" + response);

        if (response != null && response.code() == 200) {
            try {
                String string = response.body().string();
                ResponseBody responseBody = JsonUtil.getEntity(string, new TypeToken<ResponseBody>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 求职者端取消关注职位
     */
    @Override
    public ResponseBody<ResponseId> deleteFavoritePosition(String uuid, String token, Integer id_position) {
        // The position id is the last path segment. A null Integer would become "null" in the URL.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/favorite-position/" + id_position;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        Log.i(TAG, "取消收藏职位返回：" + response);

        if (response != null && response.code() == 200) {
            try {
                String string = response.body().string();
                ResponseBody responseBody = JsonUtil.getEntity(string, new TypeToken<ResponseBody>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }



    /**
     * 上传用户附件简历
     */
    @Override
    public ResponseBody<Resume> uploadUserResume(RequestInfo<RequestBody> uploadPacket) {
        String token = uploadPacket.getToken();
        // A missing token returns null, not a fault response, so callers must check for null
        // before using the result.
        if (token == null || token.isEmpty()) {
             return null;
        } else {
            // The upload endpoint has no uuid in its path. The file goes to a shared files
            // resource, and the returned Resume is then linked to the user by
            // uploadUserResumeRecord.
            String url = RestfulApi.PREFIX + "file/files";
            Response response = RestfulClient.getInstance().sendPostRequest(uploadPacket, url);

            if(response != null && response.code() ==200){
                try {
                    String responseString = response.body().string();
                    Log.i(TAG, "附件上传信息返回："+responseString);
                    ResponseBody<Resume> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<Resume>>(){}.getType());

                    return responseBody;
                } catch (Exception e) {
                    return faultResponse(e);
                }
            }
            // Covers both a null response and any non-200 status from the upload.
            return faultResponse(response);
        }
    }

    /**
     * 求职者保存附件简历
     */
    @Override
    public ResponseBody<Resume> uploadUserResumeRecord(RequestInfo<ResumeRecord> info) {

        // Links an already uploaded file to the user's resume list. This is the POST counterpart
        // of getUserResume on the same path.
        String uuid = info.getUuid();
        String url = RestfulApi.PREFIX + "users/" + uuid + "/file-resume";
        Response response = RestfulClient.getInstance().sendPostRequest(info,url);

        if(response != null && response.code() ==200){
         try {
                String responseString = response.body().string();
                Log.i(TAG,"保存附件到用户关联成功："+responseString);
                ResponseBody<Resume> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<Resume>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 删除用户对应附件简历
     */
    @Override
    public ResponseBody<ResponseId> deleteUserResumeRecord(String uuid, String token, int fileId) {
        // Removes the user's link to one attachment by its file id.
        String url = RestfulApi.PREFIX + "users/" + uuid + "/file-resume/" + fileId;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        if(response != null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                System.out.println("用户删除附件简历返回信息："+responseString);
                // Parses with the raw ResponseBody class rather than a TypeToken, so no element
                // type is given for the data.
                ResponseBody<ResponseId> responseBody = JsonUtil.getEntity(responseString,ResponseBody.class );
                return responseBody;
            }catch (IOException e){
                // Only an IOException from reading the body is caught here, unlike the broader
                // Exception catches elsewhere.
                return faultResponse(e);
            }
          }
            return faultResponse(response);
    }

    @Override
    public ResponseBody<Resume> updateUserResumeRecord(RequestInfo<ResumeRecord> requestInfo) {
        String uuid = requestInfo.getUuid();
        String url  = RestfulApi.PREFIX + "users/" + uuid + "/file-resume";
        // Uses POST on the same file-resume path as uploadUserResumeRecord. The two methods differ
        // only in their log text.
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo,url);

        if (response != null && response.code() ==200){
            try {
                String responseString = response.body().string();
                Log.i(TAG,"修改附件简历信息返回信息："+responseString);
                ResponseBody<Resume> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<Resume>>(){}.getType());
                return responseBody;
            } catch (Exception e){
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    @Deprecated
    public ResponseBody<ConversationResponse> postConversation(RequestInfo<Conversation> info) {
        String uuid = info.getUuid();
        String url = RestfulApi.PREFIX + "user/" + uuid + "/conversation";
        // The exchange status is cleared on the caller's Conversation before sending, so the POST
        // body never carries it.
        info.getRequestBody().setExchangeStatus(null);
        Response response = RestfulClient.getInstance().sendPostRequest(info,url);

        if(response != null && response.code() == 200){
            try {
                String responseString = response.body().string();
                Log.i(TAG, "POST会话返回信息：" + responseString);
                ResponseBody<ConversationResponse> responseBody = JsonUtil.getEntity(
                        responseString, new TypeToken<ResponseBody<ConversationResponse>>(){}.getType());
                // The server's id and timestamps are copied onto the same Conversation object the
                // caller passed in, so the caller sees them after the call returns.
                ConversationResponse data = responseBody.getData();
                Conversation conversation = info.getRequestBody();
                conversation.setId(data.getId());
                conversation.setCreatedTime(data.getCreatedTime());
                conversation.setUpdatedTime(data.getUpdateTime());

                // Saved under "u" plus the uuid, the same key getConversations uses, so both calls
                // write to one shared set of local rows.
                SQLiteConversationHelper.getInstance().insertOrReplace(conversation, "u" + uuid);//会话存入数据库
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        Log.e(TAG, "POST会话失败：" + response);
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Conversation>> getConversations(String uuid, String token) {
        String url = RestfulApi.PREFIX + "user/" + uuid + "/conversation";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "通过uuid获取用户会话列表：" + response);
        if (response != null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                ResponseBody<List<Conversation>> responseBody = JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<List<Conversation>>>(){}.getType());
                // The whole list is replaced into the local store under the "u" prefixed key
                // before returning. Conversations missing from the server reply are not removed
                // here.
                SQLiteConversationHelper.getInstance().batchInsertOrReplace(responseBody.getData(), "u" + uuid);
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        Log.e(TAG, "GET会话记录失败：" + response);
        return faultResponse(response);
    }

    @Override
    public ResponseBody deleteConversation(String uuid, String token, String conversationId) {
        // The conversation id is a string and is put into the path as given.
        String url = RestfulApi.PREFIX + "user/" +uuid + "/conversation/" + conversationId;
        Response response = RestfulClient.getInstance().sendDeleteRequest(token, url);
        Log.i(TAG, "删除会话：" + response);

        if (response != null && response.code() == 200) {
            try {
                String string = response.body().string();
                ResponseBody responseBody = JsonUtil.getEntity(string, new TypeToken<ResponseBody>(){}.getType());
                // The local row is deleted only after the server confirms with 200 and its reply
                // parses. It is keyed by conversation id alone, without the "u" prefixed user key.
                SQLiteConversationHelper.getInstance().delete(conversationId);
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return  faultResponse(response);
    }

    @Override
    public ResponseBody<PositionSummaryData> getResumePostPositions(String uuid, String token, int pageNum, int pageSize) {
        // Paging comes from the caller, e.g. pageNum 2 and pageSize 20 give
        // deliver-position?page=2&pageSize=20.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/deliver-position?page=" + pageNum + "&pageSize=" + pageSize;
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        if (response != null && response.code() == 200) {
            try {
                String responseBody = response.body().string();
                Log.i(TAG, "获取到已投简历职位：" + responseBody);
                ResponseBody<PositionSummaryData> responseResult = JsonUtil.getEntity(responseBody,new TypeToken<ResponseBody<PositionSummaryData>> (){}.getType());
                // Stores the pagination totalCount, which covers all pages, not just the items on
                // this page.
                SQLiteUserHelper.getInstance().updateResumePostNumNum(uuid, responseResult.getData().getPagination().getTotalCount());
                return responseResult;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);

    }

    @Override
    public ResponseBody<PositionSummaryData> getPeepPositions(String uuid, String token, int pageNum, int pageSize) {
        // Same paging form as the delivered list, but no count is written to SQLite for this list.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/peep-position?page=" + pageNum + "&pageSize=" + pageSize;
        Response response =RestfulClient.getInstance().sendGetRequest(token, url);
        if (response != null && response.code() == 200) {
            try {
                String responseBody = response.body().string();
                Log.i(TAG, "获取看过我的招聘官职位：" + responseBody);
                ResponseBody<PositionSummaryData> responseResult = JsonUtil.getEntity(responseBody,new TypeToken<ResponseBody<PositionSummaryData>> (){}.getType());
                return responseResult;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<PositionSummaryData> getInChatPositions(String uuid, String token, int pageNum, int pageSize) {
        String url = RestfulApi.PREFIX + "user/" + uuid + "/chat-position?page=" + pageNum + "&pageSize=" + pageSize;
        Response response =RestfulClient.getInstance().sendGetRequest(token, url);
        if (response != null && response.code() == 200) {
            try {
                String responseBody = response.body().string();
                Log.i(TAG, "获取到沟通中职位：" + responseBody);
                ResponseBody<PositionSummaryData> responseResult = JsonUtil.getEntity(responseBody,new TypeToken<ResponseBody<PositionSummaryData>> (){}.getType());
                // As with the delivered list, the total across all pages becomes the stored
                // in-chat count.
                SQLiteUserHelper.getInstance().updateInChatNum(uuid, responseResult.getData().getPagination().getTotalCount());
                return responseResult;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<List<Interview>> getInterviews(String uuid, String token) {
        // Fetches the full interview list in one request, with no paging parameters.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/interview";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        if (response != null && response.code() == 200) {
            try {
                String responseBody = response.body().string();
                Log.i(TAG, "获取到面试记录列表：" + responseBody);
                ResponseBody<List<Interview>> responseResult = JsonUtil.getEntity(responseBody, new TypeToken<ResponseBody<List<Interview>>>(){}.getType());
                return responseResult;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<PositionSummaryData> getFavoritePositionData(String uuid, String token) {
        // Unlike getFollowPositions, this request carries no page or pageSize, so the server
        // decides how much to return.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/favorite-position";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        Log.i(TAG, "获取收藏职位列表信息："+ response);
        if (response !=null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                Log.i(TAG, "获取收藏职位列表信息："+ responseString);
                ResponseBody<PositionSummaryData> responseBody =
                        JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<PositionSummaryData>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<PositionSummaryData> getFollowPositions(String uuid, String token, int pageNum, int pageSize) {
        // Paged like the other position lists. The result is returned without updating any local
        // count.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/follow-position?page=" + pageNum + "&pageSize=" + pageSize;
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        if (response != null && response.code() == 200) {
            try {
                String responseBody = response.body().string();
                Log.i(TAG, "获取到对我感兴趣的招聘官职位：" + responseBody);
                ResponseBody<PositionSummaryData> responseResult = JsonUtil.getEntity(responseBody,new TypeToken<ResponseBody<PositionSummaryData>> (){}.getType());
                return responseResult;
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<CompanyFavoriteData> getFavoriteCompanyData(String uuid, String token) {
        // A single unpaged request returns the followed companies together with their position
        // data.
        String url = RestfulApi.PREFIX + "user/" + uuid + "/favorite-company";
        Response response = RestfulClient.getInstance().sendGetRequest(token, url);
        if (response != null && response.code() == 200) {
            try {
                String responseString = response.body().string();
                Log.i(TAG,"获取关注公司公司列表及职位信息："+ responseString);
                ResponseBody<CompanyFavoriteData> responseBody =
                        JsonUtil.getEntity(responseString, new TypeToken<ResponseBody<CompanyFavoriteData>>(){}.getType());
                return responseBody;
            } catch (Exception e) {
               return  faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<UserSummaryData> postUserRecommend(RequestInfo<UserRecommendRequest> requestInfo) {
        String url = RestfulApi.PREFIX + "user/_recommend";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
        // A null response or non-200 status returns before any body is read.
        if (response == null || response.code() != 200) {
            return faultResponse(response);
        } else {
            try {
                String responseBuilder = response.body().string();
                Log.i(TAG, "获取求职者推荐列表:" + responseBuilder);
                // Returns the parsed entity directly. Parse and read errors are logged before the
                // fault response is built.
                return JsonUtil.getEntity(responseBuilder, new TypeToken<ResponseBody<UserSummaryData>>() {
                }.getType());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return faultResponse(e);
            }
        }
    }

    /**
     * 获取求职者搜索结果
     */
    @Override
    public ResponseBody<UserSummaryData> postUserSearch(RequestInfo<UserSearchRequest> requestInfo) {
        // The only call in this class on PREFIX_V2. All the other endpoints use PREFIX.
        String url = RestfulApi.PREFIX_V2 + "user/_search";
        Response response = RestfulClient.getInstance().sendPostRequest(requestInfo, url);
        if (response == null || response.code() != 200) {
            return faultResponse(response);
        } else {
            try {
                String responseBuilder = response.body().string();
                Log.i(TAG, "获取求职者搜索结果:" + responseBuilder);
                return JsonUtil.getEntity(responseBuilder, new TypeToken<ResponseBody<UserSummaryData>>() {
                }.getType());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return faultResponse(e);
            }
        }
    }
}
