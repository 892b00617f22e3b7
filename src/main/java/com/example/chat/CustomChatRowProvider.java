/*
 * Maps each chat message to a custom row type and a matching presenter by reading its card,
 * chat_system, chat_interview and recall attributes. getCustomChatRow and getCustomChatRowType
 * test these in the same order: card first, then any system code except 400, then a received
 * interview, then recall. Because of this, the presenter chosen for a message agrees with the type
 * reported for it. A system message gets a presenter only when its type comes out at CARD_POSITION
 * or above, so lower results, including -1 for no match, leave the message to the default rows.
 */
package com.example.chat;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public final class CustomChatRowProvider implements EaseCustomChatRowProvider {

    /**
     * Row type ids are BASIC plus an offset, running from 14 (CARD_POSITION) to 27 (PHONE_SEND).
     * They are computed once at class initialization, so assigning BASIC later does not move the
     * others.
     */
    public static int BASIC = 13;
    public static int CARD_POSITION = BASIC + 1;
    public static int CARD_USER = BASIC + 2;
    public static int PHONE_CONFIRM = BASIC + 3;
    public static int PHONE_CARD = BASIC + 4;
    public static int WECHAT_CONFIRM = BASIC + 5;
    public static int WECHAT_CARD = BASIC + 6;
    public static int RESUME_CONFIRM = BASIC + 7;
    public static int RESUME_CARD = BASIC + 8;
    public static int INTERVIEW = BASIC + 9;
    public static int RECALL = BASIC + 10;
    public static int SYSTEM_TXT = BASIC + 11;
    public static int RESUME_SEND = BASIC + 12;
    public static int WECHAT_SEND = BASIC + 13;
    public static int PHONE_SEND = BASIC + 14;

    /**
     * Passed to the system, interview and recall presenters this provider creates.
     */
    public MyChatFragment easeChatFragment;

    public CustomChatRowProvider(MyChatFragment easeCallFragment){

        easeChatFragment = easeCallFragment;

    }

    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        // A non-empty card attribute wins over every other attribute, and EaseChatCardPresenter
        // then picks the position or user layout itself.
        if(!message.getStringAttribute("card","").isEmpty()) {
            return new EaseChatCardPresenter();
        }else if(message.getIntAttribute("chat_system",0) > 0 && message.getIntAttribute("chat_system",0) != 400){
            // Codes without a custom row type (unmapped codes, 401 to 499) stay with the default rows.
            return getCustomChatRowType(message) >= CARD_POSITION ? new EaseChatSystemPresenter(easeChatFragment) : null;
        }else if(message.direct() == EMMessage.Direct.RECEIVE && !message.getStringAttribute("chat_interview","").isEmpty()){
            return new EaseChatInterviewPresenter(easeChatFragment);
        }else if(message.getBooleanAttribute("recall",false)){
            return new EaseChatRecallPresenter(easeChatFragment);
        }else{
            return null;
        }
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        int type = -1;

        int systemType = message.getIntAttribute("chat_system",0);
        String cardType = message.getStringAttribute("card","");

        if(!cardType.isEmpty()){
            // In conversations whose id starts with r, every card is a position card. With u, the
            // card JSON decides, and any other prefix leaves type at -1.
            if(message.conversationId().startsWith("r")){
                type = CARD_POSITION;
            }else if(message.conversationId().startsWith("u")){
                ChatCard card = JsonUtil.getEntity(cardType,ChatCard.class);
                // A received card uses the receiver's type and a sent one uses the sender's. A
                // value of 1 gives CARD_POSITION (14), and anything else gives CARD_USER (15).
                if(message.direct() == EMMessage.Direct.RECEIVE){
                    if(card.getReceiverType() == 1){
                        type = CARD_POSITION;
                    }else{
                        type = CARD_USER;
                    }
                }else {
                    if(card.getSenderType() == 1){
                        type = CARD_POSITION;
                    }else{
                        type = CARD_USER;
                    }
                }
            }
        }else if(systemType > 0 && systemType != 400){
            switch (systemType){
                case 100:
                    type = PHONE_SEND;
                    if(message.direct() == EMMessage.Direct.SEND){
                        type = SYSTEM_TXT;
                    }
                    break;
                case 101:
                    type = PHONE_CARD;
                    break;
                case 102:
                    type = SYSTEM_TXT;
                    break;
                case 103:
                    type = SYSTEM_TXT;
                    // The SEND branch keeps SYSTEM_TXT, so only a received 103 becomes
                    // PHONE_CONFIRM.
                    if(message.direct() == EMMessage.Direct.SEND){
                    }else{
                        type = PHONE_CONFIRM;
                    }
                    break;
                case 200:
                    // Both branches replace this first value: a received 200 gives WECHAT_SEND
                    // (26) and a sent one gives SYSTEM_TXT (24).
                    type = WECHAT_CONFIRM;
                    if(message.direct() == EMMessage.Direct.SEND){
                        type = SYSTEM_TXT;
                    }else {
                        type = WECHAT_SEND;
                    }
                    break;
                case 201:
                    type = WECHAT_CARD;
                    break;
                case 202:
                    type = SYSTEM_TXT;
                    break;
                case 203:
                    type = SYSTEM_TXT;
                    if(message.direct() == EMMessage.Direct.SEND){
                    }else{
                        type = WECHAT_CONFIRM;
                    }
                    break;
                case 300:
                    type = RESUME_CONFIRM;
                    if(message.direct() == EMMessage.Direct.SEND){
                        type = SYSTEM_TXT;
                    }else{
                        type = RESUME_SEND;
                    }
                    break;
                case 301:
                    type = RESUME_CARD;
                    // The direction test here runs the other way from most cases: a sent 301 keeps
                    // RESUME_CARD, while a received one falls back to SYSTEM_TXT.
                    if(message.direct() == EMMessage.Direct.SEND){
                    }else{
                        type = SYSTEM_TXT;
                    }
                    break;
                case 302:
                    type = SYSTEM_TXT;
                    break;
                case 303:
                    type = RESUME_CONFIRM;
                    if(message.direct() == EMMessage.Direct.SEND){
                        type = SYSTEM_TXT;
                    }
                    break;
                case 999:
                    type = SYSTEM_TXT;
                    break;
                case 304:
                    type = RESUME_CONFIRM;
                    if(message.direct() == EMMessage.Direct.SEND){
                        type = SYSTEM_TXT;
                    }else{
                        type = RESUME_SEND;
                    }
                    break;
                case 305:
                    type = RESUME_CARD;
                    if(message.direct() == EMMessage.Direct.SEND){
                        type = SYSTEM_TXT;
                    }
                    break;
                // Unlisted codes outside 100 to 199, such as 204 or 500, keep -1 here.
                default:
                    // any other phone-related code is shown as plain system text
                    if(systemType >= 100 && systemType < 200){
                        type = SYSTEM_TXT;
                    }
                    break;
            }
            // This runs after the switch, so codes 401 to 499 end as 0 for received messages and 1
            // for all others. Both values are below CARD_POSITION, so getCustomChatRow returns no
            // presenter for them.
            if(systemType >= 400 && systemType < 500){
                type = 0;
                if(message.direct() != EMMessage.Direct.RECEIVE){
                    type = 1;
                }
            }
        }else if(message.direct() == EMMessage.Direct.RECEIVE && !message.getStringAttribute("chat_interview","").isEmpty()){
            // Only received messages reach INTERVIEW, so a sent message with chat_interview set
            // can still match recall below.
            type = INTERVIEW;
        }else if(message.getBooleanAttribute("recall",false)){
            type = RECALL;
        }


        return type;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // 14 is the number of named ids from CARD_POSITION through PHONE_SEND.
        return 14;
    }
}
