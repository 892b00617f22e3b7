package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MsgUtils;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one peer, whose chat id comes in the argument "userId". Above the messages sit
 * the exchange buttons (phone, WeChat, resume, and for recruiters the interview), faded until both
 * sides have replied, and the interview banner; below them the text input. A helper (the screen
 * that extends this) decides what clicks on rows do and which rows the app's own messages get.
 */
public class EaseChatFragment extends Fragment {
    protected static final String TAG = "EaseChatFragment";
    /** Extend menu item that changes the position the chat is about. */
    public static final int ITEM_POSITION = 1;
    /** Entries of the conversation's exchange list: the exchanges waiting for the peer's answer. */
    private static final int EXCHANGE_PHONE = 1;
    private static final int EXCHANGE_WECHAT = 2;
    private static final int EXCHANGE_RESUME = 3;
    private static final float FADED_ALPHA = 0.4f;

    public interface EaseChatFragmentHelper {
        /** Adds the screen's own attributes to a message about to be sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** True when the click was handled. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message, View view);

        /** True when the click was handled. */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        void onPositionChangeClick();

        void onCmdMessageReceived(List<EMMessage> messages);

        /** Called when the screen has resumed and its messages are reloaded. */
        void postResume();
    }

    public Activity activity;
    public String toChatUsername;
    public EMConversation conversation;
    /** The app's record of the conversation, or null when none is kept. */
    public Conversation myConversation;
    public EaseChatFragmentHelper chatFragmentHelper;

    public EaseTitleBar titleBar;
    public EaseChatMessageList messageList;
    public EaseChatInputMenu inputMenu;
    public RelativeLayout rl_root;
    public RelativeLayout rl_interview;
    public TextView tv_interview_status;
    public TextView tv_check_interview;
    public Drawable interview_gray;
    public Drawable interview_green;
    public LinearLayout ll_user;
    public LinearLayout ll_boss;
    public LinearLayout ll_user_phone;
    public LinearLayout ll_user_wechat;
    public LinearLayout ll_user_resume;
    public LinearLayout ll_boss_phone;
    public LinearLayout ll_boss_wechat;
    public LinearLayout ll_boss_resume;
    public LinearLayout ll_interview;
    public TextView tv_user_phone;
    public TextView tv_user_wechat;
    public TextView tv_user_resume;
    public TextView tv_boss_phone;
    public TextView tv_boss_wechat;
    public TextView tv_boss_resume;

    /** The message whose sending the progress dialog shows, or null. */
    private String popUpMsgId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = requireActivity();
        toChatUsername = requireArguments().getString("userId");
        initView(view);
        setUpView();
    }

    protected void initView(View view) {
        rl_root = view.findViewById(R.id.rl_root);
        titleBar = view.findViewById(R.id.title_bar);
        messageList = view.findViewById(R.id.message_list);
        inputMenu = view.findViewById(R.id.input_menu);
        rl_interview = view.findViewById(R.id.rl_interview);
        tv_interview_status = view.findViewById(R.id.tv_interview_status);
        tv_check_interview = view.findViewById(R.id.tv_check_interview);
        interview_gray = activity.getDrawable(R.drawable.ease_interview_gray);
        interview_green = activity.getDrawable(R.drawable.ease_interview_green);
        ll_user = view.findViewById(R.id.ll_user);
        ll_boss = view.findViewById(R.id.ll_boss);
        ll_user_phone = view.findViewById(R.id.ll_user_phone);
        ll_user_wechat = view.findViewById(R.id.ll_user_wechat);
        ll_user_resume = view.findViewById(R.id.ll_user_resume);
        ll_boss_phone = view.findViewById(R.id.ll_boss_phone);
        ll_boss_wechat = view.findViewById(R.id.ll_boss_wechat);
        ll_boss_resume = view.findViewById(R.id.ll_boss_resume);
        ll_interview = view.findViewById(R.id.ll_interview);
        tv_user_phone = view.findViewById(R.id.tv_user_phone);
        tv_user_wechat = view.findViewById(R.id.tv_user_wechat);
        tv_user_resume = view.findViewById(R.id.tv_user_resume);
        tv_boss_phone = view.findViewById(R.id.tv_boss_phone);
        tv_boss_wechat = view.findViewById(R.id.tv_boss_wechat);
        tv_boss_resume = view.findViewById(R.id.tv_boss_resume);
    }

    /**
     * Opens the conversation, fills the title and the messages, and wires the input. A helper
     * must be set before this runs.
     */
    public void setUpView() {
        conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        myConversation = ConversationHolder.getConversationById(toChatUsername);
        EaseUser peer = EaseUserUtils.getUserInfo(toChatUsername);
        titleBar.setTitle(peer == null ? toChatUsername : peer.getNickname());
        if (peer != null) {
            titleBar.setSubTitle(peer.getSubTitle());
        }
        titleBar.setLeftLayoutClickListener(v -> activity.finish());
        titleBar.setRightLayoutClickListener(v -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onEnterToChatDetails();
            }
        });
        messageList.init(toChatUsername, chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message, View view) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message, view);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        inputMenu.getPrimaryMenu().setChatPrimaryMenuListener(content ->
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername)));
        registerExtendMenuItem();
        disableTop();
        EMConversation opened = conversation;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> MsgUtils.markAllMsgAsRead(opened, activity));
    }

    /**
     * Adds the "change position" action; the helper may handle any action itself first.
     */
    public void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem(getString(R.string.ease_change_position), ITEM_POSITION, (itemId, view) -> {
            if (chatFragmentHelper == null || chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                return;
            }
            if (itemId == ITEM_POSITION) {
                chatFragmentHelper.onPositionChangeClick();
            }
        });
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        messageList.refresh();
        if (chatFragmentHelper != null && !activity.isFinishing()) {
            chatFragmentHelper.postResume();
        }
    }

    public void sendMessage(EMMessage message) {
        sendMessage(message, (EMCallBack) null);
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        sendMessage(message, callback, false);
    }

    public void sendMessage(EMMessage message, EMCallBack callback, boolean waitReceipt) {
        sendMessage(message, callback, waitReceipt, null);
    }

    /**
     * Sends message to the peer. callback hears how the send ends; with waitReceipt the send
     * path waits for the server's receipt, whose data goes to handler when given. The list shows
     * the message at once and is redrawn when the send ends.
     */
    public void sendMessage(EMMessage message, EMCallBack callback, boolean waitReceipt, Handler handler) {
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                messageList.refresh();
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
                messageList.refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
        SmackClient.getInstance().smackChatManager().sendMessage(message, conversation, activity, null, waitReceipt, handler);
        messageList.refreshSelectLast();
    }

    /**
     * Adds a message that exists only on this device (e.g. a number already known) to the chat.
     */
    public void insertMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        conversation.insertMessage(message);
        messageList.refreshSelectLast();
    }

    /**
     * Stores a changed message and redraws it.
     */
    public void updateMessage(EMMessage message) {
        conversation.updateMessage(message);
        messageList.refresh();
    }

    /**
     * Redraws the list after message was changed or dropped elsewhere.
     */
    public void onMessageChanged(EMMessage message, Object change) {
        messageList.refresh();
    }

    /**
     * Shows that the message with msgId is being sent (until dismissPopUp with the same id).
     */
    public void popUpMsgInProgress(String msgId) {
        if (msgId == null || msgId.equals(popUpMsgId)) {
            return;
        }
        popUpMsgId = msgId;
        NormalProgressDialog.showLoading(activity, activity.getString(R.string.ease_sending));
    }

    /**
     * Ends what popUpMsgInProgress showed for msgId; other ids change nothing.
     */
    public void dismissPopUp(String msgId) {
        if (msgId == null || !msgId.equals(popUpMsgId)) {
            return;
        }
        popUpMsgId = null;
        NormalProgressDialog.stopLoading();
    }

    /**
     * Shows the exchange buttons as usable, none of them waiting. May be called from any thread.
     */
    public void enableTop() {
        runOnUi(() -> {
            for (View button : topButtons()) {
                button.setAlpha(1f);
            }
            release(R.string.ease_exchange_phone, tv_user_phone, tv_boss_phone);
            release(R.string.ease_exchange_wechat, tv_user_wechat, tv_boss_wechat);
            release(R.string.ease_send_resume, tv_user_resume);
            release(R.string.ease_ask_resume, tv_boss_resume);
        });
    }

    /**
     * Fades the exchange buttons: they work only once both sides have replied.
     */
    public void disableTop() {
        runOnUi(() -> {
            for (View button : topButtons()) {
                button.setAlpha(FADED_ALPHA);
            }
        });
    }

    /**
     * Marks the buttons of the exchanges still waiting for the peer's answer as requesting.
     */
    public void checkRequesting() {
        List<Integer> waiting = myConversation == null || myConversation.getExchangeStatus() == null
                ? new ArrayList<>() : new ArrayList<>(myConversation.getExchangeStatus());
        runOnUi(() -> {
            if (waiting.contains(EXCHANGE_PHONE)) {
                showRequesting(tv_user_phone, tv_boss_phone);
            }
            if (waiting.contains(EXCHANGE_WECHAT)) {
                showRequesting(tv_user_wechat, tv_boss_wechat);
            }
            if (waiting.contains(EXCHANGE_RESUME)) {
                showRequesting(tv_user_resume, tv_boss_resume);
            }
        });
    }

    private View[] topButtons() {
        return new View[]{ll_user_phone, ll_user_wechat, ll_user_resume, ll_boss_phone, ll_boss_wechat, ll_boss_resume, ll_interview};
    }

    private void release(int textId, TextView... buttons) {
        for (TextView button : buttons) {
            button.setText(textId);
            button.setEnabled(true);
        }
    }

    private void showRequesting(TextView... buttons) {
        for (TextView button : buttons) {
            button.setText(R.string.ease_requesting);
            button.setEnabled(false);
        }
    }

    private void runOnUi(Runnable action) {
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }
}
