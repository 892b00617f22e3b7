/*
 * Groups one position, one recruiter and one conversation record into a single Serializable
 * object. With no constructor declared, all three start null. The setters keep the given objects
 * by reference, so later changes to those objects are seen through this one.
 */
package com.hyphenate.easeui.model.chat.chat;

import java.io.Serializable;

/**
 * 对话详情数据对象
 */
public class UserConversationData implements Serializable {
    public PositionChat position;
    public RecruiterChat recruiter;
    public Conversation conversation;

    public Conversation getConversation() {
        return conversation;
    }

    public PositionChat getPosition() {
        return position;
    }

    public RecruiterChat getRecruiter() {
        return recruiter;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setPosition(PositionChat position) {
        this.position = position;
    }

    public void setRecruiter(RecruiterChat recruiter) {
        this.recruiter = recruiter;
    }
}
