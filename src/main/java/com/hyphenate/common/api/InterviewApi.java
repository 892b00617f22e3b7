/*
 * Declares two interview lookups by numeric id: the interview record itself and the room data from
 * its "jwt" endpoint.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewRoomResponse;

public interface InterviewApi extends RestfulApi {

    ResponseBody<Interview> getInterview(int interviewId, String userId);

    ResponseBody<InterviewRoomResponse> getInterviewRoom(int interviewId, String userId);

}
