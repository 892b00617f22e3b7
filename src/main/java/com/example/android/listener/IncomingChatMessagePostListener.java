/*
 * Callback for handling an incoming chat message after it is posted.
 */
package com.example.android.listener;

import com.hyphenate.chat.EMMessage;

public interface IncomingChatMessagePostListener {
    void onMessagePostProcess(EMMessage message);
}
