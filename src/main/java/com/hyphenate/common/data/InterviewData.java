/*
 * Keeps an in-memory cache of interviews keyed by interview id, with one shared instance for the
 * user side and one for the recruiter side. setInterviews replaces the whole cache from a fresh
 * list, while addInterview inserts or replaces single entries; the query methods then filter, sort
 * or scan the cached values. The loadOfflineData flag decides whether the upcoming-interview count
 * is read from the SQLite helper or counted from the cache, and setInterviews writes the recruiter
 * count back to SQLite. Resume lookups fall back to the recruiter conversation cache when no
 * interview has a resume URL.
 */
package com.hyphenate.common.data;

import android.text.TextUtils;

import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.data.sqlite.SQLiteRecruiterHelper;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.utils.DateUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterviewData {

    /**
     * Empties both role caches; the loadOfflineData flags are left as they are.
     */
    public static void clear() {
        USER_INTERVIEW.internalClear();
        RECRUITER_INTERVIEW.internalClear();
    }


    /**
     * role: 1 为用户，2 为招聘者
     */
    public static InterviewData getInstanceByRole(int role) {
        // Any role other than 1 or 2 yields null, so callers passing another role must check the
        // result.
        switch (role) {
            case 1:
                return USER_INTERVIEW;
            case 2:
                return RECRUITER_INTERVIEW;
            default:
                return null;
        }
    }

    /**
     * Both instances are created at class initialization, before any static method can run, so the
     * role getters never return null.
     */
    public static final InterviewData USER_INTERVIEW = new InterviewData();
    public static final InterviewData RECRUITER_INTERVIEW = new InterviewData();

    public static InterviewData getRecruiterInterface() {
        return RECRUITER_INTERVIEW;
    }

    public static InterviewData getUserInterface() {
        return USER_INTERVIEW;
    }

    /**
     * While true, getUpcomingInterviews reads the stored count from SQLite instead of counting the
     * cache; setInterviews sets it to false at the end of a non-null load.
     */
    public boolean loadOfflineData = true;

    /**
     * Keyed by interview id, so a second interview with the same id replaces the first;
     * ConcurrentHashMap rejects null keys and values.
     */
    public Map<Integer, Interview> interviews = new ConcurrentHashMap<>();

    private void internalClear() {
        if (interviews != null) {
            interviews.clear();
        }
    }

    /**
     * Inserts or overwrites by id; a null interview fails on getId.
     */
    public void addInterview(Interview interview) {
        interviews.put(interview.getId(), interview);
    }

    /**
     * 获取从dayFrom开始的所有面试记录，升序，包括dayFrom
     */
    public List<Interview> getInterviewsFromDay(Date dayFrom) {
        List<Interview> interviewsFrom = new ArrayList<>();
        for (Interview interview : interviews.values()) {
            // A non-negative day count from dayFrom keeps the interview; negative counts, meaning
            // earlier days, are dropped.
            if (DateUtil.differentDays(dayFrom, interview.getDate()) >= 0) {// dayFrom <= interview.getDate()
                interviewsFrom.add(interview);
            }
        }
        // 按面试时间升序
        Collections.sort(interviewsFrom, (interview1, interview2) -> {
            // Ascending by timestamp: with interview1 at 100 ms and interview2 at 200 ms, diff is
            // 100, the comparator returns -1 and interview1 sorts first; taking the sign rather
            // than casting diff to int keeps large gaps from overflowing.
            long diff = interview2.getDate().getTime() - interview1.getDate().getTime();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        });
        return interviewsFrom;
    }

    public Map<Integer, Interview> getInterviews() {
        // Returns the live map, not a copy, so changes made by callers alter the cache.
        return interviews;
    }

    /**
     * 获取今天之后（包括今天）的所有面试记录
     */
    public List<Interview> getInterviewsFromToday() {
        return getInterviewsFromDay(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取dayUtil之前的面试记录
     */
    public List<Interview> getInterviewsUtilDay(Date dayUtil) {
        List<Interview> interviewsUtil = new ArrayList<>();
        for (Interview interview : interviews.values()) {
            // Keeps interviews whose day count from dayUtil is negative, that is strictly before
            // that day; unlike getInterviewsFromDay the result uses Interview's own compareTo
            // order.
            if (DateUtil.differentDays(dayUtil, interview.getDate()) < 0) {
                interviewsUtil.add(interview);
            }
        }
        Collections.sort(interviewsUtil);
        return interviewsUtil;
    }


    /**
     * 获取今天之前的面试记录
     */
    public List<Interview> getInterviewsUtilYesterday() {
        return getInterviewsUtilDay(new Date(System.currentTimeMillis()));
    }

    public Interview getLatestInterviewByOppositeId(String oppositeId, int role) {
        Interview lastestInterview = null;
        for (Interview interview : interviews.values()) {
            // For a user (role 1) the other party is the recruiter, for any other role it is the
            // user; oppositeId must not be null.
            String uuid = role == 1 ? interview.getRecruiterUuid() : interview.getUserUuid();
            if (oppositeId.equals(uuid)) {
                // Keeps the greatest createdAt; on a tie the first one met in the map's unordered
                // iteration wins.
                if (lastestInterview == null || interview.getCreatedAt() > lastestInterview.getCreatedAt()) {
                    lastestInterview = interview;
                }
            }
        }
        return lastestInterview;
    }

    /**
     * 根据用户uuid获取简历地址，先查面试记录，再查会话
     */
    public String getResumeUrlByUserUuid(String userId) {
        String resumeUrl;

        // Works on a sorted copy, so the cache is untouched and the first matching interview in
        // compareTo order with a non-empty URL wins.
        List<Interview> interviewList = new ArrayList<>(interviews.values());
        Collections.sort(interviewList);

        for (Interview interview : interviewList) {
            if (userId.equals(interview.getUserUuid())) {
                resumeUrl = interview.getResumeUrl();
                if (!TextUtils.isEmpty(resumeUrl)) {
                    return resumeUrl;
                }
            }
        }

        // 从会话中查找
        Conversation conversation = ConversationHolder.getRecruiterInstance().getConversationDataMap().get("u" + userId);
        if (conversation != null) {
            return conversation.getResumeUrl();
        }

        return "";
    }

    /**
     * 获取待面试个数
     */
    public int getUpcomingInterviews(int role) {
        int num = 0;
        if (loadOfflineData) {
            // Despite its name, recruiterId holds the user's uuid for role 1 and the recruiter's
            // uuid for any other role.
            String recruiterId = role == 1 ? UserData.INSTANCE.getUuid() : RecruiterData.INSTANCE.getUuid();
            num = SQLiteRecruiterHelper.getInstance().queryInterviewNum(recruiterId);
        } else {
            if (interviews != null) {
                for (Interview interview : interviews.values()) {
                    int status = interview.getStatus();
                    // Counts interviews awaiting acceptance, awaiting the interview, or upcoming.
                    if (status == InterviewStatus.WAIT_ACCEPT.getCode() ||
                            status == InterviewStatus.WAIT_INTERVIEW.getCode() ||
                            status == InterviewStatus.UPCOMING.getCode()) {
                        num++;
                    }
                }
            }
        }
        return num;
    }

    public String getUserPhone(String userId) {
        // Same search as getResumeUrlByUserUuid but with no conversation fallback: empty string
        // when no matching interview has a phone.
        List<Interview> interviewList = new ArrayList<>(interviews.values());
        Collections.sort(interviewList);

        for (Interview interview : interviewList) {
            if (userId.equals(interview.getUserUuid())) {
                String userPhone = interview.getUserPhone();
                if (!TextUtils.isEmpty(userPhone)) {
                    return userPhone;
                }
            }
        }
        return "";
    }

    /**
     * 判断是否和该用户有活动状态的面试
     */
    public boolean hasActiveInterview(String userId) {
        if (interviews == null) {
            return false;
        }
        for (Interview interview : interviews.values()) {
            // Stops at the first interview with this user whose status code maps to an active
            // InterviewStatus.
            if (interview.getUserUuid().equals(userId)) {
                InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
                if (status.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 有过面试，并且允许用户可见手机号
     */
    public boolean hasInterviewAllowUserPhone(String userId) {
        if (interviews == null) {
            return false;
        }
        for (Interview interview : interviews.values()) {
            if (interview.getUserUuid().equals(userId)) {
                // Only the value 1 counts as allowing the phone to be shown.
                if (interview.getVisibleUserPhone() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setInterviews(List<Interview> interviewList, int role, boolean loadOfflineData) {
        // The flag is set before filling, so getUpcomingInterviews below reads from SQLite when it
        // is true and counts the new cache when it is false.
        this.loadOfflineData = loadOfflineData;
        interviews.clear();

        if (interviewList == null) {
            // A null list leaves the cache empty, keeps the passed flag and skips the count
            // update.
            return;
        }

        for (Interview interview : interviewList) {
            interviews.put(interview.getId(), interview);
        }
        int num = getUpcomingInterviews(role);
        // Only the recruiter count is written back to SQLite, under the current recruiter's uuid.
        if (role == 2) {
            String recruiterId = RecruiterData.INSTANCE.getUuid();
            SQLiteRecruiterHelper.getInstance().updateInterviewNum(recruiterId, num);
        }

        // From here on counts come from the cache.
        this.loadOfflineData = false;
    }
}
