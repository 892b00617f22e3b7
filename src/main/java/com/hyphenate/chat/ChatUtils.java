/*
 * Helpers that connect the app's job-chat data to the chat stack. They build chat cards from
 * position and user data, create conversation records locally and on the server, and send, sync
 * and clean up messages through SmackClient and EMClient. Role 1 works from UserData and addresses
 * peers with an "r" prefix; role 2 works from RecruiterData and, in history sync, uses a "u"
 * prefix. ConversationHolder is the shared state: most methods read it, and the
 * generateConversation overloads write to it. Card fetching runs its network calls on
 * ThreadPoolUtil's network pool, and login must finish before the send and sync methods can reach
 * the XMPP connection.
 */
package com.hyphenate.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.android.listener.XmppConnectionListener;
import com.example.android.listener.XmppIncomingListener;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.common.Exception.EpinException;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.CompanyStageItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.CardEduItem;
import com.hyphenate.common.model.CardPosition;
import com.hyphenate.common.model.CardRecruiter;
import com.hyphenate.common.model.CardUser;
import com.hyphenate.common.model.CardWorkItem;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.model.ClosedCard;
import com.hyphenate.common.model.ConversationResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.jivesoftware.smack.SmackException;

public class ChatUtils {

    public static final String TAG = "ChatUtils";

    /**
     * When the set contains ALL, the same list object is returned rather than a copy. Otherwise
     * each interview's status code is mapped through InterviewStatus.fromCode, and matches go into
     * a new list in their original order.
     */
    public static List<Interview> filterInterview(List<Interview> interviewList, Set<InterviewStatus> statusSet) {
        if (statusSet.contains(InterviewStatus.ALL)) {
            return interviewList;
        }
        List<Interview> list = new ArrayList<>();
        for (Interview inv : interviewList) {
            if (statusSet.contains(InterviewStatus.fromCode(inv.getStatus()))) {
                list.add(inv);
            }
        }
        return list;
    }

    /**
     * Creates a local conversation from a card message only when ConversationHolder has none under
     * this id, so calling it again for a known conversation does nothing.
     */
    public static void addConversationIfRequired(String conversationId, String cardMsg, EMMessage message) {
        Conversation localConversation = ConversationHolder.getConversationById(conversationId);
        if (localConversation == null) {
            ChatCard chatCard = JsonUtil.getEntity(cardMsg, ChatCard.class);
            int currentRole = ConversationHolder.getRoleByConversationId(conversationId);
            // The creation time is set one millisecond before the message. For a message at 1000
            // the conversation is created at 999, so syncConversation does not treat that message
            // as older than the conversation and clear it.
            long time = message.getMsgTime() - 1;
            String convId = message.getStringAttribute("conv_id", "");
            ChatUtils.generateConversation(chatCard, currentRole, time, convId);
        }
    }

    /**
     * Blocks the calling thread until the network pool task finishes. It returns a ClosedCard when
     * the position status is anything but 2, and null when the request fails, the response code is
     * not 200, or the task throws.
     */
    public static ChatCard userGetChatCard(int positionId, String recruiterUuid, Context context) {
        User user = UserData.INSTANCE.getUser();
        Future<ChatCard> future = ThreadPoolUtil.getGetNetworkThreadPool().submit(() -> {
            ResponseBody<PositionDetail> body = PositionApiImpl.getInstance().getPositionDetailById(positionId, user.getToken());
            if (body != null && body.getCode() == 200) {
                PositionDetail detail = body.getData();
                if (detail.getPosition().getStatus() != 2) {
                    return new ClosedCard();
                }
                // Registers the conversation on the server under role 1 before the card is built,
                // so the chat already exists server-side when the card is returned.
                generateConversation(detail, user, 1, recruiterUuid);
                return newChatCard(detail, user, context);
            }
            return null;
        });
        try {
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a card from the position, company and recruiter in the detail, then fills in the user
     * part through initCardUser.
     */
    public static ChatCard newChatCard(PositionDetail positionDetail, User user, Context context) {
        Position pos =  positionDetail.getPosition();
        ChatCard newCard = new ChatCard();
        //查找最新职位信息
        CardPosition cp = new CardPosition();
        cp.setName(positionDetail.getPosition().getPositionName());
        cp.setDesc(positionDetail.getPosition().getPositionDesc());
        cp.setDegree(CommonUtil.getDegree(pos.getEducation()));
        cp.setSalary(CommonUtil.getSalaryAndMonth(pos.getSalaryDown(), pos.getSalaryUp(), pos.getSalaryMonth()));
        cp.setAddress(CommonUtil.getDetailAddress(positionDetail.getPosition().getAddress().getCity(), positionDetail.getPosition().getAddress().getArea(), positionDetail.getPosition().getAddress().getCompanyAddr()));
        cp.setId(positionDetail.getPosition().getId());
        cp.setWorkExp(CommonUtil.getExp(pos.getWorkExperience()));
        // Tags are split on commas, so "Java,Android" gives two skills. An empty tag string gives
        // a single empty entry.
        List<String> skills = new ArrayList<>(Arrays.asList(pos.getPositionTags().split(",")));
        cp.setSkills(skills);
        cp.setCompany(positionDetail.getCompany().getShortName());
        // The finance label is looked up by the company's financing code only when the stage map
        // is available; otherwise the field stays unset.
        if (CompanyStageItemHolder.INSTANCE.getStageMap(context) != null) {
            cp.setFinance(CompanyStageItemHolder.INSTANCE.getStageMap(context).get(positionDetail.getCompany().getFinancing()));
        }
        newCard.setPosition(cp);

        // 获取最新招聘者信息
        CardRecruiter rc = new CardRecruiter();
        rc.setHeader(positionDetail.getRecruiter().getHeadImg());
        rc.setName(positionDetail.getRecruiter().getName());
        rc.setRole(positionDetail.getRecruiter().getDuty());
        rc.setUuid(positionDetail.getRecruiter().getUuid());
        newCard.setRecruiter(rc);

        initCardUser(newCard, user, context);

        return newCard;
    }

    /**
     * Builds a conversation only in ConversationHolder for the given role, without a server call.
     * It marks the conversation with status 1 and sponsor 0, and takes the opposite side's name,
     * avatar and uuid from the recruiter for role 1 and from the user otherwise.
     */
    public static void generateConversation(ChatCard chatCard, int currentRole, long createdTime, String conversationId) {
        // A card without a user part is rejected here because the fields below read from it under
        // role 2.
        if (chatCard == null || chatCard.getUser() == null) {
            Log.e(TAG, "卡片为空或信息不完整,无法生成卡片");
            return;
        }
        Log.i(TAG, "新增本地会话，id=" + conversationId);
        Conversation conversation = new Conversation();
        conversation.setStatus(1);
        conversation.setOppositeUuid(currentRole == 1 ? chatCard.getRecruiter().getUuid() : chatCard.getUser().getUuid());
        conversation.setPositionId(chatCard.getPosition().getId());
        conversation.setSponsor(0);
        conversation.setCreatedTime(createdTime);
        conversation.setAddress(chatCard.getPosition().getAddress());
        conversation.setHeadImg(currentRole == 1 ? chatCard.getRecruiter().getHeader() : chatCard.getUser().getHeader());
        // The salary is parsed back out of the card's display string into an array. Element 0
        // becomes the lower bound and element 1 the upper bound.
        int[] sals = CommonUtil.getSalary(chatCard.getPosition().getSalary());
        conversation.setSalaryDown(sals[0]);
        conversation.setSalaryUp(sals[1]);
        conversation.setName(currentRole == 1 ? chatCard.getRecruiter().getName() : chatCard.getUser().getName());
        conversation.setCompanyName(chatCard.getPosition().getCompany());
        conversation.setDuty(chatCard.getRecruiter().getRole());
        conversation.setPositionName(chatCard.getPosition().getName());
        conversation.setId(conversationId);

        ConversationHolder.getInstanceByRole(currentRole).addConversation(conversation);
    }

    /**
     * Registers a sponsor-1 conversation with the server through the role's API, using the uuid
     * and token of the current side. Only when the response code is 200 does it take the
     * server-assigned id and add the conversation to the matching holder. On any failure it
     * returns silently and stores nothing.
     */
    public static void generateConversation(PositionDetail positionDetail, User user, int currentRole, String oppositeUuid) {
        if (positionDetail == null) {
            Log.e(TAG, "职位为空");
            return;
        }
        Conversation conversation = new Conversation();
        conversation.setOppositeUuid(oppositeUuid);
        conversation.setPositionId(positionDetail.getPosition().getId());
        conversation.setSponsor(1);
        conversation.setAddress(CommonUtil.getDetailAddress(positionDetail.getPosition().getAddress().getCity(), positionDetail.getPosition().getAddress().getArea(), positionDetail.getPosition().getAddress().getCompanyAddr()));
        conversation.setHeadImg(currentRole == 1 ? positionDetail.getRecruiter().getHeadImg() : user.getUserInfo().getHeadImg());
        conversation.setSalaryDown(positionDetail.getPosition().getSalaryDown());
        conversation.setSalaryUp(positionDetail.getPosition().getSalaryUp());
        conversation.setName(currentRole == 1 ? positionDetail.getRecruiter().getName() : user.getUserInfo().getName());
        conversation.setCompanyName(positionDetail.getCompany().getShortName());
        conversation.setDuty(positionDetail.getRecruiter().getDuty());
        conversation.setPositionName(positionDetail.getPosition().getPositionName());

        RequestInfo<Conversation> body = new RequestInfo<>();
        body.setRequestBody(conversation);
        // Role 1 authenticates as the stored user and any other role as the stored recruiter,
        // which matches the API chosen below.
        String uuid = currentRole == 1 ? UserData.INSTANCE.getUuid() : RecruiterData.INSTANCE.getUuid();
        String token = currentRole == 1 ? UserData.INSTANCE.getToken() : RecruiterData.INSTANCE.getToken();
        body.setToken(token);
        body.setUuid(uuid);
        if (currentRole == 2) {
            ResponseBody<ConversationResponse> response = RecruiterApiImpl.getInstance().postConversation(body);
            if (response == null || response.getCode() != 200) {
                return;
            }
            conversation.setId(response.getData().getId());
            ConversationHolder.getRecruiterInstance().addConversation(conversation);
        } else {
            ResponseBody<ConversationResponse> response = UserApiImpl.getInstance().postConversation(body);
            if (response == null || response.getCode() != 200) {
                return;
            }
            conversation.setId(response.getData().getId());
            ConversationHolder.getUserInstance().addConversation(conversation);
        }
    }

    /**
     * The peer's uuid prefix decides whose contact is sent. A recipient starting with "r" is a
     * recruiter, so the current user's WeChat is returned; any other prefix returns the
     * recruiter's.
     */
    public static String getWechatMsgValue(String toUuid) {
        return toUuid.startsWith("r") ? UserData.INSTANCE.getUser().getUserInfo().getWechat() : RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getWechat();
    }

    public static String getPhoneMsgValue(String toUuid) {
        return toUuid.startsWith("r") ? UserData.INSTANCE.getUser().getUserInfo().getMobile() : RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getMobile();
    }

    /**
     * Ends a pending exchange request (1 phone, 2 WeChat, 3 resume) once the peer has answered
     * it, so the request can be made again; the counterpart of MyChatFragment.addExchange.
     */
    public static void removeExchange(int exchangeType, Conversation conversation, String conversationId) {
        // Boxing with Integer.valueOf makes the list remove the element equal to the type instead
        // of the element at that index. A null list or a type that is not present leaves
        // everything unchanged.
        List<Integer> exchangeStatus = conversation.getExchangeStatus();
        if (exchangeStatus != null && exchangeStatus.remove(Integer.valueOf(exchangeType))) {
            Log.i(TAG, "会话" + conversationId + "的交换请求已结束:" + exchangeType);
        }
    }

    //发送前根据本地会话状态，在消息中附加状态更新及补发卡片的请求
    public static void sendMessageAndWaitReceipt(EMMessage message, Context context, Handler handler) {
        // Reads the app-level conversation for its status fields. The EMConversation below is only
        // the transport conversation that the message is sent through.
        Conversation myConv = ConversationHolder.getConversationById(message.conversationId());
        //这里第3个参数为true，当会话不存在时自动创建本地会话
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true);
        if (myConv != null) {
            int myStatus = myConv.getStatus();
            int opStatus = myConv.getOppositeStatus();

            //在消息体中带上自己的目标会话状态
            message.setAttribute("conv_target_status", myStatus == 0 ? 2 : (myStatus == 1 ? 3 : 0));
            Log.i(TAG, "请求更新自身会话状态为:" + (myStatus == 0 ? 2 : (myStatus == 1 ? 3 : 0)));
            //我方会话状态小于2，或者对方状态为0或2时，请求对方在收到消息后更新会话状态
            if (myStatus < 2 || opStatus == 0 || opStatus == 2) {
                Log.i(TAG, "请求更新会话状态,当前状态为:" + myStatus);
                message.setAttribute("conv_status_update", 1);
            }
            // When the peer's status is -1, the message also asks for the card to be sent again.
            // With no local conversation at all, that request is always attached.
            if (myConv.getOppositeStatus() == -1) {
                Log.i(TAG, "请求补发卡片消息");
                message.setAttribute("require_card", 1);
            }
        } else {
            Log.i(TAG, "无自身会话");
            message.setAttribute("require_card", 1);
        }
        // The message is sent with its added attributes through the Smack chat manager. The
        // handler is passed along for the receipt that the method name refers to.
        SmackClient.getInstance().smackChatManager().sendMessage(message, conversation, context, null, true, handler);
    }

    //求职用户先发送新卡片，再发送消息
    public static void userSendMessageWithNewCard(EMMessage message, int positionId, String recruiterUuid, String token, Context context) {
        // Everything runs on the network pool, so this method returns at once, and a failed
        // position lookup only shows up in the log.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            User user = UserData.INSTANCE.getUser();
            PositionDetail detail;
            ResponseBody<PositionDetail> body = PositionApiImpl.getInstance().getPositionDetailById(positionId, token);
            if (body == null || body.getCode() != 200) {
                detail = null;
            } else {
                detail = body.getData();
            }
            if (detail == null) {
                Log.e(TAG, "获取职位详情失败,无法发送卡片,positionId=" + positionId);
                return;
            }
            ChatCard newCard = newChatCard(detail, user, context);
            // The card travels as JSON in the "card" attribute of a text message addressed to the
            // recruiter's prefixed id.
            EMMessage cardMsg = EMMessage.createTxtSendMessage("[新招呼]", "r" + recruiterUuid);
            cardMsg.setAttribute("card", JsonUtil.toJson(newCard));

            // The server-side conversation is created before either message is sent, and the card
            // goes out before the caller's message so the peer sees the card first.
            generateConversation(detail, user, 1, recruiterUuid);
            EMConversation emConversation = EMClient.getInstance().chatManager().getConversation("r" + recruiterUuid);
            SmackClient.getInstance().smackChatManager().sendMessage(cardMsg, emConversation, context, token);
            SmackClient.getInstance().smackChatManager().sendMessage(message, emConversation, context, token);
        });
    }

    /**
     * Does the same as userGetChatCard from the recruiter side. It additionally fetches the user
     * with the recruiter token and returns null if that lookup fails, leaving no conversation
     * registered.
     */
    public static ChatCard recruiterGetChatCard(int positionId, String userUuid, String recruiterToken, Context context) {
        Future<ChatCard> future = ThreadPoolUtil.getGetNetworkThreadPool().submit(() -> {
            ResponseBody<PositionDetail> body = PositionApiImpl.getInstance().getPositionDetailById(positionId, recruiterToken);
            if (body != null && body.getCode() == 200) {
                PositionDetail detail = body.getData();
                if (detail.getPosition().getStatus() != 2) {
                    return new ClosedCard();
                }
                ResponseBody<User> userBody = UserApiImpl.getInstance().getUser(userUuid, recruiterToken);
                if (userBody != null && userBody.getCode() == 200) {
                    User user = userBody.getData();
                    generateConversation(detail, user, 2, userUuid);
                    return newChatCard(detail, user, context);
                }
            }
            return null;
        });
        try {
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts the user's work and education lists in place, so the caller's User object is reordered
     * too. The card entries then follow the order set by those lists' own compareTo.
     */
    public static void initCardUser(ChatCard chatCard, User user, Context context) {
        Collections.sort(user.getWorkExperience());
        Collections.sort(user.getEducateExperience());
        CardUser userCard = new CardUser();
        userCard.setName(user.getUserInfo().getName());
        userCard.setUuid(user.getUserInfo().getUuid());
        userCard.setAdvantage(user.getUserInfo().getAdvantage());
        // A work status of 0 is treated as 3. The value is then used as a 1-based index into the
        // workStatus array, so 0 or 3 both read index 2.
        int status = user.getUserInfo().getWorkStatus();
        if (status == 0) {
            status = 3;
        }
        userCard.setStatus(context.getResources().getStringArray(R.array.workStatus)[status - 1]);
        userCard.setHeader(user.getUserInfo().getHeadImg());
        userCard.setGender(user.getUserInfo().getGender());
        userCard.setDegree(CommonUtil.getDegree(Integer.valueOf(user.getUserInfo().getEduDegree())));
        userCard.setAge(CommonUtil.getAge(user.getUserInfo().getBirthday()) + "岁");
        userCard.setWorkYear(CommonUtil.getWorkYearDisplay(user.getGraduatedYear(), user.getUserInfo().getWorkYear()));
        //期望薪资是个List<JobDesire>，这里取其中第一个
        List<JobDesire> jobDesire = user.getJobDesire();
        if (jobDesire != null && jobDesire.size() > 0) {
            JobDesire desire = jobDesire.get(0);
            userCard.setExpectSalary(CommonUtil.getSalary(desire.getSalaryDown(), desire.getSalaryUp()));
        }
        List<CardWorkItem> workItems = new ArrayList<>();
        Set<String> skillSet = new HashSet<>();

        // Each work entry adds one card item. Its comma-separated tags are merged into one set,
        // which drops duplicates and empty tags; the resulting skill list has no guaranteed order.
        for (WorkExperience workExperience : user.getWorkExperience()) {
            CardWorkItem item = new CardWorkItem();
            item.setCompany(workExperience.getCompanyName());
            item.setTitle(workExperience.getPositionName());
            item.setDuration(workExperience.getStartTime() + "-" + workExperience.getEndTime());
            for (String tag : workExperience.getTags().split(",")) {
                if (!tag.isEmpty()) {
                    skillSet.add(tag);
                }
            }
            workItems.add(item);
        }
        userCard.setSkills(new ArrayList<>(skillSet));
        userCard.setWorkItems(workItems);
        List<CardEduItem> eduItems = new ArrayList<>();
        for (EducateExperience experience : user.getEducateExperience()) {
            CardEduItem item = new CardEduItem();
            item.setSchool(experience.getSchoolName());
            item.setMajor(experience.getMajorName());
            item.setDuration(experience.getStartTime() + "-" + experience.getEndTime());
            eduItems.add(item);
        }
        userCard.setEduItems(eduItems);
        chatCard.setUser(userCard);
    }

    /**
     * For every conversation of the role, sends a ChatHistoryIQ that starts after the last known
     * message and carries the conversation's creation time. Missing transport conversations are
     * created on the way.
     */
    public static void onChatHistorySync(int currentRole) {
        //为每个本地会话向服务端发送历史消息同步请求
        Map<String, Conversation> conversationMap = ConversationHolder.getInstanceByRole(currentRole).getConversationDataMap();
        String prefix = currentRole == 1 ? "r" : "u";
        if (conversationMap != null) {
            for (Conversation conversation : conversationMap.values()) {
                EMConversation conv = EMClient.getInstance().chatManager().getConversation(prefix + conversation.getOppositeUuid(), EMConversation.EMConversationType.Chat, true);
                // The cached id is taken first, and the transport conversation's last message is
                // used only as a fallback. When neither exists, the IQ is sent with a null id.
                String lastMsgId = ConvLatestMsgCache.INSTANCE.get(conv.conversationId());
                if (lastMsgId == null && conv.getLastMessage() != null) {
                    lastMsgId = conv.getLastMessage().getMsgId();
                }
                String userJid = EMClient.getInstance().getCurrentUser() + "@" + SmackClient.DOMAIN;
                ChatHistoryIQ iq = new ChatHistoryIQ(lastMsgId, userJid, conv.conversationId() + "@" + SmackClient.DOMAIN, conversation.getCreatedTime());
                SmackClient.getInstance().sendIQ(iq);
            }
        }
    }

    /**
     * Returns the Smack logout code, where 0 is treated as success. The EMClient logout runs
     * whatever the code is.
     */
    public static int logOut() {
        Log.i(TAG, "准备登出聊天用户:" + EMClient.getInstance().getCurrentUser());
        int ret = SmackClient.getInstance().logout();
        EMClient.getInstance().logout();

        if (ret == 0) {
            Log.i(TAG, "聊天用户登出成功");
        } else {
            Log.e(TAG, "聊天用户登出失败,返回码=" + ret + ",当前用户为" + EMClient.getInstance().getCurrentUser());
        }
        return ret;
    }

    /**
     * Runs on the network pool. It records the credentials in EMSessionManager as a password login
     * and clears any stored token before connecting.
     */
    public static void login(String user, String password, EMCallBack emCallBack, Activity activity) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            EMSessionManager.getInstance().setLastLoginUser(user);
            EMSessionManager.getInstance().setLastLoginPwd(password);
            EMSessionManager.getInstance().setLastLoginWithToken(false);
            EMSessionManager.getInstance().clearLastLoginToken();
            EMSessionManager.getInstance().currentUser = new EMContact(user);
            EMClient.getInstance().getChatConfigPrivate().b(user);
            try {
                if (SmackClient.getInstance().chatManager() == null) {
                    throw new EpinException("get ChatManager failed");
                }
                // Connection, kick-off and incoming listeners are added before login so that no
                // event arriving during or just after login is missed. A kick-off calls
                // authenticationValid with code 401.
                SmackClient.getInstance().addConnectionListener(XmppConnectionListener.getInstance(activity));
                SmackClient.getInstance().addKickOffListener(() -> Utility.authenticationValid(activity, 401));
                SmackClient.getInstance().chatManager().addIncomingListener(XmppIncomingListener.getInstance(activity));
                SmackClient.getInstance().chatManager().addIncomingListener(XmppReceiptListener.INSTANCE);
                SmackClient.getInstance().login(user, password);
                // Local conversations are loaded only after a successful login, and onSuccess
                // follows them.
                EMClient.getInstance().chatManager().loadAllConversations();
                emCallBack.onSuccess();
            } catch (Exception ex) {
                // An already-logged-in connection ends the task without calling either callback.
                // Every other failure reports code -1 with the exception message.
                if (ex instanceof SmackException.AlreadyLoggedInException) {
                    return;
                }
                Log.e(TAG, "xmpp Log in failed,user=" + user, ex);
                emCallBack.onError(-1, ex.getMessage());
            }
        });
    }

    /**
     * Deletes transport conversations that have no app-level conversation for this role. It also
     * clears the messages of conversations whose last message predates the local creation time,
     * for example a last message at 500 in a conversation created at 999.
     */
    public static void syncConversation(int role) {
        ConversationHolder holder = ConversationHolder.getInstanceByRole(role);
        List<String> toRemove = new ArrayList<>();
        for (EMConversation conversation: EMClient.getInstance().chatManager().getAllConversations().values()) {
            Conversation localConv = holder.getConversationDataMap().get(conversation.conversationId());
            if (localConv == null) {
                toRemove.add(conversation.conversationId());
                Log.e(TAG, "待删除会话:" + conversation.conversationId());
            } else if (conversation.getAllMsgCount() > 0 && conversation.getLastMessage().getMsgTime() < localConv.getCreatedTime()){
                conversation.clearAllMessages();
                Log.e(TAG, "清除该会话聊天记录:" + conversation.conversationId());
            }
        }
        // Deletion waits until the loop over all conversations has finished, so the collection
        // being iterated is not changed mid-loop.
        for (String conversationId : toRemove) {
            EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
        }
    }
}
