/*
 * Shows the conversation list, keeps the Smack chat connection checked in the background, and lets
 * the user delete a conversation by long press. A runnable polls the connection every five seconds
 * while the fragment is attached. The error banner can start the runnable again. Choosing delete
 * in the long-press popup sends a "chat_delete" CMD message through Smack with deleteHandler as
 * the callback. Only that handler removes the local conversation and refreshes the list. The
 * activity field, set through setActivity, is read by the listeners, the handler and the
 * connection notifier, so it has to be set before they run.
 */
package com.example.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.example.android.listener.XmppConnectionListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.utils.Utility;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.NetUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.EaseConversationList;

import g.z.c.e_2;
import g.z.c.g.b_2;
import g.z.c.i.a_2;
import g.z.c.j.c_2;

import org.jivesoftware.smack.util.Async;

public class MyConversationListFragment extends EaseConversationListFragment 
implements EaseConversationList.EaseConversationListHelper, View.OnTouchListener {
	public static final String TAG = "MyConversationList";
	public static final String PREFIX = "[新招呼]:您正在与";
	public static final String SUFFIX = "沟通";
	/**
	 * Entry 0 is the delete action, matching the position == 0 check in
	 * OnSelectListenerImpl.onSelect.
	 */
	public static final String[] POP_STRING = {
		"删除该聊天"
	};
	public a_2 attachListPopupView;
	public Activity activity;
	public int role;
	public String myPrefix;
	public String oppositePrefix;

	/**
	 * Receives the result of the delete send: what 0 means success and -1 means failure.
	 */
	public Handler deleteHandler;
	//恢复连接服务器线程
	public Thread reconnectionThread;
	public AdapterView.OnItemLongClickListener onItemLongClickListener;
	public Runnable reconnectRunnable = new Runnable() {
		// The counter lives on the runnable instance, so it carries over between reconnection
		// threads and is reset only by a connected check.
		public int cFailed = 0;

		@Override
		public void run() {
			FragmentActivity activity;
			// The loop ends once getActivity() returns null, which is checked before each pass.
			while ((activity = getActivity()) != null) {
				boolean connected = SmackClient.getInstance().isConnected();
				Log.e(TAG, "定时检测openfire是否连接上:" + connected + ",连续次数=" + cFailed);
				if (NetUtil.getNetWorkStart(activity) != 1) {
					if (!connected) {
						// Trace: five failed checks raise cFailed from 0 to 5. The sixth calls
						// onChatReconnect, and so does every later failed check, five seconds
						// apart, until a connected check resets the count.
						if (cFailed == 5) {
							((EpinBaseActivity) activity).onChatReconnect();
						}
						else {
							cFailed++;
						}
					}
					else {
						cFailed = 0;
					}
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void initView() {
		super.initView();
		reconnect();
		deleteHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs for both outcomes and closes the dialog opened in
				// OnSelectListenerImpl.onSelect.
				NormalProgressDialog.stopLoading();
				Log.i("test", "删除会话前发送透传消息通知对方");
				switch (msg.what) {
				case 0:
					String deleteId = msg.getData().getString("chat_id");
					// A null result means there is no local conversation, and then only the
					// success log below runs.
					EMConversation conversation = EMClient.getInstance().chatManager().getConversation(deleteId, EMConversation.EMConversationType.Chat, false);
					if (conversation != null) {
						//	说明删除的只是发给招聘方的聊天
						if (conversation.conversationId().startsWith("r")) {
							deleteUserConversation(conversation);
						}
						//说明删除的是招聘方聊天
						else if (conversation.conversationId().startsWith("u")) {
							deleteRecruiterConversation(conversation);
						}
					}
					// Logged even when the conversation is null or its id starts with neither "r"
					// nor "u".
					Log.i(TAG, "删除会话成功");
					break;
				case -1:
					activity.runOnUiThread(() -> Utility.showToastMsg("删除聊天失败", activity));
					break;
				}
			}
		};

		if (getArguments() != null) {
			role = getArguments().getInt("role");
			// Role 1 gives "u"/"r". Any other value, including the default 0 for a missing "role"
			// argument, gives "r"/"u".
			myPrefix = role == 1 ? "u" : "r";
			oppositePrefix = role == 1 ? "r" : "u";
		}
		// The banner is shown only when the connection is down at this point.
		errorItemContainer.setVisibility(SmackClient.getInstance().isConnected() ? View.GONE : View.VISIBLE);

		onItemLongClickListener = (parent, view, position, id) -> {
			// The grey highlight is reset to white in MyPopCallback.onDismiss.
			view.setBackgroundColor(activity.getResources().getColor(R.color.colorHigtGrey));
			e_2.a_2 popupBuilder = new e_2.a_2(getContext());
			popupBuilder.b(false)
				.a(Utility.dip2px(activity, 70))
				.b(-Utility.dip2px(activity, 10))
				.a(view)
				.a(new MyPopCallback(view));
			// The listener captures the conversation at this position now, not when the entry is
			// chosen.
			attachListPopupView = popupBuilder.a(POP_STRING, null, new OnSelectListenerImpl(position));
			attachListPopupView.q();
			// Returning true consumes the long press.
			return true;
		};
		conversationListView.setOnItemLongClickListener(onItemLongClickListener);

		errorItemContainer.setOnClickListener(v -> {
			if (!Utility.isValidClickWithNetWorkCheck(activity))
				return;
			// Prevents a second poller from starting while one is still running.
			if (reconnectionThread != null && reconnectionThread.isAlive()) {
				Utility.showToastMsg("正在重新连接聊天服务器...", activity);
				return;
			}
			Utility.showToastMsg("即将重新连接聊天服务器...", activity);
			reconnectionThread = Async.go(reconnectRunnable, "Epin chat reconnector");
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the notifier so the listener singleton no longer holds this fragment's
		// connectionListener.
		XmppConnectionListener.getInstance(activity).setUiNotifier(null);
	}

	@Override
	public String onSetItemSecondaryText(EMMessage message) {
		//匹配新招呼
		//如果为新招呼
		String cardJson = message.getStringAttribute("card", "");
		// A non-empty "card" attribute marks a new greeting.
		if(!cardJson.isEmpty()) {
			ChatCard chatCard = JsonUtil.getEntity(cardJson, ChatCard.class);
			// For role 1 the recruiter's name is shown; for any other role the user's name is
			// shown.
			int role = ConversationHolder.getRoleByConversationId(message.conversationId());
			//如果是用户，就设置招聘方公司名
			String qId;
			String splicing = PREFIX +
				(role == 1 ? chatCard.getRecruiter().getName() : chatCard.getUser().getName()) +
				SUFFIX;
			if (message.getBooleanAttribute("is_history", false) && 
			message.direct() == EMMessage.Direct.RECEIVE) {
				// A received history card in a conversation with more than one message shows the
				// position-change text. If the card is the only message, the greeting text is
				// shown instead.
				if (EMClient.getInstance().chatManager().getConversation(message.conversationId()).getAllMsgCount() > 1) {
					qId = "对方更换了与您沟通的职位";
				} else {
					qId = splicing;
				}
			} else {
				qId = splicing;
			}
			return qId;
		}
		else {
			//显示系统卡片信息
			int get = message.getIntAttribute("chat_system", 0);
			String msg;
			// Examples: 101 gives "name的电话号码:value", 201 gives the WeChat form, 301 or 999 give
			// the raw value, and 400 moves on to the recall check.
			if ((get > 0 && get < 400) || get == 999) {
				//到底是哪个方向的
				msg = message.getStringAttribute(message.direct() == EMMessage.Direct.RECEIVE ?
					"chat_system_to" : "chat_system_from", "");
				Conversation conversation = ConversationHolder.getConversationById(message.conversationId());
				String name = "对方";
				if (conversation != null) {
					name = conversation.getName();
				}
				if (get == 101) {
					msg = name + "的电话号码:" + msg;
				} else if (get == 201) {
					msg = name + "的微信号:" + msg;
				}
			} else if (message.getBooleanAttribute("recall", false)) {
				if (message.direct() == EMMessage.Direct.RECEIVE) {
					msg = "对方撤回了一条消息";
				} else {
					msg = "你撤回了一条消息";
				}
			} else {
				// Null for messages with none of the recognised attributes.
				msg = null;
			}
			return msg;
		}
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		b_2 popupView = this.attachListPopupView;
		if (popupView != null) {
			popupView.d();
		}
		// Consumes every touch on this view, whether or not a popup exists.
		return true;
	}

	@Override
	public void refresh() {
		// Registered again on each refresh because onDestroy clears it.
		XmppConnectionListener.getInstance(this.activity).setUiNotifier(connectionListener);
		super.refresh();

		//刷新未读数
		if (this.activity != null) {
			if (this.activity instanceof BossMainActivity) {
				((BossMainActivity) this.activity).refreshUnReadCount();
			} else if (this.activity instanceof MainActivity){
				((MainActivity) this.activity).refreshUnReadCount();
			}
		}
	}

	@Override
	public void setUpView() {
		conversationListView.init(conversationList, this);
		if(listItemClickListener != null) {
			conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EMConversation conversation = conversationListView.getItem(position);
					listItemClickListener.onListItemClicked(conversation);
				}
			});
		}
		XmppConnectionListener.getInstance(activity).setUiNotifier(connectionListener);
		conversationListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returns false so the list still handles the touch after the keyboard is hidden.
				return false;
			}
		});
		// Role 2 changes the empty-list hint text.
		if (role == 2) {
			tv_search.setText(" 人才 ");
			tv_suffix.setText("页面与您感兴趣的人才沟通吧~");
		}
		// The search hint switches the main RadioGroup to the rb_find_nor tab.
		tv_search.setOnClickListener(view -> ((RadioGroup) activity.findViewById(com.example.jobAndroid.R.id.main_rg))
				.check(com.example.jobAndroid.R.id.rb_find_nor));
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final class MyPopCallback implements g.z.c.j.e_2 {
		public View view;
		
		public MyPopCallback(View view) {
			this.view = view;
		}
		
		@Override
		public void onCreated() {

		}

		@Override
		public void beforeShow() {

		}

		@Override
		public void onShow() {
		}

		@Override
		public void onDismiss() {
			// Restores the background set on long press.
			view.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
		}

		@Override
		public boolean onBackPressed() {
			return false;
		}
	}




	public final class OnSelectListenerImpl implements c_2 {
		public int index;
		public EMConversation target;

		public OnSelectListenerImpl(int index) {
			this.index = index;
			// Reads the item once, so later changes to the list do not change which conversation
			// is deleted.
			this.target = conversationListView.getItem(index);
		}

		@Override
		public void onSelect(int position, String text) {
			// Cleared first so onTouch no longer reaches the popup once a choice is made.
			attachListPopupView = null;
			if(!Utility.isValidClickWithNetWorkCheck(activity))
				return;
			if (position == 0) {
				// target is the conversation captured at long press, so later list changes do
				// not affect it.
				EMConversation conversation = target;

				//发送透传消息给对方
				EMMessage deleteMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
				EMCmdMessageBody msgBody = new EMCmdMessageBody("chat_delete");
				deleteMessage.addBody(msgBody);

				deleteMessage.setTo(conversation.conversationId());
				NormalProgressDialog.showLoading(activity, "正在删除聊天...");
				// Nothing local is deleted here; deleteHandler does that once the send reports
				// back.
				SmackClient.getInstance().smackChatManager().sendMessage(deleteMessage, conversation, activity, null, deleteHandler);
			}
		}
	};

	private void deleteUserConversation(EMConversation conversation) {
		Conversation targetConversation = ConversationHolder.getConversationById(conversation.conversationId());
		if (targetConversation != null)
			ConversationHolder.getUserInstance().deleteConversation(targetConversation);
		// Messages are cleared even when ConversationHolder has no entry for this id.
		conversation.clearAllMessages();
		refresh();
	}

	private void deleteRecruiterConversation(EMConversation conversation) {
		Conversation targetConversation = ConversationHolder.getConversationById(conversation.conversationId());
		if (targetConversation != null) {
			ConversationHolder.getRecruiterInstance().deleteConversation(targetConversation);
		}
		conversation.clearAllMessages();
		refresh();
	}


	/**
	 * Synchronized so two callers cannot both see no live thread and start two pollers.
	 */
	private synchronized void reconnect() {
		if (reconnectionThread != null && reconnectionThread.isAlive()) {
			Log.i(TAG, "Reconnect is ongoing, ignore");
			return;
		}
		reconnectionThread = Async.go(reconnectRunnable, "Epin chat reconnector");
	}
}
