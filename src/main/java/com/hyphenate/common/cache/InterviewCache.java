/*
 * Remembers in memory, keyed by interview id, which interviews have already been popped, so a
 * caller can check before showing one again; clear empties the record.
 */
package com.hyphenate.common.cache;

import com.hyphenate.common.model.interview.Interview;

import java.util.HashMap;
import java.util.Map;

public class InterviewCache {
    public static final Map<Integer,Interview> POPED_INTERVIEW_MAP = new HashMap<>();

    public static void addInterviewInPoPList(Interview interview) {
        POPED_INTERVIEW_MAP.put(interview.getId(), interview);
    }

    public static boolean ifInterviewPopedBefore(Interview interview) {
        if(POPED_INTERVIEW_MAP.containsKey(interview.getId())) {
            return true;
        }

        return false;
    }

    public static void clear() {
        POPED_INTERVIEW_MAP.clear();
    }
}
