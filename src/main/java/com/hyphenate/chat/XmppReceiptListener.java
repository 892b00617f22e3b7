/*
 * Routes receipts that arrive as chat messages to callbacks registered for each sent message id.
 * Senders register a ReceiptCallback with addCallback. When newIncomingMessage sees a receipt
 * command, it parses the receipt JSON, removes the callback for the target id and invokes it once.
 */
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.common.model.MessageReceipt;
import com.hyphenate.common.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;

import org.jxmpp.jid.EntityBareJid;

public class XmppReceiptListener implements IncomingChatMessageListener {
    public static final String TAG = "XmppReceiptListener";

    public static final XmppReceiptListener INSTANCE = new XmppReceiptListener();
    /**
     * A plain HashMap guarded by the two synchronized methods; callbacks whose receipt never
     * arrives stay here.
     */
    public Map<String, ReceiptCallback> receiptCallbackMap = new HashMap<>();

    public synchronized void addCallback(String messageId, ReceiptCallback callback) {
         receiptCallbackMap.put(messageId, callback);
    }

    public synchronized ReceiptCallback removeCallback(String messageId) {
        return receiptCallbackMap.remove(messageId);
    }


    /**
     * 处理CMD类型的回执消息，回调目标消息对应的ReceiptCallback
     */

    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {

        // Only messages with subject CMD, in any letter case, and body exactly "receipt" are
        // handled; all others are ignored.
        if ("CMD".equalsIgnoreCase(message.getSubject())) {

            if ("receipt".equals(message.getBody())) {

                String msg = "";

                String receiptJson = MsgUtils.convertToEmReceiveMsg(message,
                        from.getLocalpart().toString()).getStringAttribute("receipt_attributes", "");



                if (!receiptJson.isEmpty()) {

                    MessageReceipt messageReceipt = JsonUtil.getEntity(receiptJson, MessageReceipt.class);

                    String messageId = messageReceipt.getTargetMsgId();

                    msg = "收到" + messageId + "的回执消息:" + receiptJson;

                    Log.i(TAG, msg);



                    // Removing before calling makes each callback fire at most once; receipts for
                    // unknown or already handled ids do nothing.
                    ReceiptCallback callback = removeCallback(messageId);
                    if (callback != null) {
                        callback.onReceipt(messageReceipt);
                    }
                }

            }

        }
    }
}
