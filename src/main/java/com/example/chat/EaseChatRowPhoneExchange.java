/*
 * Renders phone-number exchange messages, picking a layout in onInflateView from the chat_system
 * int attribute and the message direction. Received 100/103 messages get a confirm card with
 * confirm and refuse buttons; sent 100/103 and all 102 messages get plain system text; 101 gets a
 * phone card with dial, SMS and copy actions. onFindViewById wires the buttons, onSetUpView fills
 * the text and calls initCardData, and the confirm and refuse buttons send a reply through
 * MyChatFragment. Callback reacts to a successful reply by marking state with 103 and, for 101,
 * saving the number on the conversation.
 */
package com.example.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.chat.SmackChatManager;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

public class EaseChatRowPhoneExchange extends EaseChatRow {

    public TextView tv_msg;
    public TextView tv_dial;
    public TextView tv_sms;
    public TextView tv_copy;
    public TextView tv_note;
    public TextView tv_confirm;
    public TextView tv_refuse;
    public Conversation conversation;
    public int role;
    /**
     * Value of the chat_system attribute, 0 when absent; it decides layout, button state and card
     * wiring.
     */
    public int code;
    /**
     * Layout id chosen in onInflateView; initCardData compares it against the phone-card layout.
     */
    public int resource;
    /**
     * True only for received messages with code 100 or 103; onFindViewById reads it to decide
     * whether confirm and refuse buttons exist.
     */
    public boolean isConfirmCard;
    public MyChatFragment easeChatFragment;
    public View root;
    /**
     * 群聊：消息已读回执监听器
     */
    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            onAckUserUpdate(userList.size());
        }
    };


    public EaseChatRowPhoneExchange(Context context, EMMessage message, int position, BaseAdapter adapter, MyChatFragment easeChatFragment) {
        super(context, message, position, adapter);
        this.easeChatFragment = easeChatFragment;
        // Runs only if code already holds 101 or 102 by the time the super constructor returns.
        if (code == 101 || code == 102) {
            updateConfirmCardState(103, easeChatFragment, message);
        }
    }

    private void initCardData(){
        // Only the 101 phone-card layout has these ids, so other layouts skip all wiring; tv_note
        // is null-checked separately.
        if (resource == R.layout.ease_row_card_phone) {
            tv_dial = (TextView)findViewById(R.id.tv_dial);
            tv_sms = (TextView)findViewById(R.id.tv_sms);
            tv_copy = (TextView)findViewById(R.id.tv_copy);
            tv_note=(TextView)findViewById(R.id.tv_note);
            if(tv_note!=null){
                tv_note.setText(conversation.getName() + "的电话号码:");
            }
            // The number is read from tv_msg's text, so this must run after onSetUpView sets that
            // text; the final local is captured by all three click lambdas.
            final String phone = tv_msg.getText().toString();
            tv_dial.setOnClickListener(v -> {
                // ACTION_DIAL opens the dialer with the number filled in without placing the call;
                // ACTION_SENDTO with smsto opens an SMS composer.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            });
            tv_sms.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                activity.startActivity(intent);
            });
            tv_copy.setOnClickListener(v -> {
                // Gets a handle to the clipboard service.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Creates a new text clip to put on the clipboard
                ClipData clip = ClipData.newPlainText("Label", phone);
                // Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip);
                Utility.showToastMsg("已复制", activity);
            });
        }
    }

    private void onMessageCreate() {
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        if(statusView != null){
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageError() {
        // On failure the pending pop-up is closed, the message is dropped from the local cache and
        // reported changed with a null replacement, a toast is shown, and the fragment's
        // phone-request state is released.
        easeChatFragment.dismissPopUp(message.getMsgId());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
        if (conversation != null) {
            SmackChatManager.removeCache(conversation, message);
            easeChatFragment.onMessageChanged(message, null);
        }
        Utility.showToastMsg(getContext().getResources().getString(R.string.msg_send_failed), getContext());
        easeChatFragment.releasePhoneRequesting();
    }

    private void onMessageInProgress() {
        // While sending, the fragment shows a pop-up for this message id and the row stays hidden
        // until success reveals it again.
        easeChatFragment.popUpMsgInProgress(message.getMsgId());
        if (root != null) {
            root.setVisibility(GONE);
        }
    }

    private void onMessageSuccess() {
        easeChatFragment.dismissPopUp(message.getMsgId());
        if (root != null) {
            root.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置消息接收成功后更新对应消息的消息已读人数
     */
    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    //更新会话的电话号码
    private void updateConversation(String value) {
        Log.i(TAG, "尝试更新会话电话为:" + value);
        // The number is written only when the conversation has no mobile yet, so a stored number
        // is never replaced.
        if (conversation != null) {
            if (TextUtils.isEmpty(conversation.getMobile()) && !value.equals(conversation.getMobile())) {
                conversation.setMobile(value);
            }
        }
    }

    @Override
    public void onFindViewById() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        root = findViewById(R.id.root);
        // Layouts other than the confirm card have no confirm or refuse buttons, so lookup stops
        // after tv_msg and root.
        if (!isConfirmCard) {
            return;
        }
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        System.out.println("消息代码:" + code);
        // For 103 both buttons are greyed and disabled and no click listeners are attached.
        if (code == 103) {
            tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
            tv_msg.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
            tv_confirm.setEnabled(false);
            tv_refuse.setEnabled(false);
            return;
        }
        tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
        tv_confirm.setEnabled(true);
        tv_refuse.setEnabled(true);
        tv_confirm.setOnClickListener(v -> {
                    // Clicks rejected by Utility.isValidClickWithNetWorkCheck send nothing.
                    if(!Utility.isValidClickWithNetWorkCheck(context))
                        return;
                    EMMessage m = EMMessage.createTxtSendMessage("test", message.conversationId());
                    // The confirm reply carries code 101, links back through target_msg_id, and
                    // puts this request's chat_system_value in chat_system_from and this
                    // conversation's phone value in chat_system_to, so each side's phone card
                    // shows the other party's value.
                    String from = message.getStringAttribute("chat_system_value", "");
                    m.setAttribute("chat_system", 101);
                    m.setAttribute("target_msg_id", message.getMsgId());
                    m.setAttribute("chat_system_from", from);
                    m.setAttribute("chat_system_to", ChatUtils.getPhoneMsgValue(message.conversationId()));
                    // Confirm uses the three-argument sendMessage with true; refuse uses the
                    // two-argument form.
                    easeChatFragment.sendMessage(m, new Callback(m), true);
                }
        );
        tv_refuse.setOnClickListener(v -> {
                    if(!Utility.isValidClickWithNetWorkCheck(context))
                        return;
                    EMMessage m = EMMessage.createTxtSendMessage("test", message.conversationId());
                    m.setAttribute("chat_system", 102);
                    m.setAttribute("target_msg_id", message.getMsgId());
                    // The refusal carries fixed texts for each side, shown by onSetUpView
                    // according to message direction.
                    m.setAttribute("chat_system_from", "您已经拒绝了对方交换电话的请求");
                    m.setAttribute("chat_system_to", "对方拒绝了您交换电话的请求");
                    easeChatFragment.sendMessage(m, new Callback(m));
                }
        );
    }

    @Override
    public void onInflateView() {
        role = ConversationHolder.getRoleByConversationId(message.conversationId());
        ConversationHolder.getInstanceByRole(role);
        conversation = ConversationHolder.getConversationById(message.conversationId());
        // Example: code 100 sent by this user gives ease_row_system_text; the same code received
        // gives ease_row_confirm_phone and sets isConfirmCard.
        code = message.getIntAttribute("chat_system", 0);
        switch (code) {
            case 100:
            case 103:
                if (message.direct() == EMMessage.Direct.SEND) {
                    resource = R.layout.ease_row_system_text;
                } else {
                    resource = R.layout.ease_row_confirm_phone;
                    isConfirmCard = true;
                }
                break;
            case 101:
                resource = R.layout.ease_row_card_phone;
                break;
            case 102:
                resource = R.layout.ease_row_system_text;
                break;
        }
        inflater.inflate(resource, this);
    }

    @Override
    public void onSetUpView() {
        code = message.getIntAttribute("chat_system", 0);
        EMMessage msg = message;
        // Received messages show chat_system_to and sent ones chat_system_from, so a 102 refusal
        // shows different text to sender and peer.
        String v = (msg.direct() == EMMessage.Direct.RECEIVE) ? message.getStringAttribute("chat_system_to", "") :
                message.getStringAttribute("chat_system_from", "");
        tv_msg.setText(v);
        if (code == 103) {
            // The buttons are non-null only on a confirm card, so the greying is skipped for other
            // layouts.
            if (tv_confirm != null && tv_refuse != null && tv_msg != null) {
                tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                tv_msg.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                tv_confirm.setEnabled(false);
                tv_refuse.setEnabled(false);
            }
        }
        // Called after setText because initCardData reads the phone number back from tv_msg.
        initCardData();
    }

    @Override
    public void onViewUpdate(EMMessage msg) {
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

    /**
     * Keeps the sent reply so its code and attributes can be inspected when the send completes.
     */
    public class Callback implements EMCallBack {

        public EMMessage emMessage;

        public Callback(EMMessage m) {
            emMessage = m;
        }

        @Override
        public void onSuccess() {
            int code = emMessage.getIntAttribute("chat_system", 0);
            // Both a confirm (101) and a refuse (102) reply mark the request with 103; only a
            // confirm carries a number to store.
            if (code == 102 || code == 101) {
                updateConfirmCardState(103, easeChatFragment, emMessage);
                if (code == 101) {
                    String value = emMessage.getStringAttribute("chat_system_from", "");
                    // An empty chat_system_from value leaves the conversation's mobile untouched.
                    if (!value.isEmpty()) {
                        updateConversation(value);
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
}
