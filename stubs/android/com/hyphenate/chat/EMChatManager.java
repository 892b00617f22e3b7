// Stand-in for the Easemob (Hyphenate) chat SDK's EMChatManager, which cannot run here:
// the local message store of the logged-in chat user, its conversations by peer name. It is kept in memory and,
// once EMClient.init has given a Context, written to a file of that user's own on every change, so it
// survives a restart. Only the members the app's code calls.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {
    private static final String TAG = "EMChatManager";

    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();
    private String openUser;
    /** The file of the open user's store; null while no user is open or no Context is known. */
    private File storeFile;

    /** Switches to the store of this user (the previous user's stays in its file). */
    synchronized void open(String user, Context context) {
        if (!user.equals(openUser)) {
            conversations.clear();
        }
        openUser = user;
        storeFile = context == null ? null : new File(context.getFilesDir(), "hyphenate/" + user + ".messages");
        loadAllConversations();
    }

    /** Forgets the open user's conversations; they stay in the user's file. */
    synchronized void close() {
        conversations.clear();
        openUser = null;
        storeFile = null;
    }

    /** Reads the open user's store into memory, keeping the messages already there. */
    @SuppressWarnings("unchecked")
    public synchronized void loadAllConversations() {
        if (storeFile == null || !storeFile.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile))) {
            Map<String, List<EMMessage>> stored = (Map<String, List<EMMessage>>) in.readObject();
            for (Map.Entry<String, List<EMMessage>> entry : stored.entrySet()) {
                getConversation(entry.getKey(), EMConversation.EMConversationType.Chat, true).restore(entry.getValue());
            }
        } catch (Exception e) {
            Log.e(TAG, "Reading the message store failed: " + storeFile, e);
        }
    }

    /** Writes every conversation of the open user to its file. */
    synchronized void save() {
        if (storeFile == null) {
            return;
        }
        HashMap<String, ArrayList<EMMessage>> stored = new HashMap<>();
        for (EMConversation conversation : conversations.values()) {
            stored.put(conversation.conversationId(), new ArrayList<>(conversation.getAllMessages()));
        }
        File parent = storeFile.getParentFile();
        File temporary = new File(parent, storeFile.getName() + ".tmp");
        parent.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temporary))) {
            out.writeObject(stored);
        } catch (Exception e) {
            Log.e(TAG, "Writing the message store failed: " + storeFile, e);
            return;
        }
        if (!temporary.renameTo(storeFile)) {
            Log.e(TAG, "Replacing the message store failed: " + storeFile);
        }
    }

    public EMConversation getConversation(String username) {
        return getConversation(username, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type) {
        return getConversation(username, type, false);
    }

    /** The conversation with this peer; null when there is none and createIfNotExists is false. */
    public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        if (username == null) {
            return null;
        }
        if (!createIfNotExists) {
            return conversations.get(username);
        }
        return conversations.computeIfAbsent(username, id -> new EMConversation(id, type, this));
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** Removes the conversation and its messages from the store. */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        if (conversations.remove(username) == null) {
            return false;
        }
        save();
        return true;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Records that the message from this peer was read and acknowledged. */
    public void ackMessageRead(String username, String messageId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(201, "User is not logged in");
        }
        EMConversation conversation = getConversation(username);
        EMMessage message = conversation == null ? null : conversation.getMessage(messageId, true);
        if (message != null) {
            message.setAcked(true);
            conversation.updateMessage(message);
        }
    }
}
