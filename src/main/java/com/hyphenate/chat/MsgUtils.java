/*
 * Translates between the SDK message model and Smack XMPP messages. On send, the subject comes
 * from the message type, the body or attachment extension from the type-specific body, and one
 * extension from each non-empty attribute in MsgConstants.KEYS. On receive, the same mapping is
 * reversed by subject and by extension lookup in the jabber:client namespace. Other helpers
 * resolve cached media paths, turn chat cards into conversation records, parse salary ranges, and
 * mark messages read locally while sending a mark_as_read command through SmackClient.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.utils.ImageCacheUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;

/**
 * 消息相关的工具类
 */
public class MsgUtils {
    public static final String TAG = "MsgUtils";

    /**
     * EMMessage转成xmppMessage
     */
    public static Message convertToXmppMsg(EMMessage message) {
        Message msg = new Message();
        msg.setType(Message.Type.chat);
        String subject = getSubjectByType(message.getType());
        msg.setSubject(subject);
        msg.setStanzaId(message.getMsgId());
        // Only the four subjects below get a body; any other type name is sent with a subject but
        // no body or attachment.
        switch (subject) {
            case "TXT":
                String body = ((EMTextMessageBody) message.getBody()).getMessage();
                msg.setBody(body);
                break;
            case "CMD":
                body = ((EMCmdMessageBody) message.getBody()).action();
                msg.setBody(body);
                // 比较特殊的 一条CMD

                String startTime = message.getStringAttribute(MsgConstants.START_TIME, "");
                if (!startTime.isEmpty()) {
                    MyExtension startTimeExtension = MyExtension.build(MsgConstants.START_TIME, startTime);
                    msg.addExtension(startTimeExtension);
                }
                break;
            case "IMAGE":
                EMImageMessageBody body1 = (EMImageMessageBody) message.getBody();
                FileExtension imageExtension = FileExtension.build(body1.getFileName(), body1.getRemoteUrl());
                msg.addExtension(imageExtension);
                // The body is a fixed placeholder; the file name and remote URL travel in the
                // attachment extension.
                msg.setBody("image");
                break;
            case "VOICE":
                EMVoiceMessageBody body2 = (EMVoiceMessageBody) message.getBody();
                // The voice length becomes the attachment duration, which FileExtension drops when
                // it is not positive.
                FileExtension voiceExtension = FileExtension.build(body2.getFileName(), body2.getRemoteUrl(), body2.getLength());
                msg.addExtension(voiceExtension);
                msg.setBody("voice");
                break;
        }
        // An absent or empty attribute reads as empty and is skipped, so the receiving loop finds
        // no extension for it.
        for (String key : MsgConstants.KEYS) {
            String value = message.getStringAttribute(key, "");
            if (!value.isEmpty()) {
                MyExtension myExtension = MyExtension.build(key, value);
                msg.addExtension(myExtension);
            }
        }
        return msg;
    }

    /**
     * 将收到的xmppMessage转成EMMessage
     */
    public static EMMessage convertToEmReceiveMsg(Message message,String friendId) {
        // 类型
        EMMessage.Type messageType = getTypeBySubject(message.getSubject());
        EMMessage emMessage;

        // 判断是否是历史消息
        StandardExtensionElement historyExtension = (StandardExtensionElement)message.getExtension("history", "urn:xmpp:history");
        StandardExtensionElement msgTimeExtension = (StandardExtensionElement)message.getExtension("msgTime",  "jabber:client");

        // A history extension in urn:xmpp:history decides the direction and the read and recall
        // flags; all its attributes are strings.
        if(historyExtension!=null){

            String isRecall = historyExtension.getAttributeValue("isRecall");
            String isRead = historyExtension.getAttributeValue("isRead");
            String isSendRequest = historyExtension.getAttributeValue("isSendRequest");
            String creationTime = historyExtension.getAttributeValue("creationTime");

            // Boolean.valueOf is true only for the text true, ignoring case, so a missing
            // isSendRequest yields a message received from friendId.
            if(Boolean.valueOf(isSendRequest)){
                emMessage = EMMessage.createSendMessage(messageType);
                emMessage.setTo(friendId);

                emMessage.setStatus(EMMessage.Status.SUCCESS);
            }else{
                emMessage = EMMessage.createReceiveMessage(messageType);
                emMessage.setFrom(friendId);
            }


            if("1".equals(isRecall)){
                // 标识撤回消息
                emMessage.setAttribute(MsgConstants.RECALL_ACTION,true);
            }

            if("1".equals(isRead)){
                emMessage.setUnread(false);
            }

            // creationTime must be a numeric string; a missing or non-numeric value throws
            // NumberFormatException here.
            emMessage.setMsgTime(Long.valueOf(creationTime));
            emMessage.setAttribute(MsgConstants.HISTORY_TAG,true);
        }else{
            emMessage = EMMessage.createReceiveMessage(messageType);
            emMessage.setFrom(friendId);
        }
        // id
        emMessage.setMsgId(message.getStanzaId());
        EMMessageBody messageBody;
        switch (messageType) {
            case TXT:
                messageBody = new EMTextMessageBody(message.getBody());
                emMessage.addBody(messageBody);
                break;
            case CMD:
                messageBody = new EMCmdMessageBody(message.getBody());
                emMessage.addBody(messageBody);
                break;
            case IMAGE:
                // The cast needs the attachment element to have been parsed into a FileExtension.
                // If the element is absent, the lookup returns null and the next line throws
                // NullPointerException.
                FileExtension fileExtension = (FileExtension) message.getExtension(FileExtension.ELEMENT_NAME, "jabber:client");
                messageBody = new EMImageMessageBody(fileExtension.getName(), fileExtension.getUrl(), "");
                emMessage.addBody(messageBody);
                break;
            case VOICE:
                FileExtension fileExtension2 = (FileExtension) message.getExtension(FileExtension.ELEMENT_NAME, "jabber:client");
                messageBody = new EMVoiceMessageBody(fileExtension2.getName(), fileExtension2.getUrl(), fileExtension2.getDuration());
                emMessage.addBody(messageBody);
                break;
        }
        // Each KEYS entry found as a jabber:client extension is stored as a string attribute named
        // after its element, msgTime included.
        for (String key : MsgConstants.KEYS) {
            StandardExtensionElement myExtension = (StandardExtensionElement) message.getExtension(key, "jabber:client");
            if (myExtension != null) {
                emMessage.setAttribute(myExtension.getElementName(), myExtension.getText());
            }
        }

        // This runs last, so it overrides the creationTime from the history block; non-numeric
        // text is logged and the earlier time is kept.
        if(msgTimeExtension!=null){
            try{
                emMessage.setMsgTime(Long.valueOf(msgTimeExtension.getText()));
                Log.i(TAG,"设置消息时间:"+msgTimeExtension.getText());
            }catch (Exception e){
                Log.e(TAG,"设置消息时间失败:"+msgTimeExtension.getText());
            }

        }


        return emMessage;
    }

    /**
     * Looks up the cached local path for the remote URL synchronously. It marks DOWNLOADING first,
     * then SUCCESSED with the local URL set, or FAILED when the path is empty or null.
     */
    public static void downloadImgFromMsg(EMMessage emMessage, Context context) {
        EMFileMessageBody emFileMessageBody = (EMImageMessageBody) emMessage.getBody();
        emFileMessageBody.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        String localUrl = ImageCacheUtil.getRealPathByUrl(emFileMessageBody.getRemoteUrl(), context);
        EMFileMessageBody.EMDownloadStatus eMDownloadStatus;
        if (TextUtils.isEmpty(localUrl)) {
            eMDownloadStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
        } else {
            emFileMessageBody.setLocalUrl(localUrl);
            eMDownloadStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
        }
        emFileMessageBody.setDownloadStatus(eMDownloadStatus);
    }

    public static void downloadVoiceFromMsg(EMMessage emMessage, Context context) {
        // Does the same lookup for a voice body, but the status goes straight to SUCCESSED or
        // FAILED without passing through DOWNLOADING.
        EMVoiceMessageBody emFileMessageBody = (EMVoiceMessageBody) emMessage.getBody();
        String localUrl = ImageCacheUtil.getRealPathByUrl(emFileMessageBody.getRemoteUrl(), context);
        EMFileMessageBody.EMDownloadStatus eMDownloadStatus;
        if (TextUtils.isEmpty(localUrl)) {
            eMDownloadStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
        } else {
            emFileMessageBody.setLocalUrl(localUrl);
            eMDownloadStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
        }
        emFileMessageBody.setDownloadStatus(eMDownloadStatus);
    }

    /**
     * A null type maps to TXT; otherwise the enum name, such as IMAGE, is the subject that
     * getTypeBySubject maps back.
     */
    public static String getSubjectByType(EMMessage.Type messageType) {
        String subject;
        if (messageType == null) {
            subject = "TXT";
        }else{
            subject = messageType.name();
        }
        return subject;
    }

    public static EMMessage.Type getTypeBySubject(String subject) {
        // Null, empty and unknown subjects all fall back to TXT, so an unrecognized message is
        // read as text.
        if(TextUtils.isEmpty(subject)) return EMMessage.Type.TXT;
        switch (subject) {
            case "IMAGE":
                return EMMessage.Type.IMAGE;
            case "CMD":
                return EMMessage.Type.CMD;
            case "VOICE":
                return EMMessage.Type.VOICE;
            case "TXT":
            default:
                return EMMessage.Type.TXT;
        }

    }

    /**
     * 是否为不带系统属性的普通文本消息
     */
    public static final boolean isNormalTxtMsg(EMMessage message) {
        // A text message is normal only if every SPECIAL_KEYS attribute reads as empty.
        if (message.getType() != EMMessage.Type.TXT) {
            return false;
        }
        for (String key : MsgConstants.SPECIAL_KEYS) {
            if (!message.getStringAttribute(key, "").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据卡片生成对话，并按角色加入对应的对话列表
     */
    public static Conversation generateConvByCard(ChatCard chatCard,int role,long createdTime,String id) {

        if (chatCard == null) {
            return null;
        }
        Conversation conversation = new Conversation();
        conversation.setPositionId(chatCard.getPosition().getId());
        conversation.setSponsor(1);

        conversation.setAddress(chatCard.getPosition().getAddress());
        conversation.setHeadImg(chatCard.getRecruiter().getHeader());
        int[] salaries = getSalaries(chatCard.getPosition().getSalary());
        conversation.setSalaryDown(salaries[0]);
        conversation.setSalaryUp(salaries[1]);


        conversation.setName(chatCard.getRecruiter().getName());
        conversation.setCompanyName(chatCard.getPosition().getCompany());
        conversation.setDuty(chatCard.getRecruiter().getRole());

        conversation.setPositionName(chatCard.getPosition().getName());


        conversation.setCreatedTime(createdTime);
        if(!TextUtils.isEmpty(id)){
            conversation.setId(id);
        }

        // Role 2 saves the conversation in the recruiter holder with the card user as the opposite
        // side. Role 1 saves it in the user holder with the card recruiter as the opposite side.
        // Any other role returns it unsaved and without an opposite uuid.
        switch (role) {
            case 2:
                conversation.setOppositeUuid(chatCard.getUser().getUuid());
                ConversationHolder.getRecruiterInstance().addConversation(conversation);
                break;
            case 1:
                conversation.setOppositeUuid(chatCard.getRecruiter().getUuid());
                ConversationHolder.getUserInstance().addConversation(conversation);
                break;
        }

        return conversation;
    }

    /**
     * Parses a range such as 10K-20K·13. The text from the first · onward is cut only when · is
     * past index 0, giving 10K-20K; the halves then lose K and parse to 10 and 20. A second half
     * equal to the negotiable-salary text gives -1. Input without a dash throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] getSalaries(String salary) {
        int index ;
        if((index=salary.indexOf("·"))>0){
            salary = salary.substring(0,index);
        }
        String[] split = salary.split("-");
        String temp = split[0].replace("K", "");
        int minSalary = Integer.valueOf(temp);
        int maxSalary;
        temp = split[1].replace("K", "");
        if (!"薪资面议".equals(temp)) {
            maxSalary = Integer.valueOf(temp);
        }else {
            // -1 表示 薪资面议
            maxSalary = -1;
        }
        return new int[]{minSalary, maxSalary};
    }

    /**
     * 将对方最新的消息及之前的消息标记为已读
     */
    public static void markAllMsgAsRead(EMConversation conversation, Context chatContext) {

        // Targets the newest message from the other side; when there is none, nothing is marked or
        // sent.
        if(conversation.getLatestMessageFromOthers() != null){
            markAsRead(conversation,conversation.getLatestMessageFromOthers().getMsgId(),chatContext,true);
        }
    }
    /**
     * 将指定消息标记为已读
     */
    public static void markMsgAsRead(EMConversation conversation, String msgId,Context chatContext) {
        markAsRead(conversation,msgId,chatContext,false);
    }

    /**
     * Returns without marking or sending in three cases: markAll is set and nothing is unread, the
     * conversation has no record in its ConversationHolder, or it holds no messages.
     */
    public static void markAsRead(EMConversation conversation, String msgId, Context chatContext,boolean markAll) {
        if(markAll && conversation.getUnreadMsgCount() <=0){
            return;
        }
        ConversationHolder instance = ConversationHolder.getInstanceById(conversation.conversationId());

        Conversation conversationData = instance.getConversationDataMap().get(conversation.conversationId());

        if(conversationData == null){
            return;
        }

        if(conversation.getAllMsgCount() <= 0){
            return;
        }

        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody emCmdMessageBody = new EMCmdMessageBody("mark_as_read");
        // The command carries msgId under MSG_ID; for markAll, it also carries the conversation
        // record's creation time under START_TIME.
        cmdMessage.setAttribute(MsgConstants.MSG_ID,msgId);

        if(markAll){
            cmdMessage.setAttribute(MsgConstants.START_TIME,conversationData.getCreatedTime());
            // The local read state changes before the command is sent, whatever the send's
            // outcome, because sendMessage gets no callback.
            conversation.markAllMessagesAsRead();
        }else {
            // 只标记指定的消息
            conversation.markMessageAsRead(msgId);
        }
        cmdMessage.addBody(emCmdMessageBody);

        SmackClient.getInstance().smackChatManager().sendMessage(cmdMessage, conversation,chatContext,null);
    }
}
