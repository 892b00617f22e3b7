/*
 * Chooses the chat row view for a system message from the integer "chat_system" attribute. The
 * fragment given at construction is passed on to every row type except the plain text row.
 */
package com.example.chat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatSystemPresenter extends EaseChatRowPresenter {
	public static final String TAG = "EaseChatSystemPresenter";
	public MyChatFragment easeChatFragment;

	public EaseChatSystemPresenter(MyChatFragment easeChatFragment) {
		this.easeChatFragment = easeChatFragment;
	}

	@Override
	public EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
		// A missing attribute reads as 0 and falls through to the system card. Each range is
		// half-open: 150 gives a phone exchange row, 200 a WeChat row, 450 a plain text row, and
		// 500 or -1 a system card.
		int get = message.getIntAttribute("chat_system", 0);
		if (get >= 100 && get < 200) {
			return new EaseChatRowPhoneExchange(cxt, message, position, adapter, easeChatFragment);
		}
		if(get >= 200 && get < 300) {
			return new EaseChatRowWechatExchange(cxt, message, position, adapter, easeChatFragment);
		}
		if (get >= 300 && get < 400) {
			return new EaseChatRowResumeExchange(cxt, message, position, adapter, easeChatFragment);
		}
		if (get >= 400 && get < 500) {
			return new EaseChatRowText(cxt, message, position, adapter);
		}
		return new EaseChatRowSystemCard(cxt, message, position, adapter, easeChatFragment);
	}

	@Override
	public void onBubbleClick(EMMessage message) {
	}
}
