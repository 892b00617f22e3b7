/*
 * Declares the recruiter-side calls: creating, reading and updating a recruiter profile; listing,
 * creating and deleting conversations; listing interviews; and paging through several groups of
 * job-seeker users. It also covers adding and removing favorites and leaving a company. Every
 * method returns a ResponseBody, typed by its payload where one is expected.
 */
package com.hyphenate.common.api;

import android.content.Context;

import com.hyphenate.common.model.ConversationResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 角色接口
 */
public interface RecruiterApi extends RestfulApi {

    /**
     * 添加招聘官信息
     *
     * @param requestInfo 招聘官JSON对象
     * @param mContext    上下文 {@link Context}
     * @return
     */
    ResponseBody<ResponseId> postRecruiterInfo(RequestInfo<RecruiterInfo> requestInfo, Context mContext);

    /**
     * Picks the conversation by the user UUID together with recruiterUuid, not by a conversation
     * ID.
     */
    ResponseBody deleteConversation(String uuid, String token, String recruiterUuid);

    /**
     * Takes companyId as a String, while PositionApi takes company IDs as int.
     */
    ResponseBody leaveCompany(String uuid, String token, String companyId);

    /**
     * 用户获取自己的详情
     *
     * @param uuid  所获取角色的uuid
     * @param token 用户token
     * @return
     */
    ResponseBody<Recruiter> getRecruiter(String uuid, String token);

    /**
     * Returns the recruiter's conversations as a list payload, selected by the user UUID and
     * token.
     */
    ResponseBody<List<Conversation>> getConversations(String uuid, String token);

    /**
     * Returns the interviews as a list payload, selected by UUID with the token.
     */
    ResponseBody<List<Interview>> getInterviews(String uuid, String token);

    /**
     * 聊天列表里的发消息的求职者的信息
     */
    ResponseBody<SummaryUserData> getInChatUserData(String rfsUuid, String token, int status, int pageSize);

    /**
     * Same as the four-argument form, with an explicit page index added after the page size.
     */
    ResponseBody<SummaryUserData> getInChatUserData(String rfsUuid, String token, int status, int pageSize, int page);

    /**
     * Takes the same arguments as getInChatUserData but returns the Peep group of users.
     */
    ResponseBody<SummaryUserData> getPeepUserData(String rfsUuid, String token, int status, int pageSize);

    /**
     * The Peep call with an explicit page index.
     */
    ResponseBody<SummaryUserData> getPeepUserData(String rfsUuid, String token, int status, int pageSize, int page);

    /**
     * Takes the same arguments and returns the same SummaryUserData, for the follow-me group.
     */
    ResponseBody<SummaryUserData> getFollowMeUserData(String rfsUuid, String token, int status, int pageSize);

    /**
     * The follow-me call with an explicit page index.
     */
    ResponseBody<SummaryUserData> getFollowMeUserData(String rfsUuid, String token, int status, int pageSize, int page);

    /**
     * 向好友列表中添加好友
     */
    ResponseBody<ResponseId> addFavoriteUser(RequestInfo<RequestBody> requestBodyRequestInfo);

    /**
     * 从好友列表中删除好友
     */
    ResponseBody<ResponseId> deleteFavoriteUser(String rfsUuid, String userUuid, String token);

    /**
     * 获取好友列表内的用户
     */
    ResponseBody<SummaryUserData> getFavoriteUserData(String rfsUuid, String token);

    /**
     * 修改招聘官信息
     *
     * @param requestInfo 招聘官JSON对象
     * @return
     */
    ResponseBody patchRecruiterInfo(RequestInfo<String> requestInfo);

    /**
     * 创建会话
     *
     * @param requestBidDeliveriesInfo
     * @return
     */
    ResponseBody<ConversationResponse> postConversation(RequestInfo<Conversation> requestBidDeliveriesInfo);


}
