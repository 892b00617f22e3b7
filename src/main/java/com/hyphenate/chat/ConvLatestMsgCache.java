/*
 * Per-conversation store of one message id per conversation, read by ChatUtils.onChatHistorySync
 * as the starting point for history requests.
 */
package com.hyphenate.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConvLatestMsgCache {
    public static final ConvLatestMsgCache INSTANCE = new ConvLatestMsgCache();

    public final Map<String, String> convLatestMsgCache;

    public ConvLatestMsgCache() {
        this.convLatestMsgCache = new ConcurrentHashMap<>();
    }

    /**
     * Keeps the first id added for a conversation and ignores later ones until clearCache. Being
     * synchronized makes the check and the insert one step between add calls.
     */
    public synchronized void add(String conversationId, EMMessage message) {
        if (message != null && !convLatestMsgCache.containsKey(conversationId)) {
            convLatestMsgCache.put(conversationId, message.getMsgId());
        }
    }

    public void clearCache() {
        convLatestMsgCache.clear();
    }

    public String get(String conversationId) {
        return convLatestMsgCache.get(conversationId);
    }
}
