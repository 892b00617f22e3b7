package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Rows of the chat screen's own message kinds. The message list keeps view types 0 to 13 for its
 * plain rows, so a provider numbers its types from 14.
 */
public interface EaseCustomChatRowProvider {

    /** How many view types the provider adds. */
    int getCustomChatRowTypeCount();

    /** The view type of the message, or -1 when the plain rows draw it. */
    int getCustomChatRowType(EMMessage message);

    /** The presenter of the message's row, or null when the plain rows draw it. */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
