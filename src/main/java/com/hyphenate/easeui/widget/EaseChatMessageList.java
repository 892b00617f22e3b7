/*
 * Holds a ListView whose MessageAdapter rereads one conversation from the local chat store on each
 * refresh. It drops command messages and sorts the rest oldest first. refresh and
 * refreshSelectLast post their work to the main thread through handler, so they can be called from
 * any thread, and they do nothing until init has set an adapter. Each row comes from the screen's
 * row provider when it supplies one, else from a plain text row. The row's presenter then binds
 * the message and the click listener.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages of one conversation, oldest first, read from the local chat store. Rows come from
 * the screen's row provider, else plain text rows. Refreshes may be asked for from any thread.
 */
public class EaseChatMessageList extends RelativeLayout {

    public interface MessageListItemClickListener {
        /** True when the click was handled, so the row's presenter is not asked. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message, View view);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    /** View types 0 to 13 belong to the plain rows; a row provider numbers its own from 14. */
    private static final int BASE_TYPE_COUNT = 14;
    /**
     * The plain rows use one type per direction, so received and sent rows are never recycled into
     * each other.
     */
    private static final int TYPE_RECEIVED_TEXT = 0;
    private static final int TYPE_SENT_TEXT = 1;

    private final ListView listView;
    /**
     * Bound to the main looper, so posted refreshes always touch the list on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageAdapter messageAdapter;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, EaseCustomChatRowProvider customChatRowProvider) {
        messageAdapter = new MessageAdapter(toChatUsername, customChatRowProvider);
        listView.setAdapter(messageAdapter);
        // The first load is posted too, so it runs after init has returned.
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Reloads the messages from the store.
     */
    public void refresh() {
        handler.post(() -> {
            if (messageAdapter != null) {
                messageAdapter.refresh();
            }
        });
    }

    /**
     * Reloads the messages and scrolls to the newest.
     */
    public void refreshSelectLast() {
        handler.post(() -> {
            if (messageAdapter != null) {
                messageAdapter.refresh();
                // The newest message sits at count - 1; for example, 5 messages select position 4.
                listView.setSelection(messageAdapter.getCount() - 1);
            }
        });
    }

    private final class MessageAdapter extends BaseAdapter {
        private final String toChatUsername;
        private final EaseCustomChatRowProvider customChatRowProvider;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(String toChatUsername, EaseCustomChatRowProvider customChatRowProvider) {
            this.toChatUsername = toChatUsername;
            this.customChatRowProvider = customChatRowProvider;
        }

        /**
         * Commands are not shown; the rest is ordered by message time.
         */
        void refresh() {
            EMConversation conversation = EMClient.getInstance().chatManager()
                    .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
            List<EMMessage> shown = new ArrayList<>();
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getType() != EMMessage.Type.CMD) {
                    shown.add(message);
                }
            }
            // Sorts by message time in ascending order; for example, times 300, 100, 200 become
            // 100, 200, 300.
            Collections.sort(shown, (first, second) -> Long.compare(first.getMsgTime(), second.getMsgTime()));
            // Swaps in a new list instead of changing the old one, then notifies the ListView.
            messages = shown;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            // Gives null for any position outside the list.
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The ListView needs every type below this count. For example, a provider with 2 types
            // gives 16, and its types should be 14 and 15.
            return BASE_TYPE_COUNT + (customChatRowProvider == null ? 0 : customChatRowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (customChatRowProvider != null) {
                // A negative value means the provider does not handle this message, so it falls
                // back to the text types.
                int type = customChatRowProvider.getCustomChatRowType(message);
                if (type >= 0) {
                    return type;
                }
            }
            // Every message the provider does not claim uses a text row type; a received image,
            // for example, gets type 0.
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_RECEIVED_TEXT : TYPE_SENT_TEXT;
        }

        /**
         * A row is built for one message and layout, so an old row is reused only for the same
         * message.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = null;
            // A recycled row is reused only when it is an EaseChatRow showing the same message id.
            // Any other row is replaced, because each row is built for one message.
            if (convertView instanceof EaseChatRow
                    && message.getMsgId().equals(((EaseChatRow) convertView).message.getMsgId())) {
                row = (EaseChatRow) convertView;
            }
            if (row == null && customChatRowProvider != null) {
                EaseChatRowPresenter presenter = customChatRowProvider.getCustomChatRow(message, position, this);
                if (presenter != null) {
                    row = presenter.createChatRow(getContext(), message, position, this);
                }
            }
            // The text presenter is the fallback when there is no provider or it returns no
            // presenter.
            if (row == null) {
                row = new EaseChatTextPresenter().createChatRow(getContext(), message, position, this);
            }
            // Binding runs on every call, so a reused row also gets the current position and
            // listener.
            row.getPresenter().setup(message, position, itemClickListener);
            return row;
        }
    }
}
