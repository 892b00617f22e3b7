/*
 * Lists the interview states, each with a full label, an integer code, a group type shared by
 * several states, and a short label. At class load the static block fills one map from code to
 * state and another from type to the set of states in that group, and fromCode and fromType read
 * those maps. The predicates at the end classify a state as active, ended or past its time.
 */
package com.hyphenate.common.model.interview;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public enum InterviewStatus {
    ALL("全部", 0, "全部", "全部"),
    WAIT_ACCEPT("面试待接受", 1, "待接受", "待接受"),
    WAIT_INTERVIEW("待面试", 2, "待面试", "待面试"),
    CANCELED("面试已取消", 3, "已结束", "已取消"),
    TIMEOUT_CANCELED("面试已超时取消", 4, "已结束", "已超时取消"),
    REJECTED("面试已拒绝", 5, "已结束", "已拒绝"),
    UPCOMING("即将面试", 6, "待面试", "即将面试"),
    COMPLETED_WAIT_RESULT("等待面试结果", 8, "待结果", "待结果"),
    COMPLETED_WAIT_FEEDBACK("面试待反馈", 9, "待反馈", "待反馈"),
    COMPLETED("面试已完成", 10, "已结束", "已完成"),
    COMPLETED_QUERY_RESULT("等待面试结果", 11, "待结果", "待结果"),
    ;

    public static final Map<Integer, InterviewStatus> INTERVIEW_STATUS_MAP = new HashMap();
    public static final Map<String, HashSet<InterviewStatus>> INTERVIEW_TYPE_MAP = new HashMap();

    static {
        for (InterviewStatus ss : InterviewStatus.values()) {
            INTERVIEW_STATUS_MAP.put(ss.getCode(), ss);
        }
        for (InterviewStatus ss : InterviewStatus.values()) {
            // States with the same type end up in one set; 已结束, for example, gathers CANCELED,
            // TIMEOUT_CANCELED, REJECTED and COMPLETED.
            HashSet<InterviewStatus> hashSet = INTERVIEW_TYPE_MAP.get(ss.getType());
            if (hashSet == null) {
                hashSet = new HashSet<>();
                hashSet.add(ss);

                INTERVIEW_TYPE_MAP.put(ss.getType(), hashSet);
            } else {
                hashSet.add(ss);

            }
        }
    }

    public static InterviewStatus fromCode(int code) {
        // No constant has code 7, so fromCode(7) misses the map and returns CANCELED, as does any
        // other unlisted code.
        InterviewStatus status = INTERVIEW_STATUS_MAP.get(code);
        if (null == status) {
            status = CANCELED;
        }
        return status;
    }

    public static HashSet<InterviewStatus> fromType(String type) {
        // Returns null for an unknown type, and otherwise the map's own set, so adding to the
        // result changes later lookups.
        return INTERVIEW_TYPE_MAP.get(type);
    }

    /**
     * Holds 全部, 待结果, 待反馈 and 已结束 in that order; types() returns this same array, so writing into
     * it changes it for every caller.
     */
    public static final String[] TYPES = new String[]{
            ALL.getType(),
            COMPLETED_WAIT_RESULT.getType(),
            COMPLETED_WAIT_FEEDBACK.getType(),
            COMPLETED.getType()
    };

    public static String[] types() {
        return TYPES;
    }

    public String value;
    public String simpleValue;
    public int code;
    public String type;

    InterviewStatus(String value, int code, String type, String simpleValue) {
        this.value = value;
        this.code = code;
        this.type = type;
        this.simpleValue = simpleValue;
    }

    public int getCode() {
        return code;
    }

    public String getSimpleValue() {
        return simpleValue;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isActive() {
        return this == WAIT_ACCEPT
                || this == WAIT_INTERVIEW
                || this == UPCOMING
                || this == COMPLETED_WAIT_RESULT
                || this == COMPLETED_QUERY_RESULT;
    }

    public boolean isEndStatus() {
        return code == CANCELED.code
                || code == REJECTED.code
                || code == COMPLETED_WAIT_RESULT.code
                || code == TIMEOUT_CANCELED.code
                || code == COMPLETED.code;
    }

    /**
     * True for COMPLETED_WAIT_RESULT, COMPLETED_WAIT_FEEDBACK, COMPLETED and
     * COMPLETED_QUERY_RESULT, since no state uses code 7.
     */
    public boolean isTimeUp() {
        // codes above UPCOMING belong to statuses after the interview time
        return getCode() >= 7;
    }
}
