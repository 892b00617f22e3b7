/*
 * Receipt returned for a chat message: a status code and error text, conversation and message ids,
 * interview status, id and phone, and an optional card. generateConversation turns the card and
 * convId into a Conversation, with the caller supplying the current user role and a local creation
 * time.
 */
package com.hyphenate.common.model;

import com.hyphenate.chat.MsgUtils;
import com.hyphenate.easeui.model.chat.chat.Conversation;

/**
 *
 * 消息回执
 */

public class MessageReceipt {
    /**
     * Status code of the message; errorMsg beside it carries the error text.
     */
    public int msgStatus;
    public String errorMsg;
    public String convId; // 会话id
    public String targetMsgId; // 目标消息id
    public String expectAdditionalMsgId; // 期望背后追加消息的id
    public int interviewStatus; // 面试状态
    public int interviewId;
    public String interviewUserPhone;
    public ChatCard card;


    public Conversation generateConversation(int currentUserRole, long localCreateTime) {
        // Delegates entirely to MsgUtils.generateConvByCard, passing this receipt's card and
        // convId along with the two arguments; how a null card is handled is decided there.
        return MsgUtils.generateConvByCard(card, currentUserRole, localCreateTime, convId);
    }

    public ChatCard getCard() {
        return card;
    }

    public String getConvId() {
        return convId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExpectAdditionalMsgId() {
        return expectAdditionalMsgId;
    }

    public int getInterviewId() {
        return interviewId;
    }

    public int getInterviewStatus() {
        return interviewStatus;
    }

    public String getInterviewUserPhone() {
        return interviewUserPhone;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public String getTargetMsgId() {
        return targetMsgId;
    }


    public void setCard(ChatCard card) {
        this.card = card;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExpectAdditionalMsgId(String expectAdditionalMsgId) {
        this.expectAdditionalMsgId = expectAdditionalMsgId;
    }

    public void setInterviewId(int interviewId) {
        this.interviewId = interviewId;
    }

    public void setInterviewStatus(int interviewStatus) {
        this.interviewStatus = interviewStatus;
    }

    public void setInterviewUserPhone(String interviewUserPhone) {
        this.interviewUserPhone = interviewUserPhone;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setTargetMsgId(String targetMsgId) {
        this.targetMsgId = targetMsgId;
    }

}
