/*
 * Presenter for messages flagged as recalled: it builds an EaseChatRowRecallCard bound to the
 * given MyChatFragment and does nothing on bubble click or message receipt.
 */
package com.example.chat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatRecallPresenter extends EaseChatRowPresenter {

    public static final String TAG = "EaseChatRecallPresenter";
    public MyChatFragment easeChatFragment;

    public EaseChatRecallPresenter(MyChatFragment easeCallFragment){
        easeChatFragment = easeCallFragment;
    }

    @Override
    public EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // CustomChatRowProvider picks this presenter only when no card, system code or received
        // interview attribute applies.
        return new EaseChatRowRecallCard(cxt, message , position , adapter ,easeChatFragment);
    }

    @Override
    public void onBubbleClick(EMMessage message) {

    }

    @Override
    public void handleReceiveMessage(EMMessage message) {

    }

}
