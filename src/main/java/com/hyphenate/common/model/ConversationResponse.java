package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * The reply to creating a conversation: its id and the server's times in milliseconds.
 */
public class ConversationResponse implements Serializable {
    public String id;
    public long createdTime;
    public long updateTime;

    public long getCreatedTime() {
        return createdTime;
    }

    public String getId() {
        return id;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
