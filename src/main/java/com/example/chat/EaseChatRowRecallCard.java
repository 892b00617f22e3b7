/*
 * Shows a recall notice in place of a recalled message. If this user sent a text message under two
 * minutes before the row was bound, it also offers to put the text back into the chat input.
 * onViewUpdate shows or hides the row by message status. On failure it dismisses the fragment's
 * pop-up, removes the message from the conversation cache, tells the fragment, and shows a toast.
 * The nested Callback reports the recall request's result: it drives the loading dialog and, on
 * success, marks the target message with a "recall" attribute and asks the fragment to update it.
 */
package com.example.chat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.chat.SmackChatManager;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

public class EaseChatRowRecallCard extends EaseChatRow {
    public TextView tv_msg;
    public TextView tv_edit;
    public View root;
    public MyChatFragment easeChatFragment;

    /**
     * The fragment supplies the input box, pop-up dismissal and change notification; every status
     * path except create and in-progress calls it.
     */
    public EaseChatRowRecallCard(Context context, EMMessage message, int position, BaseAdapter adapter, MyChatFragment ease) {
        super(context, message, position, adapter);
        this.easeChatFragment = ease;
    }

    @Override
    public void onInflateView() {
        inflater.inflate(R.layout.ease_row_system_text, this);
    }

    @Override
    public void onFindViewById() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        root = findViewById(R.id.root);
    }

    @Override
    public void onSetUpView() {
        String msg;
        if (message.direct() == EMMessage.Direct.SEND) {
            // 2 * 60 * 1000 is 120000 ms. A text sent 90 s earlier shows the edit link; one sent
            // 150 s earlier hides it. The age is checked only when the row is bound, so an open
            // row does not hide the link later.
            if (message.getType() == EMMessage.Type.TXT && System.currentTimeMillis() - message.getMsgTime() < 2 * 60 * 1000) {
                tv_edit.setVisibility(VISIBLE);
                tv_edit.setOnClickListener(view -> {
                    // The cast holds because the link is only set up after the TXT type check.
                    String content = ((EMTextMessageBody) message.getBody()).getMessage();
                    EditText editText = easeChatFragment.getEditText();
                    // Emoji codes are turned into smiley spans. The cursor is then moved to the
                    // end so typing continues after the restored text.
                    editText.setText(EaseSmileUtils.getSmiledText(getContext(), content));
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                });
            } else {
                tv_edit.setVisibility(GONE);
            }
            msg = "你撤回了一条消息";
        } else {
            tv_edit.setVisibility(GONE);
            msg = "对方撤回了一条消息";
        }
        tv_msg.setText(msg);
    }

    @Override
    public void onViewUpdate(EMMessage message) {
        switch (message.status()) {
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

    private void onMessageCreate() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageSuccess() {
        // Success dismisses the pop-up tied to this message id and shows the notice again after
        // the in-progress state hid it.
        easeChatFragment.dismissPopUp(message.getMsgId());
        if (root != null) {
            root.setVisibility(VISIBLE);
        }
    }

    private void onMessageError() {
        easeChatFragment.dismissPopUp(message.getMsgId());
        // If the conversation cannot be found, the cache removal and fragment notification are
        // skipped, but the failure toast is still shown.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
        if (conversation != null) {
            SmackChatManager.removeCache(conversation, message);
            easeChatFragment.onMessageChanged(message, null);
        }
        Utility.showToastMsg(getContext().getResources().getString(R.string.msg_recall_failed), getContext());
    }

    /**
     * The notice stays hidden while the recall is in progress; success or create do not hide it
     * again.
     */
    private void onMessageInProgress() {
        if (root != null) {
            root.setVisibility(GONE);
        }
    }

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

    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> updateUsers) {
            onAckUserUpdate(updateUsers.size());
        }
    };


    /**
     * Passed as the recall request's callback. targetMsg is the message being recalled and
     * easeChatFragment is used for the UI updates.
     */
    public static class Callback implements EMCallBack {
        public EaseChatFragment easeChatFragment;
        public EMMessage targetMsg;

        public Callback(EMMessage targetMsg, EaseChatFragment easeChatFragment) {
            this.targetMsg = targetMsg;
            this.easeChatFragment = easeChatFragment;
        }

        @Override
        public void onSuccess() {
            NormalProgressDialog.stopLoading();
            // The "recall" flag is set on the local message before updateMessage, so the fragment
            // sees the flag when it redraws.
            targetMsg.setAttribute("recall", true);
            easeChatFragment.updateMessage(targetMsg);
        }

        @Override
        public void onError(int code, String error) {
            NormalProgressDialog.stopLoading();
            Utility.showToastMsg(easeChatFragment.getContext().getResources().getString(R.string.msg_recall_failed), easeChatFragment.getContext());
        }

        @Override
        public void onProgress(int progress, String status) {
            // The loading dialog is requested on every progress report and closed by stopLoading
            // in onSuccess or onError.
            NormalProgressDialog.showLoading(easeChatFragment.getActivity(), "消息撤回中...");

        }
    }

}
