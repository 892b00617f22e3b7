/*
 * Receives one-to-one Smack chat messages, converts each into an EMMessage and routes it. Commands
 * that delete a conversation or update the peer's status change the local Conversation and stop
 * there; other unknown commands are dropped. Recall commands and ordinary messages go through
 * onMsgReceive, which drops duplicates and same-role senders, downloads media, updates the local
 * Conversation, stores the message, handles interview attributes and raises notifications. After
 * that the postListener is called, and interview messages also reach the interviewListener. A
 * single shared instance holds the Context and both listeners, which callers set and clear.
 */
package com.example.android.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.example.android.ui.InterviewDialogActivity;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.ConvLatestMsgCache;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MsgUtils;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.api.ConversationApiImpl;
import com.hyphenate.common.cache.InterviewCache;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.util.EasyUtils;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;

import org.jxmpp.jid.EntityBareJid;

/**
 * 收到xmpp消息的监听器
 */
public class XmppIncomingListener implements IncomingChatMessageListener {

    /**
     * Created lazily by getInstance; the Context from the first call is the one kept for all later
     * calls.
     */
    public static XmppIncomingListener INSTANCE;
    /**
     * Called at the end of newIncomingMessage for every message that reaches onMsgReceive;
     * removePostListener sets it back to null.
     */
    public IncomingChatMessagePostListener postListener;
    /**
     * Called from interviewMsgProcess for each unread message carrying a chat_interview attribute,
     * even when the interview is not found locally.
     */
    public IncomingChatMessagePostListener interviewListener;

    /**
     * Used to start InterviewDialogActivity, download image and voice files, send recovery
     * commands and check whether the app is in the foreground.
     */
    public Context context;

    public static final String TAG = "XmppIncomingListener";

    public XmppIncomingListener(Context context) {
        this.context = context;
    }

    /**
     * When an instance already exists, the context argument is ignored and the existing instance
     * is returned.
     */
    public static XmppIncomingListener getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new XmppIncomingListener(context);
        }
        return INSTANCE;
    }

    /**
     * Applies interview state carried in the chat_interview attribute. Read messages are skipped,
     * so replaying history does not undo later changes. Role is 1 when a user is logged in and 2
     * otherwise, and selects which InterviewData map to update. The chat_system code picks the
     * change: 401 to 406 update an interview already held locally, and 400 (also the default) adds
     * the received interview and may show the confirmation dialog.
     */
    private void interviewMsgProcess(EMMessage emMessage, boolean isHisotry) {
        // 处理面试相关消息
        int role = UserData.INSTANCE.getUser() != null?1:2;
        String interviewJson = emMessage.getStringAttribute("chat_interview", "");
        if (!interviewJson.isEmpty()) {
            if (!emMessage.isUnread()) {
                // 已读的消息直接跳过
                return;
            }
            // A message with no chat_system attribute defaults to 400, so it takes the creation
            // path below.
            int interviewMsgType = emMessage.getIntAttribute("chat_system", 400);
            Interview interviewReceived = JsonUtil.getEntity(interviewJson, Interview.class);
            InterviewData interviewData = InterviewData.getInstanceByRole(role);
            // Looked up by the id of the received interview. If no interview with that id is held
            // locally, the status branches are skipped but the 400 handling below still runs.
            Interview interview = interviewData.getInterviews().get(interviewReceived.getId());
            if (interview != null) {
                // Codes map to statuses: 401 WAIT_INTERVIEW, 402 REJECTED, 403 CANCELED with
                // reason, 404 recruiter feedback, 405 user feedback, 406 COMPLETED_QUERY_RESULT.
                // For example, a 404 whose payload has an empty user feedback gives
                // COMPLETED_WAIT_FEEDBACK, and a non-empty one gives COMPLETED.
                if (interviewMsgType == 401) {
                    interview.setStatus(InterviewStatus.WAIT_INTERVIEW.getCode());
                    if (!isHisotry) {
                        // 历史备份消息忽略会话修改
                        Conversation conversation = ConversationHolder.getConversationById(emMessage.conversationId());
                        if (conversation != null) {
                            Log.i(TAG, "更新对方电话为:" + interview.getUserPhone());
                            // The phone copied into the conversation comes from the locally held
                            // interview, not from the received payload.
                            conversation.setMobile(interview.getUserPhone());
                        }
                    }
                } else if (interviewMsgType == 402) {
                    interview.setStatus(InterviewStatus.REJECTED.getCode());
                } else if (interviewMsgType == 403) {
                    interview.setStatus(InterviewStatus.CANCELED.getCode());
                    interview.setCancelReason(interviewReceived.getCancelReason());
                } else if (interviewMsgType == 404) {
                    // 招聘者提交了评价，那么更新状态，用户也提交了就是已完成状态
                    interview.setStatus((TextUtils.isEmpty(interviewReceived.getUserFeedback())?InterviewStatus.COMPLETED_WAIT_FEEDBACK:InterviewStatus.COMPLETED).getCode());
                    interview.setRecruiterFeedback(interviewReceived.getRecruiterFeedback());
                } else if (interviewMsgType == 405) {
                    // 对方收到用户的评价，如果招聘者也提交了，那么彻底为已完成
                    if (!TextUtils.isEmpty(interviewReceived.getRecruiterFeedback())) {
                        // For 405 the status only advances when the payload already contains
                        // recruiter feedback; otherwise only the user feedback is stored.
                        interview.setStatus(InterviewStatus.COMPLETED.getCode());
                    }
                    interview.setUserFeedback(interviewReceived.getUserFeedback());
                } else if (interviewMsgType == 406) {
                    interview.setStatus(InterviewStatus.COMPLETED_QUERY_RESULT.getCode());
                }
            }

            // Creation or modification of an interview. Modification is signalled by
            // chat_interview_modify equal to 1.
            if (interviewMsgType == 400) {
                if (!isHisotry) {
                    // 不是历史消息才进行更新（同时检测是否获取到了手机号，没有就取获取）
                    Conversation conversation = ConversationHolder.getConversationById(emMessage.conversationId());
                    if (conversation != null) {
                        if (TextUtils.isEmpty(conversation.getMobile())) {
                            // The conversation has no phone yet, so it is fetched on a network
                            // thread. The worker sets the phone on the same Conversation object
                            // that was captured here.
                            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                                ResponseBody<Conversation> responseBody = ConversationApiImpl.getInstance().getConversation(conversation.getId(), UserData.INSTANCE.getToken());
                                // Only a response code of 200 with non-null data updates the
                                // phone; other results leave the conversation unchanged.
                                if (responseBody.getCode() == 200) {
                                    Conversation conversationNew = responseBody.getData();
                                    if (conversationNew != null) {
                                        Log.i(TAG, "更新会话里对方电话为:" + conversationNew.getMobile());
                                        conversation.setMobile(conversationNew.getMobile());
                                    }
                                }
                            });
                        }
                    }
                }

                int isModify = emMessage.getIntAttribute("chat_interview_modify", 0);
                // 面试创建就把面试提前加入
                InterviewData.getUserInterface().addInterview(interviewReceived);
                // The dialog is shown only for received messages, and only once per interview.
                // Recording the interview in InterviewCache right after starting the activity
                // stops a repeated delivery from opening it again.
                if (emMessage.direct() == EMMessage.Direct.RECEIVE && !InterviewCache.ifInterviewPopedBefore(interviewReceived)) {
                    // 弹出等待确认面试
                    Intent intent = new Intent(context, InterviewDialogActivity.class);
                    intent.putExtra("interview", interviewReceived);
                    intent.putExtra("isModify", isModify == 1);
                    intent.putExtra("fromId", emMessage.getFrom());
                    intent.putExtra("msgId", emMessage.getMsgId());
                    // NEW_TASK is needed because context may not be an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    InterviewCache.addInterviewInPoPList(interviewReceived);
                }
            }
            // Runs after the local interview data has been updated, so the listener sees the new
            // status.
            if (interviewListener != null) {
                interviewListener.onMessagePostProcess(emMessage);
            }
        }
    }

    /**
     * Sender ids beginning with "u" or "r" mark the sender's role. A received message is dropped
     * when that role matches the logged-in role. For example, with a user logged in, a message
     * from "u12" is dropped, while one from "r7" is kept unless a recruiter is also logged in.
     * Sent messages always pass.
     */
    private boolean isValidMsg(EMMessage emMessage) {
        // 过滤无效消息：来自与当前登录角色相同类型的消息
        // 发送消息不过滤
        if (emMessage.direct() == EMMessage.Direct.SEND) {
            return true;
        }
        if (emMessage.getFrom().startsWith("u") && UserData.INSTANCE.getUser() != null) {
            return false;
        }
        if (emMessage.getFrom().startsWith("r") && RecruiterData.INSTANCE.getRecruiter() != null) {
            return false;
        }
        return true;
    }

    /**
     * 消息收到后的处理
     */
    private void onMsgReceive(EMMessage emMessage) {
        // The peer's id names the local conversation: the sender for received messages and the
        // recipient for sent ones.
        String conversationId = emMessage.direct() == EMMessage.Direct.RECEIVE?
                emMessage.getFrom():emMessage.getTo();

        // 消息是否是历史消息，消息带有该param的话，认为该消息是历史消息
        boolean isHistoryMsg = emMessage.getBooleanAttribute("is_history", false);
        // The last argument true creates the conversation when it is missing, so the result is
        // used without a null check.
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
        // Duplicates are found by message id before anything else runs. This keeps a redelivered
        // message from downloading again, changing state twice or notifying again.
        if (emConversation.getMessage(emMessage.getMsgId(), false) != null) {
            // 已经收到的消息（禁止重复收到），直接扔掉
            return;
        }

        if (!isValidMsg(emMessage)) {
            // 消息来自与当前登录角色相同的类型，直接扔掉
            return;
        }

        Conversation conversation = ConversationHolder.getConversationById(emMessage.conversationId());
        // 下载消息
        if (emMessage.getType() == EMMessage.Type.IMAGE) {
            // 图片消息去下载
            MsgUtils.downloadImgFromMsg(emMessage, context);
        } else if (emMessage.getType() == EMMessage.Type.VOICE){
            MsgUtils.downloadVoiceFromMsg(emMessage, context);
        }
        // A position card, if present, is stored as JSON in the card attribute.
        String cardJson = emMessage.getStringAttribute("card", "");
        if(conversation != null){
            if (!isHistoryMsg && !cardJson.isEmpty()) {
                // 不是历史消息才更新职位
                ChatCard chatCard = JsonUtil.getEntity(cardJson, ChatCard.class);
                // Only cards with receiver type 1 change the conversation's position.
                if (chatCard != null && chatCard.getReceiverType() == 1) {
                    // 给招聘者看的卡片
                    Log.i(TAG, "收到更换职位卡片:" + chatCard.getPosition().getName());
                    conversation.setPositionId(chatCard.getPosition().getId());
                    conversation.setPositionName(chatCard.getPosition().getName());
                }
            }

            if(emMessage.direct() == EMMessage.Direct.RECEIVE) {
                int status = conversation.getStatus();
                // A received message moves a conversation in status 0 or 2 to status 3.
                if (status == 0 || status == 2) {
                    // 待处理状态就更新为沟通中
                    conversation.setStatus(3);
                }
            }

            // The same chat_system code is reused here as an exchange type. The default of 400
            // matches none of the branches, so plain messages skip this part.
            int type = emMessage.getIntAttribute("chat_system", 400);
            String mobileOrWx = emMessage.getStringAttribute("chat_system_to", "");
            // Exchange kind 1 covers codes 101 and 102, kind 2 covers 201 and 202, and kind 3
            // covers 301, 302 and 305. Only 101 and 201 copy the chat_system_to value, into the
            // mobile or wechat field respectively, and only when that field is still empty.
            if (type == 101 || type == 102) {
                ChatUtils.removeExchange(1, conversation, emConversation.conversationId());
                // 如果对方存在会话，可以更新会话字段
                if (type == 101
                        && TextUtils.isEmpty(conversation.getMobile())) {
                    conversation.setMobile(mobileOrWx);
                }
            } else if (type == 201 ||
                    type == 202) {
                ChatUtils.removeExchange(2, conversation, emConversation.conversationId());
                // 如果对方存在会话，可以更新会话字段
                if (type == 201
                        && TextUtils.isEmpty(conversation.getWechat())) {
                    conversation.setWechat(mobileOrWx);
                }
            } else if (type == 302 ||
                        type == 301 ||
                        type == 305) {
                ChatUtils.removeExchange(3, conversation, emConversation.conversationId());
                if (type == 305) {
                    // 求职者发送来了简历，记录简历地址
                    String custom = emMessage.getStringAttribute("chat_system_resume_url", "");
                    //避免重复更新
                    if (!custom.equals(conversation.getResumeUrl())) {
                        conversation.setResumeUrl(custom);
                    }
                }

                // When a sent resume reply is replayed from history, the request message it
                // answers (target_msg_id) is set to code 303 and saved, so the request shows as
                // fulfilled.
                if (isHistoryMsg && emMessage.direct() == EMMessage.Direct.SEND){
                    String targetId = emMessage.getStringAttribute("target_msg_id", "");
                    if (!targetId.isEmpty()) {
                        // 更新之前请求简历的消息为已发送简历
                        EMMessage resumeReqMsg = emConversation.getMessage(targetId, true);
                        if (resumeReqMsg != null) {
                            resumeReqMsg.setAttribute("chat_system", 303);
                            emConversation.updateMessage(resumeReqMsg);
                        }
                    }
                }
            }
        } else if (!isHistoryMsg) {
            // No local Conversation exists and the message is live. A card message may create the
            // conversation; any other message asks the peer to restore it.
            if (!cardJson.isEmpty()) {
                // 新会话的卡片消息，按需添加会话
                Log.i(TAG, "收到来自新会话的卡片消息:" + cardJson);
                ChatUtils.addConversationIfRequired(emMessage.conversationId(), cardJson, emMessage);
            } else {
                // 未知会话，向对方发送恢复会话的命令消息
                Log.e(TAG, "收到消息来自未知会话，尝试恢复会话");
                // The conv_recover command carries the original message time so the peer can
                // identify which conversation to restore.
                EMMessage recoverMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody body = new EMCmdMessageBody("conv_recover");
                recoverMsg.setAttribute("msgTime", emMessage.getMsgTime());
                recoverMsg.addBody(body);
                recoverMsg.setTo(emMessage.getFrom());
                EMConversation recoverConversation = EMClient.getInstance().chatManager().getConversation(recoverMsg.getTo(), EMConversation.EMConversationType.Chat, true);
                SmackClient.getInstance().smackChatManager().sendMessage(recoverMsg, recoverConversation, context, null, false, null);
            }
        }

        // 缓存最近会话信息
        ConvLatestMsgCache.INSTANCE.add(emConversation.conversationId(), emConversation.getLastMessage());
        // 插入到db里面
        if (emMessage.getType() != EMMessage.Type.CMD) {
            // Command messages are never stored as chat messages; only the conversation state they
            // change is kept.
            emConversation.insertMessage(emMessage);
        }

        // Runs after storage and receives the history flag, so historic messages do not alter the
        // conversation's phone.
        interviewMsgProcess(emMessage, isHistoryMsg);

        // 通知消息
        if (emMessage.direct() == EMMessage.Direct.RECEIVE && emMessage.isUnread()) {
            // 通知栏提示，app在前台时再震动和播放提示音
            EaseUI.getInstance().getNotifier().notify(emMessage);
            // Every unread received message produces a notification. Vibration and sound are added
            // only while the app is in the foreground.
            if (EasyUtils.isAppRunningForeground(context.getApplicationContext())) {
                EaseUI.getInstance().getNotifier().vibrateAndPlayTone(emMessage);
            }
        }
    }

    public IncomingChatMessagePostListener getInterviewListener() {
        return interviewListener;
    }

    public IncomingChatMessagePostListener getPostListener() {
        return postListener;
    }

    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
        // The id used throughout is the local part of the sender's JID.
        String fromId = from.getLocalpart().toString();
        Log.i(TAG, "收到新的消息:" + message.getBody() + ",来自:" + fromId);
        EMMessage emMessage = MsgUtils.convertToEmReceiveMsg(message, fromId);

        // Command messages are handled before the common path. Only recall continues to
        // onMsgReceive; the other branches return early and skip the postListener.
        if (emMessage.getType() == EMMessage.Type.CMD) {
            EMCmdMessageBody emCmdMessageBody = (EMCmdMessageBody) emMessage.getBody();
            if ("chat_delete".equals(emCmdMessageBody.action())) {
                // 收到对方删除会话的消息了
                Log.i(TAG, "收到对方删除会话消息");
                String conversationId = emMessage.conversationId();
                // A conversation id starting with "u" means the peer is a user, so the lookup uses
                // the recruiter-side holder, and vice versa.
                Conversation conversation = (emMessage.conversationId().startsWith("u")? ConversationHolder.getRecruiterInstance():ConversationHolder.getUserInstance())
                        .getConversationDataMap().get(conversationId);
                if (conversation != null) {
                    // 需要对方状态改变
                    System.out.println("更新本地会话状态:" + conversation.getOppositeUuid() + "为-1," + conversation.getId());
                    // Status -1 marks the peer as having deleted the conversation, and any pending
                    // exchange records are cleared.
                    conversation.setOppositeStatus(-1);
                    if (conversation.getExchangeStatus() != null && conversation.getExchangeStatus().size() > 0) {
                        // 清空交换状态
                        conversation.getExchangeStatus().clear();
                    }
                }

                return;
            } else if ("opposite_conv_status_update".equals(message.getBody())) {
                // 收到对方会话状态更新
                Log.i(TAG, "收到对方会话状态更新");
                String oppositeStatus = emMessage.getStringAttribute("opposite_conv_status", "");
                if (!oppositeStatus.isEmpty()) {
                    String conversationId = emMessage.conversationId();
                    Conversation conversation = (emMessage.conversationId().startsWith("u")? ConversationHolder.getRecruiterInstance():ConversationHolder.getUserInstance())
                            .getConversationDataMap().get(conversationId);
                    if (conversation != null) {
                        // 需要对方状态改变
                        System.out.println("更新本地会话状态:" + conversation.getOppositeUuid() + "为" + oppositeStatus);
                        // The peer status arrives as a string attribute and is stored as an
                        // integer; an empty value leaves the conversation unchanged.
                        conversation.setOppositeStatus(Integer.valueOf(oppositeStatus));
                        if (conversation.getExchangeStatus() != null && conversation.getExchangeStatus().size() > 0) {
                            // 清空交换状态
                            conversation.getExchangeStatus().clear();
                        }
                    }
                }
                return;
            } else if ("recall".equalsIgnoreCase(emCmdMessageBody.action())) {
                String msgId = emMessage.getStringAttribute("msg_id", "");
                Log.i(TAG, "对方撤回消息:" + msgId );
                // The last argument false means no conversation is created just to process a
                // recall.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emMessage.conversationId(),
                        EMConversation.msgType2ConversationType(emMessage.getFrom(), emMessage.getChatType()), false);
                if (conversation != null) {
                    EMMessage msg = conversation.getMessage(msgId, false);
                    // Recalling a missing message, or one already marked, returns before
                    // onMsgReceive, so the same recall command is handled at most once.
                    if (msg == null || msg.getBooleanAttribute("recall", false)) {
                        // 找不到或者已经撤回过的消息不再处理
                        return;
                    }
                    // The original message is kept and only flagged. The recall command then
                    // continues to onMsgReceive and the postListener, and is not stored because it
                    // is a command.
                    msg.setAttribute("recall", true);
                    conversation.updateMessage(msg);
                }
            } else {
                // Unrecognised command actions are dropped without reaching any listener.
                return;
            }
        }

        onMsgReceive(emMessage);

        // Called after all local state changes, so the listener sees the updated conversation and
        // stored message.
        if (postListener != null) {
            postListener.onMessagePostProcess(emMessage);
        }
    }

    /**
     * After this only the interviewListener, if set, is still called.
     */
    public void removePostListener() {
        this.postListener = null;
    }

    public void setInterviewListener(IncomingChatMessagePostListener interviewListener) {
        this.interviewListener = interviewListener;
    }

    public void setPostListener(IncomingChatMessagePostListener listener) {
        this.postListener = listener;
    }
}
