package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.Date;

/**
 * One message of the chat screen. The constructor inflates the subclass's layout (onInflateView)
 * and finds its views (the common ones, then onFindViewById); each bind shows the message
 * (onSetUpView) and its sending state (onViewUpdate). The common views are optional in a layout:
 * timestamp, iv_userhead, bubble, progress_bar, msg_status, tv_ack.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected static final String TAG = "EaseChatRow";
    /** A time line is shown above a message that comes this long after the one before it. */
    private static final long TIME_LINE_GAP = 5 * 60 * 1000;
    private static final String TARGET_MSG_ID = "target_msg_id";
    private static final String CHAT_SYSTEM = "chat_system";

    public final Context context;
    /** The screen showing the row, or null when the row was made with another context. */
    public final Activity activity;
    public final LayoutInflater inflater;
    public final BaseAdapter adapter;
    public EMMessage message;
    public int position;

    public TextView timeStampView;
    public ImageView userAvatarView;
    public View bubbleLayout;
    public ProgressBar progressBar;
    public ImageView statusView;
    public TextView ackedView;

    private EaseChatRowPresenter presenter;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        onInflateView();
        timeStampView = findViewById(R.id.timestamp);
        userAvatarView = findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        ackedView = findViewById(R.id.tv_ack);
        onFindViewById();
    }

    /** Inflates the row's layout into the row. */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** Shows the content of message. */
    protected abstract void onSetUpView();

    /** Shows the sending state of msg. */
    protected abstract void onViewUpdate(EMMessage msg);

    public void setPresenter(EaseChatRowPresenter presenter) {
        this.presenter = presenter;
    }

    public EaseChatRowPresenter getPresenter() {
        return presenter;
    }

    /**
     * Binds the row to message, drawn at position of the list.
     */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        onViewUpdate(message);
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
            if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_LINE_GAP) {
                timeStampView.setText(EaseDateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(VISIBLE);
            } else {
                timeStampView.setVisibility(GONE);
            }
        }
        if (userAvatarView != null) {
            EaseUserUtils.setUserAvatar(message, userAvatarView);
            userAvatarView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(getAuthor());
                }
            });
            userAvatarView.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(getAuthor());
                }
                return true;
            });
        }
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(v -> {
                if ((itemClickListener == null || !itemClickListener.onBubbleClick(message)) && presenter != null) {
                    presenter.onBubbleClick(message);
                }
            });
            bubbleLayout.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message, this);
                }
                return true;
            });
        }
    }

    /**
     * The chat id of whoever wrote the message: the conversation's peer, or this user.
     */
    private String getAuthor() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            return message.conversationId();
        }
        return message.getFrom() == null ? "" : message.getFrom();
    }

    /**
     * Marks the request card that reply answers (the one its target_msg_id names) with code, e.g.
     * 103 once a phone exchange was accepted or refused, so the card can't be answered again, and
     * redraws it.
     */
    public void updateConfirmCardState(int code, EaseChatFragment chatFragment, EMMessage reply) {
        String targetId = reply.getStringAttribute(TARGET_MSG_ID, "");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(reply.conversationId());
        if (targetId.isEmpty() || conversation == null) {
            return;
        }
        EMMessage target = conversation.getMessage(targetId, false);
        if (target == null || target.getIntAttribute(CHAT_SYSTEM, 0) == code) {
            return;
        }
        target.setAttribute(CHAT_SYSTEM, code);
        if (chatFragment != null) {
            chatFragment.updateMessage(target);
        } else {
            conversation.updateMessage(target);
        }
    }
}
