/*
 * Card payload exchanged in chat, bundling a candidate, a position and a recruiter with sender and
 * receiver type codes, and rendering itself as JSON through JsonUtil in toString. The three
 * constants give codes for new, modified and hidden cards, though nothing in this class reads
 * them.
 */
package com.hyphenate.common.model;

import com.hyphenate.common.utils.JsonUtil;

import java.io.Serializable;

public class ChatCard implements Serializable {
    public static final int CARD_NEW = 0;
    public static final int CARD_MODIFY = 1;
    public static final int CARD_HIDE = 2;
    public CardUser user;
    public CardPosition position;
    public CardRecruiter recruiter;
    public int receiverType;
    public int senderType;

    public CardPosition getPosition() {
        return position;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public CardRecruiter getRecruiter() {
        return recruiter;
    }

    public int getSenderType() {
        return senderType;
    }

    public CardUser getUser() {
        return user;
    }

    public void setPosition(CardPosition position) {
        this.position = position;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public void setRecruiter(CardRecruiter recruiter) {
        this.recruiter = recruiter;
    }

    /**
     * Also copies the value into receiverType. When the two should differ, call setReceiverType
     * after this, because a receiver type set earlier is overwritten.
     */
    public void setSenderType(int senderType) {
        this.senderType = senderType;
        receiverType = senderType;
    }

    public void setUser(CardUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
