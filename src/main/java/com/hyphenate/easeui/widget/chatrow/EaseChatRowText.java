/*
 * Draws one message as a line of text. The layout is chosen by direction when the row is built,
 * the text and bubble background are set on each bind, and the progress and failed marks follow
 * the message status. The base constructor calls onInflateView and then onFindViewById, and each
 * bind runs onSetUpView and then onViewUpdate, so contentView is set before any bind.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseSmileUtils;

/**
 * A text message in a bubble. Images and voice messages, which the screen can't play, are named
 * in the bubble instead.
 */
public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Picked once from the message the row is built with; a later bind to a message of the
        // other direction keeps this layout, though the bubble background follows the new message.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        switch (message.getType()) {
            case TXT:
                contentView.setText(EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage()));
                break;
            case IMAGE:
                contentView.setText(R.string.ease_image);
                break;
            case VOICE:
                contentView.setText(R.string.ease_voice);
                break;
            default:
                // Other types clear the text, so a rebound row never keeps the previous message's
                // content.
                contentView.setText("");
                break;
        }
        bubbleLayout.setBackgroundResource(message.direct() == EMMessage.Direct.SEND ?
                R.drawable.ease_chatto_bg_normal : R.drawable.ease_chatfrom_bg_normal);
    }

    /**
     * Only sent messages have a state: in progress, failed, or done.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
        // A layout without progress_bar or msg_status shows no state at all.
        if (progressBar == null || statusView == null) {
            return;
        }
        switch (msg.status()) {
            case CREATE:
            case INPROGRESS:
                progressBar.setVisibility(VISIBLE);
                statusView.setVisibility(GONE);
                break;
            case FAIL:
                progressBar.setVisibility(GONE);
                statusView.setVisibility(VISIBLE);
                break;
            default:
                progressBar.setVisibility(GONE);
                statusView.setVisibility(GONE);
                break;
        }
    }
}
