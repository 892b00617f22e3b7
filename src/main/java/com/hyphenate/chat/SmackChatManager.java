package com.hyphenate.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.common.api.UploadFileApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.MessageReceipt;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jxmpp.jid.impl.JidCreate;

/**
 * Sends chat messages over XMPP. A message is stored in its local conversation (commands are
 * not), an attachment without a url is uploaded first, and the message goes to
 * conversationId@DOMAIN as a chat stanza. The chat server's receipt (XmppReceiptListener), or
 * its absence after RECEIPT_TIMEOUT_MILLIS, settles the message: SUCCESS or FAIL, its status
 * callback, and what 0 or -1 with the receipt's data to the Handler when one is given.
 */
public class SmackChatManager {
    public static final String TAG = "SmackChatManager";
    public static final long RECEIPT_TIMEOUT_MILLIS = 10000;

    /**
     * Drops a message from its local conversation, e.g. after its send failed.
     */
    public static void removeCache(EMConversation conversation, EMMessage message) {
        conversation.removeMessage(message.getMsgId());
    }

    public void sendMessage(EMMessage message, EMConversation conversation, Context context, String token) {
        sendMessage(message, conversation, context, token, false, null);
    }

    public void sendMessage(EMMessage message, EMConversation conversation, Context context, String token, Handler handler) {
        sendMessage(message, conversation, context, token, false, handler);
    }

    /**
     * With updateConversationStatus, a successful send also moves the local conversation to the
     * status the sender put in "conv_target_status" (a local attribute, not sent). The token is
     * the REST token for an upload; without one the current role's token is used.
     */
    public void sendMessage(EMMessage message, EMConversation conversation, Context context, String token,
                            boolean updateConversationStatus, Handler handler) {
        EMConversation target = conversation != null ? conversation
                : EMClient.getInstance().chatManager().getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true);
        // Commands built for a conversation may have no receiver set.
        if (message.getTo() == null) {
            message.setTo(target.conversationId());
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            target.insertMessage(message);
        }
        EMMessageBody body = message.getBody();
        if (body instanceof EMFileMessageBody && TextUtils.isEmpty(((EMFileMessageBody) body).getRemoteUrl())) {
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                if (upload(message, (EMFileMessageBody) body, token)) {
                    send(message, target, updateConversationStatus, handler);
                } else {
                    fail(message, target, handler, null, "attachment upload failed");
                }
            });
        } else {
            send(message, target, updateConversationStatus, handler);
        }
    }

    private void send(EMMessage message, EMConversation conversation, boolean updateConversationStatus, Handler handler) {
        ChatManager chatManager = SmackClient.getInstance().chatManager(true);
        if (chatManager == null) {
            fail(message, conversation, handler, null, "not logged in to the chat server");
            return;
        }
        String msgId = message.getMsgId();
        AtomicBoolean settled = new AtomicBoolean();
        // Registered before sending, so that no receipt can arrive unheard.
        XmppReceiptListener.INSTANCE.addCallback(msgId, receipt -> {
            if (settled.compareAndSet(false, true)) {
                onReceipt(message, conversation, updateConversationStatus, handler, receipt);
            }
        });
        ThreadPoolUtil.getSchedulerPool().schedule(() -> {
            if (settled.compareAndSet(false, true)) {
                XmppReceiptListener.INSTANCE.removeCallback(msgId);
                fail(message, conversation, handler, null, "no receipt from the chat server");
            }
        }, RECEIPT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        try {
            chatManager.chatWith(JidCreate.entityBareFrom(conversation.conversationId() + "@" + SmackClient.DOMAIN))
                    .send(MsgUtils.convertToXmppMsg(message));
            Log.i(TAG, "消息已发送:" + msgId);
        } catch (Exception e) {
            Log.e(TAG, "消息发送失败:" + msgId, e);
            if (settled.compareAndSet(false, true)) {
                XmppReceiptListener.INSTANCE.removeCallback(msgId);
                fail(message, conversation, handler, null, String.valueOf(e.getMessage()));
            }
        }
    }

    private void onReceipt(EMMessage message, EMConversation conversation, boolean updateConversationStatus,
                           Handler handler, MessageReceipt receipt) {
        if (receipt.getMsgStatus() != 0) {
            fail(message, conversation, handler, receipt, receipt.getErrorMsg());
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        conversation.updateMessage(message);
        String conversationId = conversation.conversationId();
        Conversation localConversation = ConversationHolder.getConversationById(conversationId);
        int targetStatus = message.getIntAttribute(MsgConstants.CONV_TARGET_STATUS, 0);
        if (updateConversationStatus && localConversation != null && targetStatus > 0) {
            localConversation.setStatus(targetStatus);
        }
        // A card comes back when the message asked for one; it rebuilds a conversation missing here.
        if (localConversation == null && receipt.getCard() != null) {
            receipt.generateConversation(ConversationHolder.getRoleByConversationId(conversationId), message.getMsgTime() - 1);
        }
        if (message.messageStatusCallBack != null) {
            message.messageStatusCallBack.onSuccess();
        }
        report(handler, 0, message, conversation, receipt);
    }

    private void fail(EMMessage message, EMConversation conversation, Handler handler, MessageReceipt receipt, String error) {
        Log.e(TAG, "消息" + message.getMsgId() + "发送失败:" + error);
        message.setStatus(EMMessage.Status.FAIL);
        conversation.updateMessage(message);
        new HandleError(this, -1, error, message);
        report(handler, -1, message, conversation, receipt);
    }

    /**
     * The Handler gets what 0 or -1 and the Bundle keys its callers read. The new conversation's
     * time is the message's own less one millisecond, so the message is never older than it.
     */
    private void report(Handler handler, int what, EMMessage message, EMConversation conversation, MessageReceipt receipt) {
        if (handler == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("chat_id", conversation.conversationId());
        data.putLong("expect_new_conv_time", message.getMsgTime() - 1);
        if (receipt != null) {
            data.putString("conv_id", receipt.getConvId());
            data.putString("additional_msg_id", receipt.getExpectAdditionalMsgId());
            data.putInt("interview_id", receipt.getInterviewId());
            data.putString("interview_user_phone", receipt.getInterviewUserPhone());
            data.putInt("interview_status", receipt.getInterviewStatus());
            data.putString("error", receipt.getErrorMsg());
        }
        android.os.Message handlerMessage = android.os.Message.obtain(handler, what);
        handlerMessage.setData(data);
        handlerMessage.sendToTarget();
    }

    /**
     * Uploads the attachment's local file through the REST upload and gives the body its url.
     */
    private boolean upload(EMMessage message, EMFileMessageBody body, String token) {
        File file = TextUtils.isEmpty(body.getLocalUrl()) ? null : new File(body.getLocalUrl());
        if (file == null || !file.exists()) {
            return false;
        }
        if (TextUtils.isEmpty(token)) {
            token = ConversationHolder.getRoleByConversationId(message.getTo()) == 1
                    ? UserData.INSTANCE.getToken() : RecruiterData.INSTANCE.getToken();
        }
        boolean image = message.getType() == EMMessage.Type.IMAGE;
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(image ? "image/*" : "audio/*"), file))
                .build();
        RequestInfo<RequestBody> info = new RequestInfo<>();
        info.setToken(token);
        info.setRequestBody(multipartBody);
        ResponseBody<Image> response = image ? UploadFileApiImpl.getInstance().uploadImage(info)
                : UploadFileApiImpl.getInstance().uploadVoice(info);
        if (response == null || response.getCode() != 200 || response.getData() == null) {
            return false;
        }
        body.setRemoteUrl(response.getData().getUrl());
        return true;
    }
}
