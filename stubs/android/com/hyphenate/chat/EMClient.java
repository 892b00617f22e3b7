// Stand-in for the Easemob (Hyphenate) chat SDK's EMClient, which cannot run here: the entry
// to the app's local message store. The app never logs in to Easemob's servers (transport is Smack): the chat user
// is the one ChatUtils.login puts into EMSessionManager. Only the members the app's code calls.
package com.hyphenate.chat;

import android.content.Context;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMChatConfigPrivate chatConfigPrivate = new EMChatConfigPrivate();
    private Context context;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Gives the store the Context whose files directory holds each user's messages. */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
    }

    Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    EMChatConfigPrivate getChatConfigPrivate() {
        return chatConfigPrivate;
    }

    /** The logged-in chat user's name, or null. */
    public String getCurrentUser() {
        EMContact currentUser = EMSessionManager.getInstance().currentUser;
        return currentUser == null ? null : currentUser.getUsername();
    }

    /** Closes the user's store and forgets the user. */
    void logout() {
        chatManager.close();
        EMSessionManager.getInstance().currentUser = null;
    }
}
