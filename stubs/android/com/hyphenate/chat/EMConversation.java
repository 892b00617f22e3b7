// Stand-in for the Easemob (Hyphenate) chat SDK's EMConversation, which cannot run here:
// the messages exchanged with one peer in the app's local message store, oldest first. Every change is
// written to the logged-in user's store (EMChatManager). Only the members the app's code calls.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EMConversation {

    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String conversationId;
    private final EMConversationType type;
    private final EMChatManager store;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type, EMChatManager store) {
        this.conversationId = conversationId;
        this.type = type;
        this.store = store;
    }

    public static EMConversationType msgType2ConversationType(String username, EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversationType.GroupChat;
        }
        return chatType == EMMessage.ChatType.ChatRoom ? EMConversationType.ChatRoom : EMConversationType.Chat;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getLatestMessageFromOthers() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                return messages.get(i);
            }
        }
        return null;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** The messages kept in memory for this conversation: with one store, all of them. */
    public synchronized List<EMMessage> getCache() {
        return getAllMessages();
    }

    /** Up to pageSize messages older than startMsgId (the newest ones when it is empty), oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null || startMsgId.isEmpty() ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    /** The message with this id, or null; markAsRead marks it read in the store. */
    public EMMessage getMessage(String messageId, boolean markAsRead) {
        EMMessage message;
        synchronized (this) {
            int index = indexOf(messageId);
            message = index < 0 ? null : messages.get(index);
            if (message == null || !markAsRead || !message.isUnread()) {
                return message;
            }
            message.setUnread(false);
        }
        store.save();
        return message;
    }

    /** Stores the message in time order; one with the same id is replaced. */
    public boolean insertMessage(EMMessage message) {
        synchronized (this) {
            int index = indexOf(message.getMsgId());
            if (index >= 0) {
                messages.remove(index);
            }
            place(message);
        }
        store.save();
        return true;
    }

    /** Replaces the stored message of the same id; false when there is none. */
    public boolean updateMessage(EMMessage message) {
        synchronized (this) {
            int index = indexOf(message.getMsgId());
            if (index < 0) {
                return false;
            }
            messages.set(index, message);
        }
        store.save();
        return true;
    }

    public void removeMessage(String messageId) {
        synchronized (this) {
            int index = indexOf(messageId);
            if (index < 0) {
                return;
            }
            messages.remove(index);
        }
        store.save();
    }

    public void markMessageAsRead(String messageId) {
        getMessage(messageId, true);
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
        store.save();
    }

    /** Deletes every message of this conversation from the store. */
    public boolean clearAllMessages() {
        synchronized (this) {
            messages.clear();
        }
        store.save();
        return true;
    }

    /** Same as clearAllMessages: this store keeps no copy apart from what it holds in memory. */
    public void clear() {
        clearAllMessages();
    }

    /** Adds the messages read from the store that this conversation does not hold yet. */
    synchronized void restore(List<EMMessage> stored) {
        for (EMMessage message : stored) {
            if (indexOf(message.getMsgId()) < 0) {
                place(message);
            }
        }
    }

    private void place(EMMessage message) {
        int position = messages.size();
        while (position > 0 && messages.get(position - 1).getMsgTime() > message.getMsgTime()) {
            position--;
        }
        messages.add(position, message);
    }

    private int indexOf(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (Objects.equals(messages.get(i).getMsgId(), messageId)) {
                return i;
            }
        }
        return -1;
    }
}
