/*
 * Extends EaseChatFragment into a two-role recruiting chat: role 1 works with UserData and the
 * user-side screens, any other role with RecruiterData and the recruiter-side screens. The top
 * button row sends special text messages tagged with a chat_system code to exchange phone, WeChat
 * or resume. Each request records a pending exchange with addExchange and then calls
 * checkRequesting, and matching reply codes in incoming messages call the release methods that
 * reset the buttons. Messages sent through this class's sendMessage overloads gain
 * conversation-status and card flags derived from myConversation. Incoming XMPP messages reach
 * newIncomingMessage, are filtered by the other party's id and then refresh the buttons, the
 * interview banner and the message list. Background tasks fetch positions, interviews and
 * conversation data and return to the UI through runOnUiThread or main-looper Handlers;
 * myConversation, set in setUpView, is the state most methods share.
 */
package com.hyphenate.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android.adapter.ChatResumeAdapter;
import com.example.android.adapter.PositionBasicInfoAdapter;
import com.example.android.ui.ChatSettingActivity;
import com.example.android.ui.boss.BossInterviewActivity;
import com.example.android.ui.boss.InterviewInvitationActivity;
import com.example.android.ui.boss.PositionDetailActivity;
import com.example.android.ui.boss.UserDetailActivity;
import com.example.android.ui.user.JobDetailActivity;
import com.example.android.ui.user.OnLineResumePreviewActivity;
import com.example.android.ui.user.UserInterviewActivity;
import com.example.android.utils.Utility;
import com.example.android.view.EditTextDrawableClick;
import com.example.chat.CustomChatRowProvider;
import com.example.chat.EaseChatRowRecallCard;
import com.hyphenate.EMCallBack;
import com.hyphenate.common.api.ConversationApiImpl;
import com.hyphenate.common.api.InterviewApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.UserBasicDisplay;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.model.user.Resume;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EMLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;

import org.jxmpp.jid.EntityBareJid;

public class MyChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper,
		IncomingChatMessageListener{

	/**
	 * Labels of the long-press menu; the selection callback switches on these same constants, so
	 * each label also identifies its action.
	 */
	public static final String RESEND = "重发";
	public static final String COPY = "复制";
	public static final String RECALL = "撤回";
	/**
	 * Toast shown whenever an exchange or interview button is tapped while myConversation's status
	 * is anything other than 3.
	 */
	public static final String NOTICE_MSG = "双方回复之后才能使用";

	/**
	 * Set in setUpView from ConversationHolder; most branches treat 1 as the user side and every
	 * other value as the recruiter side, while the button-row hiding checks 1 and 2 explicitly.
	 */
	public int role;
	public View resumePopView;
	public PopupWindow resumePopupWindow;
	public ListView lv_resumes;
	public ListView lv_positions;
	public PopupWindow positionPopupWindow;
	public View positionPopView;
	/**
	 * Stays null until setUpOpenPositions runs, which replaces it with a new list on every call;
	 * the position handler fills it and puts the conversation's current position first.
	 */
	public List<PositionShortInfo> openPositions;
	public PositionBasicInfoAdapter positionBasicInfoAdapter;
	/**
	 * Main-looper handler built in setUpPositionPopView; setUpOpenPositions posts its results
	 * here, so setUpView must have completed before positions are loaded.
	 */
	public Handler handler;
	/**
	 * Read from the fragment arguments in setUpView, 0 when the argument is absent.
	 */
	public int unreadCount;


	/**
	 * Records an exchange code in myConversation's exchange list; callers pass 1 for phone, 2 for
	 * WeChat and 3 for resume requests. A null list is replaced by a new list holding the code and
	 * stored back, and an existing list gets the code only if absent, so repeated requests leave a
	 * single entry. Each request path calls this before checkRequesting and before sending, and
	 * myConversation must not be null here.
	 */
	public void addExchange(int wechat_status) {
		List<Integer> exchangeStatus = myConversation.getExchangeStatus();
		if(exchangeStatus  == null){
			exchangeStatus = new ArrayList<>();
			exchangeStatus.add(wechat_status);
			myConversation.setExchangeStatus(exchangeStatus);
		}else if(!exchangeStatus.contains(wechat_status)){
			exchangeStatus.add(wechat_status);
		}
	}


	/**
	 * Gives callers the primary input box of the inherited input menu.
	 */
	public EditText getEditText(){
		return inputMenu.getPrimaryMenu().getEditText();
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// Supplies the app's custom row provider, passing this fragment to it.
		return new CustomChatRowProvider(this);
	}


	//点击头像回调
	@Override
	public void onAvatarClick(String username) {
		// Both Utility checks must pass before any screen opens; the second one also receives the
		// activity for its network check.
		if(!Utility.isValidClick())return;
		if(!Utility.isValidClickWithNetWorkCheck(activity))return;
		Intent intent;
		// Only the other party's avatar matches conversationId; any other name is treated as the
		// current account's own avatar.
		if(role == 1){//当前身为用户
			if(username.equals(conversation.conversationId())){//点击的是会话方的头像
				jumpToPosition();
				return;
			}else{//点击的是用户自己的头像
				intent = new Intent(activity, OnLineResumePreviewActivity.class);
			}
		}else{
			// On the recruiter side the other party's avatar opens the candidate detail with uuid,
			// position id and a display summary built from the conversation's name, position name
			// and company name, while the own avatar opens the current position.
			if(username.equals(conversation.conversationId())){
				intent = new Intent(activity, UserDetailActivity.class);
				intent.putExtra("uuid",myConversation.getOppositeUuid());
				intent.putExtra("positionId",myConversation.getPositionId());
				intent.putExtra("userBasic",UserBasicDisplay.build(myConversation.getName(),myConversation.getPositionName(),myConversation.getCompanyName()));
			}else{
				intent = new Intent(activity, PositionDetailActivity.class);
				intent.putExtra("id",myConversation.getPositionId());
			}
		}
		startActivity(intent);
	}


	/**
	 * Opens the job detail of the position this conversation is about; used on role 1 when the
	 * other party's avatar is tapped.
	 */
	private void jumpToPosition(){
		Intent intent = new Intent(activity, JobDetailActivity.class);
		intent.putExtra("id", myConversation.getPositionId());
		activity.startActivity(intent);
	}
	
	@Override
	public void onAvatarLongClick(String username) {
		// A long press on an avatar behaves exactly like a tap.
		onAvatarClick(username);
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		//消息框点击事件
		String interviewValue = message.getStringAttribute("chat_interview", "");
		// Only bubbles whose chat_interview attribute holds interview JSON open an interview, and
		// nothing happens when no interview data exists for this role or no latest interview is
		// known for the other party.
		if(!interviewValue.isEmpty()){
			Interview interview = JsonUtil.getEntity(interviewValue, Interview.class);
			InterviewData instance = InterviewData.getInstanceByRole(role);
			if(instance != null) {
				Interview latestInterview = instance.getLatestInterviewByOppositeId(myConversation.getOppositeUuid(), role);
				if (latestInterview != null) {
					// Here chat_system carries the interview status code of the message, with 0
					// when the attribute is missing.
					int interviewStatus = message.getIntAttribute("chat_system", 0);
					Intent intent ;
					if(role == 1){
						intent = new Intent(activity, UserInterviewActivity.class);
					}else{
						intent = new Intent(activity, BossInterviewActivity.class);
					}
					// For a message whose status is an end status the screen shows that specific
					// interview, taken from the cache by its id or else the copy parsed from the
					// message; for any other status it shows the latest interview with this
					// person.
					if(InterviewStatus.fromCode(interviewStatus).isEndStatus()){
						Interview interview1 = instance.getInterviews().get(interview.getId());
						intent.putExtra("interview", interview1==null?interview:interview1);
					}else{
						intent.putExtra("interview",latestInterview);
					}
					activity.startActivity(intent);
				}
			}
		}
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(final EMMessage message,View v) {
		//消息框长按
		if (message.getType() == EMMessage.Type.IMAGE
				|| message.getType() == EMMessage.Type.VOICE
				|| MsgUtils.isNormalTxtMsg(message)
		) {
			// Only images, voice and plain text messages get a menu; getPopData returns null when
			// no entry applies, such as a received image, and then no menu appears.
			String[] pop = getPopData(message);
			if (pop == null) {
				return;
			}
			View bubble = v.findViewById(com.example.jobAndroid.R.id.bubble);
			//聊天气泡被选中的背景色
			if (message.getType() == EMMessage.Type.TXT) {
				// Text bubbles switch to the focused background while the menu is open;
				// MyPopCallback.onDismiss switches them back to the normal one.
				bubble.setBackground(message.direct() == EMMessage.Direct.SEND ? activity.getDrawable(com.hyphenate.easeui.R.drawable.ease_chatto_bg_focused) : activity.getDrawable(com.hyphenate.easeui.R.drawable.ease_chatfrom_bg_focused));
			}
			g.z.c.e_2.a_2 builder = new g.z.c.e_2.a_2(getContext());
			builder.b(false);
			builder.a(0);
			builder.b(-Utility.dip2px(activity, 10.0f));
			builder.a(v);
			builder.a(true);
			builder.a(new MyPopCallback(bubble, message));
			builder.c(true);
			// The item callback gets the chosen label: COPY and RECALL run the local handlers,
			// RESEND puts the failed message back to CREATE status and sends the same message
			// object again.
			builder.a(pop, null, (position, item) -> {
				switch (item) {
					case COPY:
						onMsgCopy(message);
						break;
					case RECALL:
						onMsgRecall(message);
						break;
					case RESEND:
						message.setStatus(EMMessage.Status.CREATE);
						super.sendMessage(message);
						break;
				}
			}).q();
		}
	}


	/**
	 * Phone exchange. With status 3 and a known mobile, the number is shown by inserting a local,
	 * already-read message with code 101 and nothing is sent; otherwise, after confirmation, a
	 * code 100 request goes out with texts for both sides and a value from ChatUtils. If
	 * myConversation is null the status and mobile checks are skipped and the dialog still
	 * appears.
	 */
	private void onPhoneClick(){
		if(!Utility.isValidClickWithNetWorkAndChatCheck(getContext()))return;
		if(myConversation!=null){
			if(myConversation.getStatus() != 3){
				Utility.showToastMsg(NOTICE_MSG,getContext());
				return;
			}
			String mobile = myConversation.getMobile();
			if(!TextUtils.isEmpty(mobile)){//已有手机号时直接在本地插入联系方式消息
				EMMessage message = EMMessage.createTxtSendMessage("test",
						toChatUsername);
				message.setAttribute("chat_system", 101);
				message.setAttribute("chat_system_from",mobile);
				message.setUnread(false);
				insertMessage(message);
				return;
			}
		}
		Dialog dialog = new EaseAlertDialog(activity, null,
				"确定与对方交换电话吗？",
				null, (parm1, parm2) -> {
			// The callback's first argument is true when the user confirms; any other outcome does
			// nothing.
			if (parm1) {//ok
				if(!heavyOperationCheck())return;
				EMMessage message = EMMessage.createTxtSendMessage("test",
						toChatUsername);
				message.setAttribute("chat_system", 100);
				message.setAttribute("chat_system_from", "交换电话的请求已发送");
				message.setAttribute("chat_system_to", "我想要和您交换电话, 您是否同意");
				message.setAttribute("chat_system_value", ChatUtils.getPhoneMsgValue(message.conversationId()));
				// Records code 1 and calls checkRequesting before the request is sent, the same
				// order every exchange request follows.
				addExchange(1);
				checkRequesting();
				sendMessage(message);
			}

		},true);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
	}
	/**
	 * WeChat exchange with the same shape as onPhoneClick, using 201 for a known WeChat id and 200
	 * for a request. A request needs the own WeChat value from ChatUtils; when that is empty the
	 * user is asked to enter one in showWechatAlert instead of sending.
	 */
	private void onWechatClick(){
		if(!Utility.isValidClickWithNetWorkAndChatCheck(getContext()))return;

		if(myConversation!=null){
			if(myConversation.getStatus() != 3){
				Utility.showToastMsg(NOTICE_MSG,getContext());
				return;
			}
			String wechat = myConversation.getWechat();
			if(!TextUtils.isEmpty(wechat)){//已有微信号时直接在本地插入联系方式消息
				EMMessage message = EMMessage.createTxtSendMessage("test",
						toChatUsername);
				message.setAttribute("chat_system", 201);
				message.setAttribute("chat_system_from",wechat);
				message.setUnread(false);
				insertMessage(message);
				return;
			}
		}

		Dialog dialog = new EaseAlertDialog(activity, null, "确定与对方交换微信吗？",
				null, (parm1, parm2) -> {
			if (parm1) {//ok
				if(!heavyOperationCheck())return;
				EMMessage message = EMMessage.createTxtSendMessage("test",
						toChatUsername);
				message.setAttribute("chat_system", 200);
				message.setAttribute("chat_system_from", "交换微信的请求已发送");
				message.setAttribute("chat_system_to", "我想要和您交换微信, 您是否同意");
				if(ChatUtils.getWechatMsgValue(message.conversationId()).isEmpty()){
					showWechatAlert();
				}else{
					message.setAttribute("chat_system_value", ChatUtils.getWechatMsgValue(message.conversationId()));
					addExchange(2);
					checkRequesting();
					sendMessage(message);
				}
			}
		},true);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
	}


	//输入微信号的弹框
	private void showWechatAlert() {
		// The right-hand icon of the input clears its text, and the soft keyboard is forced
		// visible when the dialog opens.
		View inflate = View.inflate(activity,com.example.jobAndroid.R.layout.alert_wechat_dialog,null);
		EditTextDrawableClick et_wechat = (EditTextDrawableClick) inflate.findViewById(com.example.jobAndroid.R.id.et_wechat);
		et_wechat.setDrawableRightListener(v->{
			if(!et_wechat.getText().toString().isEmpty()){
				et_wechat.setText("");
			}
		});
		et_wechat.requestFocus();
		Button bt_ok = (Button) inflate.findViewById(com.example.jobAndroid.R.id.bt_ok);
		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				.setView(inflate)
				.create();
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
		);
		alertDialog.show();
		// An empty entry only shows a toast and keeps the dialog open. A non-empty id is written
		// into the cached profile of the current role and posted on the network pool without
		// waiting for the result, while the code 200 request carrying the entered id is sent at
		// once and the dialog closes.
		bt_ok.setOnClickListener(v->{
			EMMessage message = EMMessage.createTxtSendMessage("test",
					toChatUsername);
			message.setAttribute("chat_system", 200);
			message.setAttribute("chat_system_from", "交换微信的请求已发送");
			message.setAttribute("chat_system_to", "我想要和您交换微信, 您是否同意");
			String wechat = et_wechat.getText().toString();
			if(wechat.isEmpty()){
				Utility.showToastMsgCenter("微信号不能为空",getContext());
			}else{
				ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
					if(role == 1){
						RequestInfo<UserInfo> requestInfo = new RequestInfo<>();
						requestInfo.setToken(UserData.INSTANCE.getToken());
						requestInfo.setUuid(UserData.INSTANCE.getUuid());
						// The cached UserInfo is changed in place before it becomes the request
						// body, so the local profile holds the new id before the post is made.
						UserData.INSTANCE.getUser().getUserInfo().setWechat(wechat);
						requestInfo.setRequestBody(UserData.INSTANCE.getUser().getUserInfo());
						UserApiImpl.getInstance().postUserInfo(requestInfo);
					}else{
						RequestInfo<RecruiterInfo> requestInfo = new RequestInfo<>();
						requestInfo.setToken(RecruiterData.INSTANCE.getToken());
						requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
						RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setWechat(wechat);
						requestInfo.setRequestBody(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo());
						RecruiterApiImpl.getInstance().postRecruiterInfo(requestInfo,getContext());
					}

				});
				if(role == 1){
					UserData.INSTANCE.getUser().getUserInfo().getName();
				}else{
					RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getName();
				}
				message.setAttribute("chat_system_value", et_wechat.getText().toString());
				addExchange(2);
				checkRequesting();
				super.sendMessage(message);
				alertDialog.dismiss();
			}
		});
	}


	@Override
	public void onResume() {
		// Each return to the foreground rebuilds the interview banner from cache and then
		// re-fetches it from the server.
		super.onResume();
		System.out.println("恢复聊天页面");
		setUpInterview();
		//清理通知栏
		EaseUI.getInstance().getNotifier().reset();
	}

	@Override
	public void setUpView() {
		// Registers this fragment as its own helper ahead of the parent's setUpView.
		setChatFragmentHelper(this);
		super.setUpView();
		titleBar.setRightImageResource(com.example.jobAndroid.R.mipmap.icon_more);
		titleBar.getRightLayout().setVisibility(View.GONE);
		titleBar.setRightLayoutClickListener(v -> {
			startActivity(new Intent(activity, ChatSettingActivity.class));
		});

		// The conversation and role are looked up by the conversation id. If no conversation is
		// found, a toast is shown, the activity finishes and the rest of the setup is skipped.
		myConversation = ConversationHolder.getConversationById(conversation.conversationId());
		conversation.getCache();
		role = ConversationHolder.getRoleByConversationId(conversation.conversationId());
		if(myConversation == null){
			Utility.showToastMsg("获取数据失败",getContext());
			activity.finish();
			return;
		}
		//是否有新增的未读消息
		unreadCount = getArguments().getInt("unreadCount", 0);

		// Only one button group stays visible: role 1 hides the recruiter row, role 2 the user
		// row.
		if(role == 1){
			//隐藏老板端
			ll_boss.setVisibility(View.GONE);
		}else if(role == 2){
			//隐藏用户端
			ll_user.setVisibility(View.GONE);
		}

		//初始化默认按钮状态
		if( myConversation != null && myConversation.getStatus() == 3){
			// With status 3 the top buttons are enabled and pending exchanges reflected at once;
			// postResume repeats this check later.
			enableTop();
			checkRequesting();
		}
		//按钮组点击事件
		ll_user_phone.setOnClickListener(v->{
			// Each exchange button ignores taps while its label reads 请求中 (requesting), so a
			// second request is not sent while one is pending.
			if(tv_user_phone.getText().equals("请求中"))return;
			onPhoneClick();
		});
		ll_boss_phone.setOnClickListener(v->{
			if(tv_boss_phone.getText().equals("请求中"))return;
			onPhoneClick();
		});
		ll_user_wechat.setOnClickListener(v->{
			if(tv_user_wechat.getText().equals("请求中"))return;
			onWechatClick();
		});
		ll_boss_wechat.setOnClickListener(v->{
			if(tv_boss_wechat.getText().equals("请求中"))return;
			onWechatClick();
		});
		ll_user_resume.setOnClickListener(v->{
			if(!Utility.isValidClickWithNetWorkAndChatCheck(getContext()))return;
			if(tv_user_resume.getText().equals("请求中"))return;
			if(myConversation!=null){
				if(myConversation.getStatus() != 3){
					Utility.showToastMsg(NOTICE_MSG,getContext());
					return;
				}
			}
			// Chooses by attachment count: none shows a toast, exactly one goes straight to the
			// confirm dialog, two or more open the picker popup.
			List<Resume> fileResume = UserData.INSTANCE.getUser().getFileResume();
			if(fileResume == null || fileResume.isEmpty()){
				Utility.showToastMsg("你暂未上传附件简历",getContext());
			}else if(fileResume.size() ==1){
				showResumeAlertDialog(fileResume.get(0));
			}else{
				showResumePopWindow();
			}
		});
		// The recruiter asks for a resume instead of sending one; the same click, network,
		// pending-label and status checks run first.
		ll_boss_resume.setOnClickListener(v->{

			if(!Utility.isValidClickWithNetWorkAndChatCheck(getContext()))return;
			if(tv_boss_resume.getText().equals("请求中"))return;
			if(myConversation!=null){
				if(myConversation.getStatus() != 3){
					Utility.showToastMsg(NOTICE_MSG,getContext());
					return;
				}
			}
			showResumeRequestAlertDialog();
		});


		 ll_interview.setOnClickListener(v->{
			 if(!Utility.isValidClick())return;
			 if(myConversation!=null){
				 if(myConversation.getStatus() != 3){
					 Utility.showToastMsg(NOTICE_MSG,getContext());
					 return;
				 }
			 }
			 // Reads the recruiter-side interview data with role 2. Without an existing interview,
			 // an invitation needs at least one open position and carries the conversation; with
			 // one, that interview is opened instead.
			 Interview latestInterview = InterviewData.getRecruiterInterface().getLatestInterviewByOppositeId(myConversation.getOppositeUuid(), 2);
			 Intent intent;
			 if(latestInterview == null){
				 if(RecruiterData.INSTANCE.getOpenPositionCount()<=0){
					 Utility.showToastMsgCenter("您没有开放职位，无法约面",getContext());
					 return;
				 }
				 intent = new Intent(activity, InterviewInvitationActivity.class);
				 intent.putExtra("conversation",myConversation);
			 }else {
				 intent = new Intent(activity, BossInterviewActivity.class);
				intent.putExtra("interview",latestInterview);
			 }
			 startActivity(intent);
		 });

		// Both calls depend on myConversation being non-null, which the early return above
		// ensures; the position popup is built here but not shown.
		setUpInterview();
		setUpPositionPopView();
	}



	/**
	 * Restores the phone buttons of both rows to enabled with their default label; only one row is
	 * visible, so both are reset without checking the role.
	 */
	public void releasePhoneRequesting(){
		tv_boss_phone.setEnabled(true);
		tv_user_phone.setEnabled(true);
		tv_boss_phone.setText("换电话");
		tv_user_phone.setText("换电话");
	}
	public void releaseWechatRequesting(){
		tv_boss_wechat.setEnabled(true);
		tv_user_wechat.setEnabled(true);
		tv_boss_wechat.setText("换微信");
		tv_user_wechat.setText("换微信");
	}


	/**
	 * Resume labels differ by side: the recruiter row asks for a resume, the user row sends one.
	 */
	public void releaseResumeRequesting(){
		tv_boss_resume.setEnabled(true);
		tv_user_resume.setEnabled(true);
		tv_boss_resume.setText("求简历");
		tv_user_resume.setText("发简历");
	}

	/**
	 * Recruiter confirmation for requesting an attachment resume by email. A missing email on the
	 * recruiter profile switches to showMailAlert; otherwise a code 304 request carrying the email
	 * as its value is sent after recording code 3.
	 */
	private void showResumeRequestAlertDialog() {
		Dialog dialog = new EaseAlertDialog(activity,   "确定向人才请求附件简历吗?", "该简历将直接发送至您的邮箱", null, (parm1, parm2) -> {
			if (parm1) {//ok
				if(!heavyOperationCheck())return;
				String mail =  RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getEmail();
				if(TextUtils.isEmpty(mail)) {
					//显示输入框
					showMailAlert();
					return;
				}
				EMMessage message = EMMessage.createTxtSendMessage("test",
						toChatUsername);
				message.setAttribute("chat_system", 304);
				message.setAttribute("chat_system_from", "获取附件简历的请求已发送");
				message.setAttribute("chat_system_to", "对方想要你的附件简历，你是否同意");
				message.setAttribute("chat_system_value", mail);
				addExchange(3);
				checkRequesting();
				sendMessage(message);
			}
		},true);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
	}

	private void showMailAlert() {
		View inflate = View.inflate(activity,com.example.jobAndroid.R.layout.alert_mail_dialog,null);
		EditTextDrawableClick et_mail = (EditTextDrawableClick) inflate.findViewById(com.example.jobAndroid.R.id.et_mail);
		et_mail.requestFocus();
		et_mail.setDrawableRightListener(v->{
			if(!et_mail.getText().toString().isEmpty()){
				et_mail.setText("");
			}
		});
		Button bt_ok = (Button) inflate.findViewById(com.example.jobAndroid.R.id.bt_ok);
		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				.setView(inflate)
				.create();
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
		);
		alertDialog.show();
		// Validation runs in order, empty first and then format through StringUtil.isValidEmail,
		// and either failure keeps the dialog open with a toast. A valid address is saved into the
		// cached recruiter profile and posted in the background, and the same code 304 request as
		// the direct path is sent without waiting for the post.
		bt_ok.setOnClickListener(v->{
			String mail = et_mail.getText().toString();
			if(mail.isEmpty()){
				Utility.showToastMsgCenter("邮箱地址不能为空",getContext());
			}else if(!StringUtil.isValidEmail(mail)){
				Utility.showToastMsgCenter("邮箱地址不合法",getContext());
			}else{
				ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
					RequestInfo<RecruiterInfo> requestInfo = new RequestInfo<>();
					requestInfo.setToken(RecruiterData.INSTANCE.getToken());
					requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
					RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setEmail(mail);
					requestInfo.setRequestBody(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo());
					//异步更新
					RecruiterApiImpl.getInstance().postRecruiterInfo(requestInfo,getContext());
				});

				EMMessage message = EMMessage.createTxtSendMessage("test",
						toChatUsername);
				message.setAttribute("chat_system", 304);
				message.setAttribute("chat_system_from", "获取附件简历的请求已发送");
				message.setAttribute("chat_system_to", "对方想要你的附件简历，你是否同意");
				message.setAttribute("chat_system_value", mail);
				addExchange(3);
				checkRequesting();
				super.sendMessage(message);
				alertDialog.dismiss();
			}
		});
	}

	//显示简历选择弹窗
	private void showResumePopWindow() {
		// Order matters: setUpPopView creates the popup and lv_resumes, onResumeItemClick attaches
		// to lv_resumes, and only then is the window shown.
		setUpPopView();
		onResumeItemClick();
		startResumePopWindow();
	}

	/**
	 * Shows the resume popup at the bottom of rl_root and dims the activity to APLHA_POP; the
	 * popup's dismiss listener restores full opacity.
	 */
	public void startResumePopWindow(){
		resumePopupWindow.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
		Utility.changeBackgroundAlpha(activity, APLHA_POP);
	}

	/**
	 * Builds a fresh resume popup on each call, but only for role 1 with two or more attachments;
	 * otherwise it returns and leaves any earlier popup fields as they were.
	 */
	public void setUpPopView(){
		//先查出文件简历
		if(role == 1){
			List<Resume> fileResume = UserData.INSTANCE.getUser().getFileResume();
			if(fileResume == null || fileResume.size() <= 1){
				return;
			}else {
				resumePopView = getLayoutInflater().inflate(com.example.jobAndroid.R.layout.chat_resume_view_pop, null);
				int height = activity.getWindowManager().getDefaultDisplay().getHeight();
				// Height is three sevenths of the display: on a screen 2100 px tall, 2100 * 3 / 7
				// = 900 px.
				resumePopupWindow = new PopupWindow(resumePopView, WindowManager.LayoutParams.MATCH_PARENT, height * 3 / 7);
				// Outside taps do not close it; the close icon below dismisses it.
				resumePopupWindow.setOutsideTouchable(false);
				resumePopupWindow.setFocusable(true);
				resumePopupWindow.setAnimationStyle(com.example.jobAndroid.R.style.bottomSheet_animation);
				resumePopupWindow.setBackgroundDrawable(activity.getDrawable(com.example.jobAndroid.R.drawable.bottom_pop_shape));
				resumePopupWindow.setOnDismissListener(() -> {
					Utility.changeBackgroundAlpha(activity, 1.0f);
				});
				ImageView iv_close = (ImageView) resumePopView.findViewById(com.example.jobAndroid.R.id.iv_close);
				lv_resumes = (ListView) resumePopView.findViewById(com.example.jobAndroid.R.id.lv_resumes);
				ChatResumeAdapter resumeAdapter = new ChatResumeAdapter(activity, fileResume);
				lv_resumes.setAdapter(resumeAdapter);
				//设置关闭点击事件

				iv_close.setOnClickListener(v -> resumePopupWindow.dismiss());
			}
		}
	}

	/**
	 * Creates the main-looper handler that receives position lists from setUpOpenPositions, and
	 * the bottom popup used to change the conversation's position.
	 */
	private void setUpPositionPopView(){
		handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// Every delivered message stops the loading dialog first, including the error and
				// 401 cases.
				NormalProgressDialog.stopLoading();
				Bundle data = msg.getData();
				List<PositionShortInfo> serializable = (List<PositionShortInfo>) data.getSerializable("openPositions");
				System.out.println("职位列表:"+serializable);
				// The what code decides: -1 carries an error text under msg and shows it; 2 means
				// the user asked for the list, 1 only preloads. With no positions, what 2 falls
				// through to the 暂无开放职位 toast and any other code, such as 1 or the -2 sent after a
				// 401, returns silently.
				if(serializable == null || serializable.isEmpty()){
					if(msg.what == -1){
						Utility.showToastMsg(data.getString("msg"),getContext());
						return;
					}else if(msg.what!=2){
						return;
					}
				}else{
					// Only positions with status 2 are kept, and only when myConversation exists;
					// the one matching the conversation's position id is inserted at index 0.
					// Meeting an entry already in openPositions ends handling at once.
					for(PositionShortInfo positionShortInfo:serializable){
						if(openPositions.contains(positionShortInfo)){
							return;
						}else{
							if(positionShortInfo.getStatus() == 2
									&& myConversation != null){
								if(positionShortInfo.getId() == myConversation.getPositionId()){//当前正在沟通的职位放在首位
									openPositions.add(0,positionShortInfo);
								}else{
									openPositions.add(positionShortInfo);
								}
							}
						}
					}
					System.out.println("openPosition size = "+openPositions.size());
					// A preload with what 1 stops after filling openPositions; what 2 refreshes
					// the adapter and shows the popup, or falls through to the toast when no
					// position qualified.
					if(msg.what != 2){
						return;
					}
					if(!openPositions.isEmpty()){
						positionBasicInfoAdapter.refresh(openPositions);
						positionPopupWindow.showAtLocation((View) activity.findViewById(com.example.jobAndroid.R.id.rl_root), Gravity.BOTTOM, 0, 0);
						Utility.changeBackgroundAlpha(activity, APLHA_POP);
						return;
					}
				}
				Utility.showToastMsg("暂无开放职位",getContext());
			}
		};

		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		positionPopView = getLayoutInflater().inflate(com.example.jobAndroid.R.layout.bottom_list_view_pop, null);
		TextView tv_title = (TextView) positionPopView.findViewById(com.example.jobAndroid.R.id.tv_title);
		tv_title.setText("更换职位");

		positionPopupWindow = new PopupWindow(positionPopView, WindowManager.LayoutParams.MATCH_PARENT, height * 3 / 7);
		positionPopupWindow.setOutsideTouchable(false);
		positionPopupWindow.setFocusable(true);
		positionPopupWindow.setAnimationStyle(com.example.jobAndroid.R.style.bottomSheet_animation);
		positionPopupWindow.setBackgroundDrawable(activity.getDrawable(com.example.jobAndroid.R.drawable.bottom_pop_shape));
		positionPopupWindow.setOnDismissListener(() -> {
			Utility.changeBackgroundAlpha(activity, 1.0f);
		});
		ImageView iv_close = (ImageView) positionPopView.findViewById(com.example.jobAndroid.R.id.iv_close);
		lv_positions = (ListView) positionPopView.findViewById(com.example.jobAndroid.R.id.lv_content);
		//使用当前职位adapter
		positionBasicInfoAdapter = new PositionBasicInfoAdapter(activity, openPositions,myConversation.getPositionId(),role);
		lv_positions.setAdapter(positionBasicInfoAdapter);
		//职位点击后变更沟通职位
		lv_positions.setOnItemClickListener((parent, view, position, id) -> {
			PositionShortInfo shortInfo = openPositions.get(position);
			if(shortInfo.getId() == myConversation.getPositionId())return;
			if(!heavyOperationCheck())return;
			if(!Utility.isValidClickWithNetWorkAndChatCheck(getContext()))return;
			NormalProgressDialog.showLoading(activity, "职位变更中...", true);
			ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
				String token;
				if(role == 1){
					token = UserData.INSTANCE.getToken();
				}else {
					token = RecruiterData.INSTANCE.getToken();
				}
				ResponseBody<PositionDetail> responseBody = PositionApiImpl.getInstance().getPositionDetailById(shortInfo.getId(),token);
				User user;
				if(role == 1){
					user = UserData.INSTANCE.getUser();
				}else{
					user = (User) UserApiImpl.getInstance().getUser(myConversation.getOppositeUuid(), RecruiterData.INSTANCE.getToken()).getData();
				}
				if(responseBody.getCode() == 200 && null!=user){
					PositionDetail positionDetail = responseBody.getData();
					ChatCard chatCard = ChatUtils.newChatCard(positionDetail,user,getContext());
					chatCard.setSenderType(1);
					changePosition(chatCard);
					//设置当前职位
					activity.runOnUiThread(()->{
						positionBasicInfoAdapter.setCurrentPositionId(positionDetail.getPosition().getId());
						positionBasicInfoAdapter.notifyDataSetChanged();
						positionPopupWindow.dismiss();
					});
				}else{
					NormalProgressDialog.stopLoading();
					activity.runOnUiThread(()->Utility.showErrorMsgByResponse(responseBody,getContext()));
				}
			});
		});
		//设置关闭点击事件
		iv_close.setOnClickListener(v -> positionPopupWindow.dismiss());
	}

	/**
	 * Uses the same two-or-more check as setUpPopView, which built lv_resumes; the chosen
	 * attachment goes to the confirm dialog and the picker closes.
	 */
	private void onResumeItemClick() {
		List<Resume> fileResume = UserData.INSTANCE.getUser().getFileResume();
		if(fileResume == null || fileResume.size() <= 1){
			return;
		}
		lv_resumes.setOnItemClickListener((parent, view, position, id) -> {
			Resume resume = fileResume.get(position);
			showResumeAlertDialog(resume);
			resumePopupWindow.dismiss();
		});
	}
	/**
	 * Confirmation before sending a chosen attachment; on OK the resume goes to sendResumeRequest.
	 */
	private void showResumeAlertDialog(Resume resume){

		Dialog dialog = new EaseAlertDialog(activity, "确定向招聘官发送附件简历吗?", "该简历将直接发送至对方邮箱",
				null, (parm1, parm2) -> {
			if (parm1) {//ok
				if(!heavyOperationCheck())return;
				sendResumeRequest(resume);
			}
		},true);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
	}


	/**
	 * Builds the code 300 message for sending an attachment. The displayed name is name.extension,
	 * but whenever truncateStringWithEllipsis with limit 20 returns something different from the
	 * name, only that shortened text is shown; for example name report and extension pdf give
	 * report.pdf. The value always keeps the full name.extension, with the file path and
	 * attachment id in their own attributes.
	 */
	private void sendResumeRequest(Resume resume) {
		EMMessage message = EMMessage.createTxtSendMessage("test",
				toChatUsername);
		message.setAttribute("chat_system", 300);
		String extension = resume.getExtension();
		String fileName = resume.getName() + "." + extension;
		String tempName = Utility.truncateStringWithEllipsis(resume.getName(), 20);
		if(!tempName.equals(resume.getName())){
			fileName = tempName;
		}
		message.setAttribute("chat_system_from", "投递简历(" + fileName + ")的请求已发送");
		message.setAttribute("chat_system_to", "对方想要发送附件简历到您邮箱, 您是否同意");
		message.setAttribute("chat_system_value", resume.getName() + "." + extension);
		System.out.println("发送简历URL="+resume.getFilePath());
		message.setAttribute("chat_system_resume_url", resume.getFilePath());
		message.setAttribute("chat_system_resume_id", resume.getAttachmentId());
		addExchange(3);
		checkRequesting();
		sendMessage(message);
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		return false;
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {

	}

	@Override
	public void onEnterToChatDetails() {
	}


	/**
	 * Alpha used to dim the activity while a bottom popup is open; the dismiss listeners restore
	 * 1.0.
	 */
	private static final float APLHA_POP = 0.6f;
	/**
	 * Only reached for TXT messages, since getPopData offers COPY only for that type, so the cast
	 * to the text body holds.
	 */
	private void onMsgCopy(EMMessage msg) {
		ClipboardManager clipboard = (ClipboardManager)
				activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Label", ((EMTextMessageBody)msg.getBody()).getMessage());
		clipboard.setPrimaryClip(clip);
		Utility.showToastMsg("已复制",activity);
	}

	/**
	 * Recall works only for messages with SUCCESS status. It sends a CMD message with action
	 * recall and the original id in msg_id; when the other party's status is -1 the original
	 * message is flagged with require_card. The recall callback receives the original message and
	 * this fragment.
	 */
	private void onMsgRecall(EMMessage msg) {
		if (msg.status() != EMMessage.Status.SUCCESS) {
			Utility.showToastMsg("消息未发送成功，无法撤回",activity);
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		EMCmdMessageBody cmdBody = new EMCmdMessageBody("recall");
		message.addBody(cmdBody);
		message.setAttribute("msg_id", msg.getMsgId());
		if(myConversation != null && myConversation.getOppositeStatus() == -1){
			Log.i("EaseChatFragment","撤回消息请求补发卡片");
			msg.setAttribute("require_card",1);
		}
		//发给对方
		super.sendMessage(message, new EaseChatRowRecallCard.Callback(msg,this),false);
	}

	//目前不做额外校验，始终允许操作
	private boolean heavyOperationCheck() {
		return true;
	}

	/**
	 * Builds the long-press entries. A sent message younger than 2 * 60 * 1000 = 120000 ms gets
	 * RECALL, text gets COPY either way, and a failed sent message also gets RESEND. Examples:
	 * text sent 90 s ago gives COPY, RECALL; a failed image sent 5 minutes ago gives RESEND; a
	 * received voice message gives an empty list and so null.
	 */
	private String[] getPopData(EMMessage message){
		boolean cancellable = System.currentTimeMillis() - message.getMsgTime()<2 * 60 * 1000;
		List<String> list = new ArrayList<>();
		if(message.direct() == EMMessage.Direct.SEND && cancellable){
			if(message.getType() == EMMessage.Type.TXT){
				list.add(COPY);
			}
			list.add(RECALL);
		}else{
			if(message.getType() == EMMessage.Type.TXT){
				list.add(COPY);
			}
		}
		if(message.status() == EMMessage.Status.FAIL && message.direct() == EMMessage.Direct.SEND){
			list.add(RESEND);
		}
		if(list.isEmpty())return null;
		String[] strings = new String[list.size()];
		for(int i=0;i<list.size();i++){
			strings[i] = list.get(i);
		}
		return strings;
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
		// Each CMD message is handled on its own, in list order.
		for (EMMessage message: messages){
			receiveCmdMsgProcess(message);
		}
	}

	/**
	 * Reads the action on the calling thread, then does every check and view change on the UI
	 * thread. Only commands from toChatUsername count: chat_delete sets the other party's status
	 * to 1 and, when exchanges were recorded, clears them and enables the top buttons; TypingBegin
	 * and TypingEnd swap the title between the typing text and toChatUsername. Other actions are
	 * ignored.
	 */
	private void receiveCmdMsgProcess(EMMessage message){
		EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
		final String action = cmdMsgBody.action();//获取自定义action
		EMLog.i("EaseChatFragment", "Receive cmd message: " + action + " - " + cmdMsgBody.isDeliverOnlineOnly());
		activity.runOnUiThread(() -> {
			if(message.getFrom().equals(toChatUsername)) {//只处理对方的命令消息
				if ("chat_delete".equals(action)) {
					//对方删除会话
					Log.i("EaseChatFragment", "收到对方删除会话消息");
					if (myConversation != null) {
						myConversation.setOppositeStatus(1);
						if (myConversation.getExchangeStatus() != null && myConversation.getExchangeStatus().size() > 0) {
							myConversation.getExchangeStatus().clear();
							enableTop();
						}
					}
				}else if ("TypingBegin".equals(action)) {
					//正在输入标识符
					titleBar.setTitle(getString(com.example.jobAndroid.R.string.alert_during_typing));
				} else if ("TypingEnd".equals(action)) {
					//停止输入标识符
					titleBar.setTitle(toChatUsername);
				}

			}
		});
	}

	/**
	 * Handles a non-CMD message from the other party. With a conversation, a card whose receiver
	 * type is 1 refreshes the subtitle from the cached EaseUser, and statuses 0, 2 and 3 refresh
	 * the top buttons. The chat_system code, 400 when absent, releases the matching pending
	 * button: 101 or 102 phone, 201 or 202 WeChat, 301, 302 or 305 resume; 400 matches none.
	 */
	private void receiveMsgProcess(EMMessage message){

		if(myConversation!= null){
			String cardValue = message.getStringAttribute("card", "");
			if(!cardValue.isEmpty()){
				ChatCard chatCard = JsonUtil.getEntity(cardValue, ChatCard.class);
				if(chatCard.getReceiverType() == 1){
					if(EaseUserUtils.getUserInfo(toChatUsername) != null){
						EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
						if(user != null){
							activity.runOnUiThread(() -> {
								titleBar.setSubTitle(user.getSubTitle());
							});
						}
					}
				}else{
					Log.i("EaseChatFragment","对方补发的卡片消息，不处理");
				}
			}
			int status = myConversation.getStatus();
			if(status == 0 ||status == 2
					|| status == 3){

				enableTop();
				checkRequesting();
			}
			//判断是否为交换状态则更新requesting
			int msgControl = message.getIntAttribute("chat_system", 400);
			activity.runOnUiThread(()->{
				if(msgControl==101 || msgControl==102){
					releasePhoneRequesting();
				}else if(msgControl==201 ||msgControl==202){
					releaseWechatRequesting();
				}else if(msgControl==302 ||msgControl==301
						|| msgControl == 305){
					releaseResumeRequesting();
				}
			});
			interviewMsgProcess(message);
		}
		// Independently of myConversation, a message belonging to this chat scrolls the list to
		// the last item and is marked read.
		if (message.getFrom().equals(toChatUsername)||message.getTo().equals(toChatUsername) || message.conversationId().equals(toChatUsername)) {
			// if the message is for current conversation
			messageList.refreshSelectLast();
			MsgUtils.markMsgAsRead(conversation, message.getMsgId(),getContext());
		}
	}


	/**
	 * Applies a card after a successful position change. Only sender type 1 cards count: a
	 * different position id updates the conversation's position id and name, and the subtitle is
	 * refreshed from the cached EaseUser.
	 */
	private void refreshPosition(ChatCard chatCard){
		if(myConversation == null){
			Log.e("EaseChatFragment","会话为空,无法更新职位");
			return;
		}
		if(chatCard.getSenderType() == 1){
			if(chatCard.getPosition().getId()!= myConversation.getPositionId()){
				//会话职位，不是当前职位
				myConversation.setPositionId(chatCard.getPosition().getId());
				myConversation.setPositionName(chatCard.getPosition().getName());
			}
			if(EaseUserUtils.getUserInfo(toChatUsername) != null){
				EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
				if(user != null){
					activity.runOnUiThread(()->{
						titleBar.setSubTitle(user.getSubTitle());
					});
				}
			}
		}
	}

	/**
	 * Sends the card message through the parent's four-argument sendMessage with true and
	 * modifyCardHanlder; on success refreshPosition applies the card, on error a toast appears on
	 * the UI thread.
	 */
	private void changePosition(ChatCard chatCard){
		sendMessage(generateCardChangeMsg(chatCard), new EMCallBack() {
			@Override
			public void onError(int code, String error) {
				activity.runOnUiThread(() -> Utility.showToastMsg("变更职位失败", getContext()));
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onSuccess() {
				Log.i("EaseChatFragment", "更换职位成功");
				refreshPosition(chatCard);
			}
		}, true, modifyCardHanlder);
	}

	/**
	 * The text body is the fixed label [职位修改]; the card travels in the card attribute in its
	 * toString form, and a null card yields a message without that attribute.
	 */
	private EMMessage generateCardChangeMsg(ChatCard chatCard){

		EMMessage message = EMMessage.createTxtSendMessage("[职位修改]", toChatUsername);
		if(chatCard!=null){
			message.setAttribute("card", chatCard.toString());
		}
		return message;
	}

	/**
	 * Main-looper handler passed along with the card send. what 0 inserts a local, already-read
	 * system message with code 999 and texts for both sides; a non-empty additional_msg_id in the
	 * data becomes its message id, otherwise the generated id stays. Other what values are
	 * ignored.
	 */
	public Handler modifyCardHanlder = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				EMMessage message = EMMessage.createTxtSendMessage("test", toChatUsername);
				message.setAttribute("chat_system",999);
				message.setAttribute("chat_system_from","您更换了与对方沟通的职位");
				message.setAttribute("chat_system_to","对方更换了与您沟通的职位");
				message.setUnread(false);
				Bundle data = msg.getData();
				String msgId = data.getString("additional_msg_id", "");
				System.out.println("哎哎哎哎哎:"+msgId);
				if(!msgId.isEmpty()){
					message.setMsgId(msgId);
				}
				insertMessage(message);
			}
		}
	};



	/**
	 * Any message with a non-empty chat_interview attribute, sent or received, refreshes the
	 * interview banner.
	 */
	private void interviewMsgProcess(EMMessage message) {
		if(!message.getStringAttribute("chat_interview","").isEmpty()){
			setUpInterview();
		}
	}

	/**
	 * 获取面试并且填充布局
	 */
	private void setUpInterview(){
		// Shows the cached latest interview at once, then re-fetches it by id so the banner
		// follows the server; with no cached interview the banner is left unchanged.
		if(myConversation == null)return;
		InterviewData instance = InterviewData.getInstanceByRole(role);
		if(instance != null){
			Interview interview = instance.getLatestInterviewByOppositeId(myConversation.getOppositeUuid(),role);
			if(interview!=null){
				//缓存中的
				setUpInterview(interview);
				Integer id = interview.getId();
				//同步数据
				setUpInterview(id);
			}
		}
	}

	/**
	 * Fetches the interview on the network pool with the current role's token. Only when
	 * authenticationValid accepts the code and the code is 200 is the result stored in the role's
	 * interview cache under the same id and rendered.
	 */
	private void setUpInterview(int id) {
		String token = "";
		if(role == 1){
			token = UserData.INSTANCE.getToken();
		}else {
			token = RecruiterData.INSTANCE.getToken();
		}
		String finalToken = token;
		ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
			ResponseBody<Interview> interview = InterviewApiImpl.getInstance().getInterview(id, finalToken);
			if(Utility.authenticationValid(activity,interview.getCode())){
				if(interview.getCode() == 200){
					Interview interview1 = interview.getData();
					InterviewData instanceByRole = InterviewData.getInstanceByRole(role);
					instanceByRole.getInterviews().put(id,interview1);
					setUpInterview(interview1);
				}
			}
		});
	}

	private void setUpInterview(Interview interview){
		// Renders on the UI thread. Canceled, timeout-canceled and rejected interviews get the
		// gray icon on white; all others get the green icon, with a light green background only
		// for waiting and upcoming ones. The label comes from the status's value, and the check
		// link opens this interview instance in the role's interview screen.
		activity.runOnUiThread(()->{
			rl_interview.setVisibility(View.VISIBLE);
			if(interview.getStatus() == InterviewStatus.CANCELED.getCode()
			|| interview.getStatus() == InterviewStatus.TIMEOUT_CANCELED.getCode()
			|| interview.getStatus() == InterviewStatus.REJECTED.getCode()){
				// setBounds is required because setCompoundDrawables, unlike its
				// WithIntrinsicBounds variant, draws with the drawable's current bounds.
				interview_gray.setBounds(0, 0, interview_gray.getMinimumWidth(), interview_gray.getMinimumHeight());
				tv_interview_status.setCompoundDrawables(interview_gray, null, null, null);
				rl_interview.setBackgroundColor(activity.getResources().getColor(com.hyphenate.easeui.R.color.colorWhite));
			}else{
				interview_green.setBounds(0, 0, interview_green.getMinimumWidth(), interview_green.getMinimumHeight());
				tv_interview_status.setCompoundDrawables(interview_green, null, null, null);
				if(interview.getStatus() == InterviewStatus.WAIT_INTERVIEW.getCode()
				|| interview.getStatus() == InterviewStatus.UPCOMING.getCode()){
					rl_interview.setBackgroundColor(activity.getResources().getColor(com.hyphenate.easeui.R.color.colorLightGreen));
				}else{
					rl_interview.setBackgroundColor(activity.getResources().getColor(com.hyphenate.easeui.R.color.colorWhite));
				}
			}
			tv_interview_status.setText(InterviewStatus.fromCode(interview.getStatus()).getValue());
			tv_check_interview.setOnClickListener(v->{
				Intent intent;
				if(role == 1){
					intent = new Intent(activity, UserInterviewActivity.class);
				}else{
					intent = new Intent(activity,BossInterviewActivity.class);
				}
				intent.putExtra("interview",interview);
				activity.startActivity(intent);
			});
		});

	}


	/**
	 * Menu callback that keeps the bubble view and message so the focused background set on long
	 * press returns to the normal one on dismiss, for text messages only; the other hooks do
	 * nothing and onBackPressed returns false.
	 */
	public final class MyPopCallback implements g.z.c.j.e_2{

		public EMMessage message;
		public View view;

		public MyPopCallback(View view, EMMessage message) {
			this.message = message;
			this.view = view;
		}

		@Override
		public void onCreated() {

		}

		@Override
		public void beforeShow() {

		}

		@Override
		public void onDismiss() {
			if(message.getType() == EMMessage.Type.TXT){
				view.setBackground(message.direct() == EMMessage.Direct.SEND ? activity.getDrawable(com.hyphenate.easeui.R.drawable.ease_chatto_bg_normal) : activity.getDrawable(com.hyphenate.easeui.R.drawable.ease_chatfrom_bg_normal));
			}
		}

		@Override
		public void onShow() {

		}

		@Override
		public boolean onBackPressed() {
			return false;
		}
	}


	/**
	 * Starts a new empty openPositions and loads candidates, reporting through handler with what 2
	 * when updateMore is set and 1 otherwise. Role 1 asks the server for the other party's
	 * position summaries on the network pool with arguments 2 and 100; other roles copy
	 * RecruiterData's cached list and post at once. The handler reads only what and the data
	 * bundle, not the 2, 3 and hello arguments.
	 */
	private void setUpOpenPositions(boolean updateMore){
		openPositions = new ArrayList<>();
		List<PositionShortInfo> positionShortInfoList = new ArrayList<>();
		//从内存或网络中获取数据
		if(role == 1){
			ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
				ResponseBody<PositionShortData> responseBody = PositionApiImpl.getInstance().getPositionSummaryList(myConversation.getOppositeUuid(), UserData.INSTANCE.getToken(),
						2, 100);
				Message msg = null;
				switch (responseBody.getCode()) {
					case 200:
						// On 200 with no data or no position list, a message without data is
						// posted, so the handler still stops the loading dialog.
						if (null != responseBody.getData() && responseBody.getData().getPositionLists() != null) {
							positionShortInfoList.addAll(responseBody.getData().getPositionLists());
							msg = Message.obtain(handler, updateMore?2:1, 2, 3, "hello");
							Bundle data = new Bundle();
							data.putSerializable("openPositions", (Serializable) positionShortInfoList);
							msg.setData(data);
						}else{
							msg = Message.obtain(handler, updateMore?2:1, 2, 3, "hello");
						}
						break;
					// 401 calls authenticationValid with that code and posts what -2, which the
					// handler only uses to stop loading.
					case 401:
						Utility.authenticationValid(activity,401);
						msg = Message.obtain(handler, -2, 2, 3, "hello");
						break;
					// Any other code posts what -1 with a text: code 0 gives the network_bad
					// string, 500 to 599 the server_exception string, anything else the server's
					// message; for example 503 gives server_exception.
					default:
						String s;
						if (responseBody.getCode() == 0) {
							s = activity.getResources().getString(com.example.jobAndroid.R.string.network_bad);
						} else if (responseBody.getCode() >= 500 && responseBody.getCode() < 600) {
							s = activity.getResources().getString(com.example.jobAndroid.R.string.server_exception);
						} else {
							s = responseBody.getMessage();
						}
						Bundle bundle = new Bundle();
						bundle.putString("msg", s);
						msg = Message.obtain(handler, -1, 2, 3, "hello");
						msg.setData(bundle);
						break;
				}
				if(msg!=null)handler.sendMessage(msg);
			});
		}else{
			positionShortInfoList.addAll(RecruiterData.INSTANCE.getPositionShortInfoList());
			Message msg = Message.obtain(handler, updateMore?2:1, 2, 3, "hello");
			Bundle data = new Bundle();
			data.putSerializable("openPositions", (Serializable) positionShortInfoList);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onPositionChangeClick() {
		// Shows the cached list if any, first marking the conversation's current position in the
		// adapter; otherwise shows a loading dialog and loads with updateMore true so the handler
		// opens the popup once positions arrive.
		if(!Utility.isValidClickWithNetWorkCheck(getContext()))return;
		//已有职位数据时直接展示弹窗，否则先加载职位
		if(openPositions!= null && !openPositions.isEmpty()){
			positionBasicInfoAdapter.setCurrentPositionId(myConversation.getPositionId());
			positionBasicInfoAdapter.notifyDataSetChanged();
			positionPopupWindow.showAtLocation((View) activity.findViewById(com.example.jobAndroid.R.id.rl_root), Gravity.BOTTOM, 0, 0);
			Utility.changeBackgroundAlpha(activity, APLHA_POP);
		}else{
			NormalProgressDialog.showLoading(activity, "正在加载职位信息...", true);
			setUpOpenPositions(true);
		}

	}

	@Override
	public void sendMessage(EMMessage message){
		// Both shorter overloads end in the three-argument override, with no callback and isResend
		// false.
		sendMessage(message, (EMCallBack)null);
	}

	@Override
	public void sendMessage(EMMessage message, EMCallBack callback) {
		sendMessage(message,callback,false);
	}

	@Override
	public void sendMessage(EMMessage message, EMCallBack callback, boolean isResend){
		boolean asynUpdate = false;
		if(myConversation != null){
			String card = message.getStringAttribute("card", "");
			int status = myConversation.getStatus();
			int oppositeStatus = myConversation.getOppositeStatus();
			Log.i("EaseChatFragment", myConversation.getId() + ":当前状态为:" + status + ",对方状态为" + oppositeStatus);
			//自己的状态小于2，或对方状态为0、2时，请求更新会话状态
			if(status < 2 || oppositeStatus == 0 || oppositeStatus == 2){
				Log.i("EaseChatFragment", "请求更新会话状态,当前状态为:"+status);
				message.setAttribute("conv_status_update", 1);
				message.setAttribute("conv_target_status",status==0? 2:(status==1?3:0));
				asynUpdate = true;
			}
			//非卡片消息且对方状态为-1时请求补发卡片
			if(card.isEmpty() && oppositeStatus == -1){
				Log.i("EaseChatFragment", "请求补发卡片消息");
				message.setAttribute("require_card",1);
				asynUpdate = true;
			}
		}
		// Sending a message with chat_interview also refreshes the banner.
		interviewMsgProcess(message);
		super.sendMessage(message,callback,asynUpdate||isResend);
	}

	@Override
	public void registerExtendMenuItem() {
		super.registerExtendMenuItem();
	}

	@Override
	public void postResume() {
		// Refreshes the top buttons from the current status, then syncs the conversation from the
		// server.
		setUpTop();
		syncConversation();
	}




	private void setUpTop() {
		// Enables the top buttons only for status 3 and disables them otherwise before
		// checkRequesting; myConversation must be set.
		if(myConversation.getStatus()==3){
			enableTop();
		}else{
			disableTop();
		}
		checkRequesting();
	}


	private void syncConversation() {//获取对方信息，重点在status字段，另外如果对方的微信和手机号码有变化则更新
		if(myConversation == null){
			return;
		}
		// Runs on the network pool and stops quietly on an unknown role, an empty token, a non-200
		// code or missing data.
		ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
			String token = "";
			if(role == 1){
				token = UserData.INSTANCE.getToken();
			}else if(role == 2){
				token = RecruiterData.INSTANCE.getToken();
			}
			if(TextUtils.isEmpty(token))return;
			ResponseBody<Conversation> responseBody = ConversationApiImpl.getInstance().getConversation(myConversation.getId(),token);
			if(responseBody.getCode() == 200){
				Conversation newConversation = responseBody.getData();
				if(newConversation == null)return;
				boolean needUpdate = false;
				// Name and head image are compared with equals on the cached values, so the cached
				// ones must be non-null; a new name also updates the title on the UI thread.
				if(!myConversation.getName().equals(newConversation.getName())){
					myConversation.setName(newConversation.getName());
					//修改标题
					activity.runOnUiThread(()->{
						titleBar.setTitle(newConversation.getName());
					});
					needUpdate = true;
				}
				if(!myConversation.getHeadImg().equals(newConversation.getHeadImg())){
					myConversation.setHeadImg(newConversation.getHeadImg());
					needUpdate = true;
				}
				String oldWechat = myConversation.getWechat();
				String newWechat = newConversation.getWechat();
				Log.i("EaseChatFragment","老微信:"+oldWechat+",新微信:"+newWechat);
				// WeChat and mobile are replaced only when both old and new values are non-empty
				// and differ, so a value is never filled in or cleared here.
				if(!TextUtils.isEmpty(oldWechat) && !TextUtils.isEmpty(newWechat)
						&& !oldWechat.equals(newWechat)){
					myConversation.setWechat(newConversation.getWechat());
					needUpdate = true;
				}
				String oldMobile = myConversation.getMobile();
				String newMobile = newConversation.getMobile();
				if(!TextUtils.isEmpty(oldMobile) && !TextUtils.isEmpty(newMobile)
						&& !oldMobile.equals(newMobile)){
					myConversation.setMobile(newConversation.getMobile());
					needUpdate = true;
				}
				// A changed status is stored and setUpTop runs from this background task; the
				// other party's status is copied every time, and needUpdate only chooses the log
				// text.
				if(newConversation.getStatus() != myConversation.getStatus()){
					myConversation.setStatus(newConversation.getStatus());
					setUpTop();
				}
				myConversation.setOppositeStatus(newConversation.getOppositeStatus());
				Log.i("EaseChatFragment",myConversation.getName() + (needUpdate?"的信息已更新":"的信息无更新"));
			}
		});
	}

	//处理新来的消息
	@Override
	public void newIncomingMessage(EntityBareJid from, org.jivesoftware.smack.packet.Message message, Chat chat) {
		//header
		String team = role == 1?"r":"u";
		// The expected sender local part is r plus the other party's uuid on role 1 and u plus it
		// otherwise; role 1 with uuid 42 gives r42, and messages from any other sender are
		// dropped.
		String header = team+ myConversation.getOppositeUuid();
		Log.i("EaseChatFragment",from.getLocalpart().toString()+"||||"+header);
		if(header.equals(from.getLocalpart().toString())) {
			//消息来自正在聊天的发送方，消息处理
			System.out.println("message from : " + from + " : " + message.getBody());
			EMMessage emMessage = MsgUtils.convertToEmReceiveMsg(message, header);
			// CMD messages are only acted on for recall, which scrolls the list and marks the
			// message read when it belongs to this chat; other actions are ignored here and all
			// non-CMD messages go to receiveMsgProcess.
			if (emMessage.getType() == EMMessage.Type.CMD) {
				//处理cmd消息
				EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) emMessage.getBody();
				String action = cmdMsgBody.action();//获取自定义action
				if (action.equalsIgnoreCase("recall")) {
					if (emMessage.getFrom().equals(toChatUsername) || emMessage.getTo().equals(toChatUsername)
							|| emMessage.conversationId().equals(toChatUsername)) {
						// if the message is for current conversation
						messageList.refreshSelectLast();
						MsgUtils.markMsgAsRead(conversation, emMessage.getMsgId(),getContext());
					}
				}
			} else {
				receiveMsgProcess(emMessage);
			}
		}
	}
}
