/*
 * Renders each step of a WeChat-ID exchange, chosen by the integer "chat_system" attribute on the
 * message. A received 200 or 203 message shows a confirm card with accept and refuse buttons, a
 * sent one or a 202 shows a system text line, and a 201 shows the exchanged ID with a copy button.
 * Accepting sends a 201 message carrying both IDs, first prompting for and uploading the user's
 * own ID if none is stored. Refusing sends a 202 message with one text for each side. Both replies
 * carry target_msg_id. On a successful send, Callback passes 203 to updateConfirmCardState and,
 * for 201, records the peer's ID on the conversation, while onViewUpdate ties send status to the
 * fragment's pop-up and to the row's visibility.
 */
package com.example.chat;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.android.view.EditTextDrawableClick;
import com.example.jobAndroid.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.chat.SmackChatManager;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowWechatExchange extends EaseChatRow {

    public TextView tv_confirm, tv_refuse, tv_note;
    public TextView tv_msg;
    public View root;
    // no initializers: these are set in onInflateView, which runs during the super constructor
    public boolean isConfirmCard;
    public Conversation conversation;
    public MyChatFragment easeChatFragment;
    /**
     * Taken from ConversationHolder. The value 1 makes showWechatAlert post a user profile, and
     * any other value posts a recruiter profile.
     */
    public int role;
    /**
     * The "chat_system" value, which is 0 when the attribute is missing.
     */
    public int code;

    /**
     * code has already been read by this point. A row built for a 201 or 202 answer passes 203 for
     * that message to updateConfirmCardState, just as a successful send does.
     */
    public EaseChatRowWechatExchange(Context context, EMMessage message, int position, BaseAdapter adapter, MyChatFragment chatFragment) {
        super(context, message, position, adapter);
        this.easeChatFragment = chatFragment;
        if (code == 201 || code == 202) {
            updateConfirmCardState(203, chatFragment, message);
        }
    }

    /**
     * The layout chosen in onInflateView. It stays 0 when code matches none of the cases.
     */
    public int resource;

    @Override
    public void onInflateView() {
        role = ConversationHolder.getRoleByConversationId(message.conversationId());
        conversation = ConversationHolder.getConversationById(message.conversationId());
        code = message.getIntAttribute("chat_system", 0);
        // Example: a received 200 gets the confirm layout with isConfirmCard set, a sent 200 gets
        // the system text layout, 201 gets the ID card and 202 gets the system text.
        switch (code) {
            case 200:
            case 203:
                // The break inside the if sends outgoing 200 and 203 messages to the system text
                // layout without setting isConfirmCard.
                if (message.direct() == EMMessage.Direct.SEND) {
                    resource = R.layout.ease_row_system_text;
                    break;
                }
                resource = R.layout.ease_row_confirm_wechat;
                isConfirmCard = true;
                break;
            case 201:
                resource = R.layout.ease_row_card_wechat;
                break;
            case 202:
                resource = R.layout.ease_row_system_text;
                break;
            default:
                break;
        }
        inflater.inflate(resource, this);
    }

    @Override
    public void onFindViewById() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        root = findViewById(R.id.root);
        // Non-confirm layouts bind only tv_msg and root. tv_confirm and tv_refuse then stay null,
        // which is why onSetUpView checks them before use.
        if (!isConfirmCard) {
            return;
        }
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        System.out.println("消息代码:"+code);
        // A 203 card is greyed out and disabled, and returning here also skips attaching the click
        // listeners.
        if (code == 203) {
            tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
            tv_msg.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
            tv_confirm.setEnabled(false);
            tv_refuse.setEnabled(false);
            return;
        } else {
            tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
            tv_confirm.setEnabled(true);
            tv_refuse.setEnabled(true);
        }

        tv_confirm.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(context)){
                return;
            }
            // An empty stored value means the user's own WeChat ID is unknown, so the dialog asks
            // for it before any reply is sent.
            String wechatMsgValue = ChatUtils.getWechatMsgValue(message.conversationId());
            if (TextUtils.isEmpty(wechatMsgValue)) {
                showWechatAlert();
            } else {
                // The ID carried on the confirm card goes into chat_system_from and the user's own
                // ID into chat_system_to. onSetUpView shows "from" to the sender and "to" to the
                // receiver, so each side sees the other party's ID.
                String wechatChatManagerValue = message.getStringAttribute("chat_system_value", "");
                EMMessage cardMsg = EMMessage.createTxtSendMessage("test", message.conversationId());
                cardMsg.setAttribute("chat_system", 201);
                cardMsg.setAttribute("chat_system_from", wechatChatManagerValue);
                cardMsg.setAttribute("chat_system_to", wechatMsgValue);
                cardMsg.setAttribute("target_msg_id", message.getMsgId());

                easeChatFragment.sendMessage(cardMsg, new Callback(cardMsg), true);
            }
        });
        tv_refuse.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(context)){
                return;
            }
            EMMessage cardMsg = EMMessage.createTxtSendMessage("test", message.conversationId());
            cardMsg.setAttribute("chat_system", 202);
            cardMsg.setAttribute("target_msg_id", message.getMsgId());
            // These two texts follow the same rule: the refusing side sees the "from" text and the
            // other side sees the "to" text.
            cardMsg.setAttribute("chat_system_from", "您已经拒绝了对方交换微信的请求");
            cardMsg.setAttribute("chat_system_to", "对方拒绝了您交换微信的请求");
            easeChatFragment.sendMessage(cardMsg, new Callback(cardMsg));
        });
    }

    /**
     * Prompts for the user's WeChat ID. The input's right-hand drawable clears the field, and the
     * keyboard is forced open with the dialog.
     */
    private void showWechatAlert() {
        View view = View.inflate(getContext(), R.layout.alert_wechat_dialog, null);
        EditTextDrawableClick et_wechat = (EditTextDrawableClick) view.findViewById(R.id.et_wechat);
        et_wechat.setDrawableRightListener(view1 -> {
            if (!et_wechat.getText().toString().isEmpty()) {
                et_wechat.setText("");
            }
        });
        et_wechat.requestFocus();
        Button ok = (Button) view.findViewById(R.id.bt_ok);
        TextView tv_note = (TextView) view.findViewById(R.id.tv_note);
        tv_note.setText(easeChatFragment.getContext().getString(R.string.chat_wechat_note_accept));
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        ok.setOnClickListener(view1 -> { // 更新个人微信信息
            String wechat = et_wechat.getText().toString();
            // An empty ID shows a toast and leaves the dialog open.
            if (wechat.isEmpty()) {
                Utility.showToastMsg("微信号不能为空", getContext());
                return;
            }
            // The profile update runs on the network thread pool. The 201 reply below is sent
            // straight away and does not wait for that upload.
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                if (role == 1) {
                    RequestInfo<UserInfo> requestInfo = new RequestInfo<>();
                    requestInfo.setToken(UserData.INSTANCE.getToken());
                    requestInfo.setUuid(UserData.INSTANCE.getUuid());
                    UserData.INSTANCE.getUser().getUserInfo().setWechat(et_wechat.getText().toString());
                    requestInfo.setRequestBody(UserData.INSTANCE.getUser().getUserInfo());
                    UserApiImpl.getInstance().postUserInfo(requestInfo);
                } else {
                    RequestInfo<RecruiterInfo> requestInfo = new RequestInfo<>();
                    requestInfo.setToken(RecruiterData.INSTANCE.getToken());
                    requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
                    RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setWechat(et_wechat.getText().toString());
                    requestInfo.setRequestBody(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo());
                    RecruiterApiImpl.getInstance().postRecruiterInfo(requestInfo, getContext());
                }
            });
            // As on the accept path, target_msg_id names the card being answered.
            EMMessage cardMsg = EMMessage.createTxtSendMessage("test", message.conversationId());
            cardMsg.setAttribute("chat_system", 201);
            cardMsg.setAttribute("chat_system_from", message.getStringAttribute("chat_system_value", ""));
            cardMsg.setAttribute("chat_system_to", wechat);
            cardMsg.setAttribute("target_msg_id", message.getMsgId());
            easeChatFragment.sendMessage(cardMsg, new Callback(cardMsg), true);
            dialog.dismiss();
        });
    }

    /**
     * Holds the sent reply so that onSuccess can read its code and attributes. Failures are
     * handled in onViewUpdate instead, not here.
     */
    public class Callback implements EMCallBack{

        public EMMessage emMessage;
        public Callback(EMMessage msg){
            emMessage = msg;
        }

        @Override
        public void onSuccess() {
            int systemCode = emMessage.getIntAttribute("chat_system", 0);
            if (systemCode == 202 || systemCode == 201) {
                updateConfirmCardState(203, easeChatFragment, emMessage); // 接受或拒绝后，将确认卡片置灰
                if (systemCode == 201){
                    // chat_system_from holds the ID copied from the confirm card, which is the
                    // other party's ID.
                    String others = emMessage.getStringAttribute("chat_system_from", "");
                    if (!others.isEmpty()){
                        updateConversation(others);
                    }
                }
            }
        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onProgress(int i, String s) {

        }
    }

    /**
     * Stores the peer's ID only when a conversation exists and has no WeChat ID yet. For example,
     * an empty stored value and others "abc" sets it to "abc", while an existing value is never
     * replaced.
     */
    private void updateConversation(String others) {
        if (conversation != null && TextUtils.isEmpty(conversation.getWechat())){
            if (!others.equals(conversation.getWechat())){
                conversation.setWechat(others);
            }
        }
    }

    @Override
    public void onSetUpView() {
        // code is read again here because setup can run on a row that was already built.
        code = message.getIntAttribute("chat_system", 0);
        System.out.println("重新加载微信:"+message.getMsgId()+",,"+code);
        String msg;
        // A received message shows the "to" text and a sent one shows the "from" text.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            msg = message.getStringAttribute("chat_system_to", "");
        } else {
            msg = message.getStringAttribute("chat_system_from", "");
        }
        tv_msg.setText(msg);

        // Only the ID card layout has a copy control. The copied text is the one captured in
        // finalMsg at setup time.
        if (resource == R.layout.ease_row_card_wechat) {
            tv_note = (TextView) findViewById(R.id.tv_note);
            if (tv_note != null && conversation != null){
                // conversation comes from ConversationHolder and can be null. The null check above
                // covers both tv_note and conversation.
                tv_note.setText(conversation.getName() + "的微信号:");
            }
            String finalMsg = tv_msg.getText().toString();
            findViewById(R.id.ll_copy).setOnClickListener(view -> {
                ClipboardManager clipboard = (ClipboardManager) (activity.getSystemService(Context.CLIPBOARD_SERVICE));
                ClipData clipData = ClipData.newPlainText("Label", finalMsg);
                clipboard.setPrimaryClip(clipData);
                Utility.showToastMsg("已复制", activity);
            });
        }
        // Only confirm layouts bind tv_confirm and tv_refuse, so for other layouts this check
        // skips the greying.
        if (code == 203) {
            // 已经不是最新的卡片了
            if (tv_confirm != null && tv_refuse != null && tv_msg != null) {
                tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                tv_msg.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                tv_confirm.setEnabled(false);
                tv_refuse.setEnabled(false);
            }
        }
    }

    /**
     * handle a newly created sending message
     */
    private void onMessageCreate() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * post moves the count update onto the UI thread.
     */
    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            ackedView.post(() -> {
                ackedView.setVisibility(VISIBLE);
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            });
        }
    }

    /**
     * Forwards only the size of the acknowledging user list.
     */
    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = list -> onAckUserUpdate(list.size());

    /**
     * handle success
     */
    private void onMessageSuccess() {
        // Closes this message's in-progress pop-up and shows the row again after
        // onMessageInProgress hid it.
        easeChatFragment.dismissPopUp(message.getMsgId());
        if (root != null) {
            root.setVisibility(VISIBLE);
        }
    }

    /**
     * handle error
     */
    private void onMessageError() {
        easeChatFragment.dismissPopUp(message.getMsgId());
        // The failed message is removed from the SmackChatManager cache, and the fragment is told
        // of the change with null. After a toast, the fragment's WeChat-request hold is released.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
        if (conversation != null) {
            SmackChatManager.removeCache(conversation, message);
            easeChatFragment.onMessageChanged(message, null);
        }
        Utility.showToastMsg(getContext().getResources().getString(R.string.msg_send_failed), getContext());
        easeChatFragment.releaseWechatRequesting();
    }

    /**
     * message in progress
     */
    private void onMessageInProgress() {
        // While sending, the fragment shows a pop-up for this message and the row stays hidden
        // until the send succeeds or fails.
        easeChatFragment.popUpMsgInProgress(message.getMsgId());
        if (root != null) {
            root.setVisibility(GONE);
        }
    }

    @Override
    public void onViewUpdate(EMMessage msg) {
        // Any status other than these four leaves the row unchanged.
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }
}
