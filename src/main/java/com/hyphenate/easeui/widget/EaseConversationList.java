/*
 * Lists the conversations that the caller gives to init. ConversationAdapter keeps that list
 * object itself, so after the caller changes the list, refresh only has to notify the adapter.
 * Each row looks up the peer in the local conversation records by chat id and picks the head image
 * style from the id's prefix. It shows the last message, using the helper's text or a text derived
 * from the message type, together with its time.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.Date;
import java.util.List;

/**
 * The chats of this user: the peer's head image and name, the last message with its time, and the
 * number of unread messages.
 */
public class EaseConversationList extends ListView {

    public interface EaseConversationListHelper {
        /** The line shown for the last message, or null for the plain message text. */
        String onSetItemSecondaryText(EMMessage lastMessage);
    }

    private ConversationAdapter adapter;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows conversationList; refresh shows later changes of that same list.
     */
    public void init(List<EMConversation> conversationList, EaseConversationListHelper helper) {
        adapter = new ConversationAdapter(conversationList, helper);
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        // Reads the caller's list at this position through the adapter.
        return (EMConversation) adapter.getItem(position);
    }

    public void refresh() {
        // Before init there is no adapter, so nothing happens.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private final class ConversationAdapter extends BaseAdapter {
        private final List<EMConversation> conversations;
        private final EaseConversationListHelper helper;

        ConversationAdapter(List<EMConversation> conversations, EaseConversationListHelper helper) {
            this.conversations = conversations;
            this.helper = helper;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every field is set again below, so a recycled row keeps nothing from the
            // conversation it showed before.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.ease_row_conversation, parent, false);
            EMConversation conversation = conversations.get(position);
            String conversationId = conversation.conversationId();
            // Null when no local record exists; the row then shows the raw chat id and no image
            // URL.
            EaseUser peer = EaseUserUtils.getUserInfo(conversationId);
            ((TextView) view.findViewById(R.id.name)).setText(peer == null ? conversationId : peer.getNickname());
            ImageView avatar = view.findViewById(R.id.avatar);
            String avatarUrl = peer == null ? null : peer.getAvatar();
            // An "r" id is a recruiter peer. Every other id, including one with no known prefix,
            // gets the job seeker image with gender 0.
            if (conversationId.startsWith("r")) {
                ImageLoaderUtils.loadHeadBoss(avatarUrl, avatar);
            } else {
                ImageLoaderUtils.loadHeadUser(avatarUrl, avatar, 0);
            }
            TextView unreadView = view.findViewById(R.id.unread_msg_number);
            int unread = conversation.getUnreadMsgCount();
            unreadView.setText(String.valueOf(unread));
            // An unread count of 0 hides the badge.
            unreadView.setVisibility(unread > 0 ? VISIBLE : GONE);
            EMMessage lastMessage = conversation.getLastMessage();
            TextView messageView = view.findViewById(R.id.message);
            TextView timeView = view.findViewById(R.id.time);
            // Empty texts keep a recycled row from showing the previous conversation's message and
            // time.
            if (lastMessage == null) {
                messageView.setText("");
                timeView.setText("");
            } else {
                // When there is no helper, or the helper returns null, the text is derived from
                // the message type.
                String secondary = helper == null ? null : helper.onSetItemSecondaryText(lastMessage);
                messageView.setText(secondary != null ? secondary : messageText(lastMessage));
                // A message from today shows only its time of day; an older one shows the date and
                // the time.
                timeView.setText(EaseDateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            }
            return view;
        }

        private CharSequence messageText(EMMessage message) {
            // Text messages show their body; images and voice show a fixed label; any other type
            // shows nothing.
            switch (message.getType()) {
                case TXT:
                    return EaseSmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) message.getBody()).getMessage());
                case IMAGE:
                    return getContext().getString(R.string.ease_image);
                case VOICE:
                    return getContext().getString(R.string.ease_voice);
                default:
                    return "";
            }
        }
    }
}
