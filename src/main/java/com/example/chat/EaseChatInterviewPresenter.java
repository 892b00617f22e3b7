/*
 * Presenter that renders interview card rows, handing the chat fragment to each
 * EaseChatRowInterviewCard it creates. Bubble clicks and received messages are left unhandled
 * here.
 */
package com.example.chat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatInterviewPresenter extends EaseChatRowPresenter {

    public static final String TAG = "EaseChatInterviewPresenter";
    /**
     * Set once in the constructor and passed unchanged to every row this presenter creates.
     */
    public EaseChatFragment easeChatFragment;

    public EaseChatInterviewPresenter(EaseChatFragment easeCallFragment){
        easeChatFragment = easeCallFragment;
    }

    @Override
    public EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowInterviewCard(cxt, message , position , adapter ,easeChatFragment);
    }

    @Override
    public void onBubbleClick(EMMessage message) {

    }

    @Override
    public void handleReceiveMessage(EMMessage message) {

    }

}
