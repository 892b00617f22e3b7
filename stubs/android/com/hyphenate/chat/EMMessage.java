// Stand-in for the Easemob (Hyphenate) chat SDK's EMMessage, which cannot run here (LIBRARIES.md part C):
// a message of the app's local message store. Only the members the app's code calls.
package com.hyphenate.chat;

import java.util.UUID;

public class EMMessage {
    private String msgId = UUID.randomUUID().toString();

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
