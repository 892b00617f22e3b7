package com.hyphenate.easeui.utils;

import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.sqlite.SQLiteConversationHelper;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local conversation records of one role, keyed by the chat conversation id: the peer's uuid with
 * the peer's role prefix ("r" for a recruiter seen by a job seeker, "u" for a job seeker seen by a recruiter).
 */
public class ConversationHolder {
    private static final ConversationHolder USER = new ConversationHolder("r");
    private static final ConversationHolder RECRUITER = new ConversationHolder("u");

    private final String peerPrefix;
    private final Map<String, Conversation> conversationDataMap = new ConcurrentHashMap<>();
    /** Set until the remote list has been loaded once, so the messages tab fetches it. */
    private volatile boolean remoteLoadFailed = true;

    private ConversationHolder(String peerPrefix) {
        this.peerPrefix = peerPrefix;
    }

    public static ConversationHolder getUserInstance() {
        return USER;
    }

    public static ConversationHolder getRecruiterInstance() {
        return RECRUITER;
    }

    /** 1 is the job seeker, anything else the recruiter. */
    public static ConversationHolder getInstanceByRole(int role) {
        return role == 1 ? USER : RECRUITER;
    }

    public static int getRoleByConversationId(String conversationId) {
        return conversationId != null && conversationId.startsWith("u") ? 2 : 1;
    }

    public static ConversationHolder getInstanceById(String conversationId) {
        return getInstanceByRole(getRoleByConversationId(conversationId));
    }

    public static Conversation getConversationById(String conversationId) {
        return conversationId == null ? null : getInstanceById(conversationId).conversationDataMap.get(conversationId);
    }

    public static void clearCache() {
        for (ConversationHolder holder : new ConversationHolder[]{USER, RECRUITER}) {
            holder.conversationDataMap.clear();
            holder.remoteLoadFailed = true;
        }
    }

    public Map<String, Conversation> getConversationDataMap() {
        return conversationDataMap;
    }

    public void addConversation(Conversation conversation) {
        conversationDataMap.put(peerPrefix + conversation.getOppositeUuid(), conversation);
    }

    public void setConversations(List<Conversation> conversations) {
        conversationDataMap.clear();
        if (conversations != null) {
            for (Conversation conversation : conversations) addConversation(conversation);
        }
    }

    /** A job seeker's conversation is removed locally; a recruiter's is deleted on the server too. */
    public void deleteConversation(Conversation conversation) {
        conversationDataMap.remove(peerPrefix + conversation.getOppositeUuid());
        if (this == USER) {
            SQLiteConversationHelper.getInstance().delete(conversation.getId());
        } else {
            String uuid = RecruiterData.INSTANCE.getUuid(), token = RecruiterData.INSTANCE.getToken();
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() ->
                    RecruiterApiImpl.getInstance().deleteConversation(uuid, token, conversation.getId()));
        }
    }

    public boolean isRemoteLoadFailed() {
        return remoteLoadFailed;
    }

    public void setRemoteLoadFailed(boolean remoteLoadFailed) {
        this.remoteLoadFailed = remoteLoadFailed;
    }
}
