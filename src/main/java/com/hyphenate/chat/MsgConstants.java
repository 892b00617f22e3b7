/*
 * Collects the attribute keys and numeric card codes shared by the chat layer. KEYS lists the
 * message attributes that MsgUtils copies into XMPP extensions on send and back into attributes on
 * receive. SPECIAL_KEYS is the subset whose presence stops MsgUtils.isNormalTxtMsg from treating a
 * text message as plain. Keys outside KEYS, such as HISTORY_TAG and RECALL_ACTION, are not carried
 * by that loop.
 */
package com.hyphenate.chat;

public class MsgConstants {
    /**
     * 卡片消息，这只是一个标志符
     */
    public static final String CHAT_ATTR_CARD = "card";

    /**
     * 以下KEY是聊天系统内部的KEY
     */
    public static final String CHAT_ATTR_CODE = "chat_system"; // 消息代码
    public static final String CHAT_ATTR_INTERVIEW = "chat_interview"; // 消息代码
    public static final String CHAT_ATTR_SYSTEM_MSG_VALUE = "chat_system_value";
    public static final String CHAT_ATTR_DELETE = "chat_delete";

    /**
     * 被通知的人
     */
    public static final String CHAT_ATTR_SYSTEM_MSG_RECEIVED = "chat_system_to";

    /**
     * 发出通知的人
     */
    public static final String CHAT_ATTR_SYSTEM_MSG_SEND = "chat_system_from";

    /**
     * 简历地址与简历id
     */
    public static final String CHAT_ATTR_RESUME_URL = "chat_system_resume_url";
    public static final String CHAT_ATTR_RESUME_ID = "chat_system_resume_id";

    public static final String CHAT_ATTR_CONV_RECOVER = "conv_recover";
    public static final String CHAT_ATTR_TARGET_MSG = "target_msg_id";

    /**
     * 以下是对话状态转换的key
     */
    public static final String REQUIRE_CARD = "require_card";

//  对话的状态
    public static final String CONV_STATUS_UPDATE = "conv_status_update";
    public static final String CONV_TARGET_STATUS = "conv_target_status"; //消息的目的对话状态
    public static final String CONV_ID = "conv_id";

    /**
     * 对端的对话状态
     */
    public static final String OPPOSITE_CONV_STATUS = "opposite_conv_status";
    public static final String OPPSITE_CONV_STATUS_UPDATE = "opposite_conv_status_update";


    // 标识是否为撤回消息
    public static final String RECALL_ACTION = "recall";

    /**
     * Set to true, together with RECALL_ACTION when isRecall is 1, only on messages rebuilt from a
     * history extension.
     */
    public static final String HISTORY_TAG = "is_history";

    /**
     * Carries the target message id on the mark_as_read command that MsgUtils.markAsRead builds.
     */
    public static final String MSG_ID = "msg_id";

    public static final String IS_MODIFY_INTERVIEW = "chat_interview_modify"; // 是否为修改面试
    /**
     * Not in KEYS; convertToXmppMsg sends it as a separate extension, and only for CMD messages.
     */
    public static final String START_TIME = "start_time";

    public static final String RECEIPT_ATTR = "receipt_attributes";

    /**
     * Every entry also appears in KEYS. A TXT message with any of these set to a non-empty string
     * is not a normal text message.
     */
    public static  final  String [] SPECIAL_KEYS = {CHAT_ATTR_CODE,CHAT_ATTR_INTERVIEW,CHAT_ATTR_CARD,CHAT_ATTR_SYSTEM_MSG_RECEIVED,
            CHAT_ATTR_RESUME_ID,CHAT_ATTR_RESUME_URL,CHAT_ATTR_SYSTEM_MSG_VALUE,CHAT_ATTR_SYSTEM_MSG_SEND,CHAT_ATTR_TARGET_MSG,
            IS_MODIFY_INTERVIEW};


    /**
     * MSG_TIME is qualified by the class name, which allows a reference to a constant declared
     * below; as a compile-time constant, its value is already set.
     */
    public static final String [] KEYS = {
            //系统消息，
            CHAT_ATTR_CODE,CHAT_ATTR_INTERVIEW, CHAT_ATTR_CARD, CHAT_ATTR_SYSTEM_MSG_RECEIVED ,
            CHAT_ATTR_RESUME_ID,CHAT_ATTR_RESUME_URL,CHAT_ATTR_SYSTEM_MSG_VALUE,CHAT_ATTR_SYSTEM_MSG_SEND,
            //被转发的消息id
            CHAT_ATTR_TARGET_MSG,
            IS_MODIFY_INTERVIEW,
            // 消息id
            MSG_ID,
            // 对话状态
            CONV_STATUS_UPDATE,OPPOSITE_CONV_STATUS,REQUIRE_CARD,CONV_ID,
            //回执数据
            RECEIPT_ATTR,
            MsgConstants.MSG_TIME
    };

    /**
     * 卡片消息状态码
     */
    //卡片-申请
    public static final int MSG_CODE_SYSTEM = 999;// 系统总体符号
    /**
     * The card codes group by hundreds digit: 100s for phone, 200s for the WECHAT codes, 300s for
     * resume and 400s for interview. The last digit marks the step, such as start, accept, reject
     * or confirm.
     */
    public static final int MSG_CODE_PHONE_START     = 100;
    public static final int MSG_CODE_PHONE_ACCEPT    = 101;
    public static final int MSG_CODE_PHONE_REJECT    = 102;
    public static final int MSG_CODE_PHONE_CONFIRMED = 103;
    public static final int MSG_CODE_WECHAT_START     = 200;
    public static final int MSG_CODE_WECHAT_ACCEPT    = 201;
    public static final int MSG_CODE_WECHAT_REJECT    = 202;
    public static final int MSG_CODE_WECHAT_CONFIRMED = 203;
    public static final int MSG_CODE_RESUME_SEND_START     = 300;
    public static final int MSG_CODE_RESUME_SEND_ACCEPT    = 301;
    public static final int MSG_CODE_RESUME_REJECT         = 302;
    public static final int MSG_CODE_RESUME_CONFIRMED      = 303;

    /**
     * The resume request pair continues the 300 range at 304 and 305, after send codes 300 to 303.
     */
    public static final int MSG_CODE_RESUME_REQ_START     = 304;
    public static final int MSG_CODE_RESUME_REQ_ACCEPT    = 305;

    //卡片-邀面
    public static final int MSG_CODE_INTERVIEW_INVITE = 400;
    public static final int MSG_CODE_INTERVIEW_ACCEPT = 401;
    public static final int MSG_CODE_INTERVIEW_REJECT = 402;
    public static final int MSG_CODE_INTERVIEW_CANCEL = 403;
    public static final String INTERVIEW_ID = "interview_id";
    public static final String INTERVIEW_USER_PHONE = "interview_user_phone";


    public static final int MSG_CODE_INTERVIEW_RESULT = 404;
    public static final int MSG_CODE_INTERVIEW_FEEDBACK = 405;

    public static final int MSG_CODE_INTERVIEW_QUERY = 406;


    /**
     * Key of the msgTime extension; on receive, its text overrides the message time when it is
     * numeric.
     */
    public static final String MSG_TIME = "msgTime";
}
