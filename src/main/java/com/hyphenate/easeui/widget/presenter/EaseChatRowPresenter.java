package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Makes the row of one message kind and acts for it: on bubble clicks the screen leaves alone, and
 * on received messages when they are drawn.
 */
public abstract class EaseChatRowPresenter {
    private EaseChatRow chatRow;

    /**
     * Null when the presenter has no row for this message.
     */
    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        if (chatRow != null) {
            chatRow.setPresenter(this);
        }
        return chatRow;
    }

    /**
     * Binds the row made by createChatRow to the message at position.
     */
    public void setup(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        chatRow.setUpView(message, position, itemClickListener);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            handleReceiveMessage(message);
        }
    }

    public abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);

    public abstract void onBubbleClick(EMMessage message);

    /**
     * Called each time a received message is drawn; presenters whose messages want a read ack
     * send it here. Plain messages need nothing.
     */
    public void handleReceiveMessage(EMMessage message) {
    }
}
