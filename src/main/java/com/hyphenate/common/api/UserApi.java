/*
 * Declares the user-side REST operations: favorites for positions and companies, paged position
 * lists, conversations, resume sections and files, certificates, profile updates, interviews, and
 * candidate recommendation and search. Writes mostly take a RequestInfo wrapping the payload,
 * while reads and deletes take the token, the user id and any target id as plain arguments.
 * Results come wrapped in ResponseBody, except for the four section deletes, which return a
 * boolean.
 */
package com.hyphenate.common.api;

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
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.util.List;

import okhttp3.RequestBody;

public interface UserApi extends RestfulApi {
    /**
     * Takes the position id as a nullable Integer, as the two favorite deletes do, so null can be
     * passed here where the int-based methods cannot take it.
     */
    ResponseBody<ResponseId> setUserInvisible(String token, String userId, Integer positionId);

    ResponseBody<ResponseId> addFavoritePosition(RequestInfo<RequestBody> info);

    ResponseBody<ResponseId> addFavoriteCompany(RequestInfo<RequestBody> info);

    ResponseBody<ResponseId> deleteFavoritePosition(String token, String userId, Integer positionId);

    ResponseBody<ResponseId> deleteFavoriteCompany(String token, String userId, Integer companyId);

    /**
     * The four paged list methods take page and pageSize as plain ints, and nothing here fixes how
     * pages are numbered.
     */
    ResponseBody<PositionSummaryData> getResumePostPositions(String token, String userId, int page, int pageSize);

    ResponseBody<PositionSummaryData> getInChatPositions(String token, String userId, int page, int pageSize);

    ResponseBody<PositionSummaryData> getFollowPositions(String token, String userId, int page, int pageSize);

    ResponseBody<PositionSummaryData> getPeepPositions(String token, String userId, int page, int pageSize);

    ResponseBody<PositionSummaryData> getFavoritePositionData(String token, String userId);

    ResponseBody<CompanyFavoriteData> getFavoriteCompanyData(String token, String userId);

    ResponseBody<List<Conversation>> getConversations(String token, String userId);

    /**
     * Returns only true or false, so callers get no ResponseBody or server message when the delete
     * fails.
     */
    boolean deleteWorkExp(String token, String userId, int workId);

    boolean deleteEduExp(String token, String userId, int eduId);

    boolean deleteJobDesire(String token, String userId, int jobDesireId);

    boolean deleteProjectExp(String token, String userId, int projectId);

    /**
     * Takes the payload as a String rather than a model object and returns a raw ResponseBody with
     * no typed data.
     */
    ResponseBody patchUserInfo(RequestInfo<String> info);

    ResponseBody<Resume> uploadUserResumeRecord(RequestInfo<ResumeRecord> info);

    ResponseBody<Resume> updateUserResumeRecord(RequestInfo<ResumeRecord> info);

    ResponseBody<ResponseId> deleteUserResumeRecord(String token, String userId, int recordId);

    /**
     * Although deprecated, it must still be implemented by every class implementing this
     * interface.
     */
    @Deprecated
    ResponseBody deleteConversation(String token, String userId, String conversationId);

    ResponseBody<ConversationResponse> postConversation(RequestInfo<Conversation> info);

    ResponseBody<User> getUser(String token, String userId);

    /**
     * Needs its own name because getUser(String, String, int) already exists, and Java cannot
     * declare a second method with the same parameter types.
     */
    ResponseBody<User> getUserWithDesireId(String token, String userId, int targetId);

    /**
     * These two overloads differ only in the target id's type, so an int argument selects the int
     * version and a String argument this one.
     */
    ResponseBody<User> getUser(String token, String userId, String targetId);

    ResponseBody<User> getUser(String token, String userId, int targetId);

    ResponseBody<List<Interview>> getInterviews(String token, String userId);

    ResponseBody<ResponseId> postCertificates(RequestInfo<CertificationIds> info);

    ResponseBody<Resume> uploadUserResume(RequestInfo<RequestBody> info);

    ResponseBody<List<Resume>> getUserResume(String token, String userId);

    ResponseBody<ResponseId> postWorkExperience(RequestInfo<WorkExperience> info);

    ResponseBody<ResponseId> postEducateExperience(RequestInfo<EducateExperience> info);

    ResponseBody<ResponseId> postJobDesire(RequestInfo<JobDesire> info);

    ResponseBody<ResponseId> postProjectExperience(RequestInfo<ProjectExperience> info);

    ResponseBody<UserHead> postUserInfo(RequestInfo<UserInfo> info);

    ResponseBody<UserSummaryData> postUserRecommend(RequestInfo<UserRecommendRequest> info);

    ResponseBody<UserSummaryData> postUserSearch(RequestInfo<UserSearchRequest> info);
}
