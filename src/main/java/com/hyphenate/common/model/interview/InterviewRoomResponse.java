package com.hyphenate.common.model.interview;

import java.io.Serializable;

/**
 * The video room of an interview and the token that admits this user to it.
 */
public class InterviewRoomResponse implements Serializable {
    public String roomId;
    public String token;

    public String getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }
}
