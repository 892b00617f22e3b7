/*
 * Presenter for messages carrying a card attribute: it builds a position-card or user-card row and
 * acknowledges received card messages. Its layout choice repeats the card branch of
 * CustomChatRowProvider.getCustomChatRowType, so the two must change together to keep row views
 * and row types aligned.
 */
package com.example.chat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

public class EaseChatCardPresenter extends EaseChatRowPresenter {

    public static final String TAG = "EaseChatCardPresenter";

    @Override
    public EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {

        // Prefix r always yields a position card. Prefix u reads the card JSON and checks whether
        // the receiver type (received messages) or sender type (sent ones) equals 1. Other
        // prefixes get no row.
        if(message.conversationId().startsWith("r")){
            return new EaseChatRowPositionCard(cxt, message , position , adapter);
        }else if(message.conversationId().startsWith("u")){
            ChatCard card = JsonUtil.getEntity(message.getStringAttribute("card",""),ChatCard.class);
            if(message.direct()== EMMessage.Direct.RECEIVE){
                if(card.getReceiverType() == 1){
                    return new EaseChatRowPositionCard(cxt, message , position , adapter);
                }else{
                    return new EaseChatRowUserCard(cxt, message , position , adapter);
                }
            }else {
                if(card.getSenderType() == 1){
                    return new EaseChatRowPositionCard(cxt, message , position , adapter);
                }else{
                    return new EaseChatRowUserCard(cxt, message , position , adapter);
                }
            }
        }else{
            return null;
        }


    }

    @Override
    public void onBubbleClick(EMMessage message) {
    }

    @Override
    public void handleReceiveMessage(EMMessage message) {
        // Messages already acked, and any message not from a one-to-one chat, get a ding ack
        // through EaseDingMessageHelper. Otherwise the message is marked read against its sender,
        // and a HyphenateException is only printed.
        if(message.isAcked() || message.getChatType() != EMMessage.ChatType.Chat) {
            //send ACK for message
            EaseDingMessageHelper.get().sendAckMessage(message);
        } else {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }
}
