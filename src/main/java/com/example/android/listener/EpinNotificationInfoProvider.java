/*
 * Builds the preview text, title, icon and tap intent for chat-message notifications, and
 * refreshes the launcher badge. getDisplayedText and getLatestText both go through getMsgContent,
 * which picks a preview from message attributes before falling back to the body type. getTitle
 * labels the sender from the cached conversation, and the constructor's context is used for the
 * badge and the intent.
 */
package com.example.android.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.chat.ECChatActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;

import me.leolin.shortcutbadger.ShortcutBadger;

public class EpinNotificationInfoProvider implements EaseNotifier.EaseNotificationInfoProvider {
    public Context mContext;

    public EpinNotificationInfoProvider(Context context) {
        mContext = context;
    }

    /**
     * Checks in a fixed order: a non-empty card attribute wins, then a system code, then the body
     * type, so a message carrying both a card and a system code only shows the card text.
     */
    private String getMsgContent(EMMessage emseeMsg) {
        String chatSystemTxt = emseeMsg.getStringAttribute("card", "");
        if (!chatSystemTxt.isEmpty()) {
            ChatCard card = JsonUtil.getEntity(chatSystemTxt, ChatCard.class);
            if (card == null) return "[新招呼]";
            // A receiver type of 0, like a card that fails to parse, yields the greeting label;
            // any other value shows the position name with its salary in parentheses.
            if (card.getReceiverType() == 0) {
                return "[新招呼]";
            } else {
                return "更改沟通职位为:" + card.getPosition().getName() + "(" + card.getPosition().getSalary() + ")";
            }
        }
        int xCode = emseeMsg.getIntAttribute("chat_system", 0);
        // Codes 1 to 399 and 999 use preset text chosen by direction; code 0 or 400, for example,
        // skips this block and previews by type.
        if (xCode > 0 && xCode < 400 || xCode == 999) {
            if (emseeMsg.direct() == EMMessage.Direct.RECEIVE) {
                return emseeMsg.getStringAttribute("chat_system_to", "发来了一条新消息");
            } else {
                return emseeMsg.getStringAttribute("chat_system_from", "发来了一条新消息");
            }
        }
        switch (emseeMsg.getType()) {
            case TXT:
                return ((EMTextMessageBody) emseeMsg.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            default:
                return "发来了一条新消息";
        }
    }

    @Override
    public String getDisplayedText(EMMessage message) {
        return getMsgContent(message);
    }

    @Override
    public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
        // The badge is set to the client's total unread count, not to messageNum, and is left
        // unchanged when messageNum is zero or negative.
        if (messageNum > 0) {
            int unreadCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
            ShortcutBadger.applyCount(mContext, unreadCount);
        }

        return getMsgContent(message);
    }

    @Override
    public Intent getLaunchIntent(EMMessage message) {
        Intent intent = new Intent(mContext, ECChatActivity.class);
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            intent.putExtra("userId", message.getFrom());
            intent.putExtra("chatType", EMMessage.ChatType.Chat);
            return intent;
        }
        // Group and other chat types get no launch intent.
        return null;
    }

    @Override
    public int getSmallIcon(EMMessage message) {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getTitle(EMMessage message) {
        String userId = message.getFrom();
        final Conversation conversation = ConversationHolder.getConversationById(userId);
        if (conversation != null) {
            StringBuilder nicknameBuilder = new StringBuilder(conversation.getName());
            // For ids starting with r, the company and a non-empty duty are appended: name A,
            // company B and duty C give A(B·C), and with no duty A(B).
            if (userId.startsWith("r")) {
                nicknameBuilder.append("(");
                nicknameBuilder.append(conversation.getCompanyName());
                final String duty = conversation.getDuty();
                if (!TextUtils.isEmpty(duty)) {
                    nicknameBuilder.append("·").append(duty);
                }
                nicknameBuilder.append(")");
            }
            return nicknameBuilder.toString();
        } else {
            // Without a cached conversation the title is the raw sender id followed by a colon.
            return userId + ":";
        }
    }
}
