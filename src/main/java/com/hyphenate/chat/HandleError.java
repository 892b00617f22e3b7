/*
 * Building an instance reports the error at once: the code and text go to the message's status
 * callback, and nothing happens when the message has none.
 */
package com.hyphenate.chat;

public class HandleError {
    private final SmackChatManager manager;
    private final EMMessage msg;

    public HandleError(SmackChatManager smackChatManager, int errorCode, String errorMsg, EMMessage msg) {
        this.manager = smackChatManager;
        this.msg = msg;
        EMMessage.EMCallbackHolder callbackHolder = this.msg.messageStatusCallBack;
        if(callbackHolder != null){
            callbackHolder.onError(errorCode,errorMsg);
        }
    }
}
