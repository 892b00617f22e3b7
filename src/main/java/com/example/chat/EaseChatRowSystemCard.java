/*
 * Shows a one-line system notice in a chat row. onSetUpView picks "chat_system_from" for messages
 * this side sent and "chat_system_to" for received ones, so each side reads its own wording of the
 * same event. onViewUpdate maps the send status to popup and visibility changes on the fragment
 * and root view, and a failed send removes the message from the local cache and shows a toast.
 */
package com.example.chat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.chat.SmackChatManager;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

public class EaseChatRowSystemCard extends EaseChatRow {

    public TextView tv_msg;

    public View root;

    public MyChatFragment easeChatFragment;

    /**
     * Passes only the number of acknowledging users to onAckUserUpdate.
     */
    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> usernames) {
            onAckUserUpdate(usernames.size());
        }
    };

    @Override
    public void onInflateView() {
        // Inflated during the super constructor, before easeChatFragment is assigned.
        inflater.inflate(R.layout.ease_row_system_text, this);
    }

    @Override
    public void onFindViewById() {
        tv_msg = findViewById(R.id.tv_msg);
        root = findViewById(R.id.root);
    }

    public EaseChatRowSystemCard(Context context, EMMessage message, int position, BaseAdapter adapter,MyChatFragment fragment) {
        super(context, message, position, adapter);
        this.easeChatFragment = fragment;
    }

    private void onMessageCreate(){
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if(statusView != null)
            statusView.setVisibility(View.GONE);
    }

    /**
     * Failure path: closes the progress popup, removes the message from the cached conversation
     * and the list, and shows a send-failed toast.
     */
    private void onMessageError(){
        easeChatFragment.dismissPopUp(message.getMsgId());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
        if(conversation != null){
            SmackChatManager.removeCache(conversation,message);
            easeChatFragment.onMessageChanged(message,null);
        }
        Utility.showToastMsg(getContext().getResources().getString(R.string.msg_send_failed),getContext());
    }

    /**
     * The row body stays hidden while sending and reappears in onMessageSuccess, which also
     * dismisses the popup keyed by the same message id.
     */
    private void onMessageInProgress(){
        easeChatFragment.popUpMsgInProgress(message.getMsgId());
        if(root != null)
            root.setVisibility(View.GONE);
    }

    private void onMessageSuccess(){
        easeChatFragment.dismissPopUp(message.getMsgId());
        if(root != null)
            root.setVisibility(View.VISIBLE);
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

    @Override
    public void onSetUpView() {
        // Sent messages show the sender's wording and received ones the receiver's; a missing
        // attribute gives empty text.
        String from  = message.direct() == EMMessage.Direct.SEND ? message.getStringAttribute("chat_system_from","") : message.getStringAttribute("chat_system_to","");
        tv_msg.setText(from);
    }

    /**
     * shows the read-ack count of this message
     */
    public void onAckUserUpdate(final int count) {
        // Posts to the view so the count is set on the UI thread.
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
}
