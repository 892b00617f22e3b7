/*
 * Renders a chat row for an interview-invitation message. On setup it resolves the role and
 * conversation from the message's conversation id, parses the chat_interview JSON attribute only
 * for its id, and looks up the stored Interview for that role. It then shows the logo, the short
 * name plus one of two texts, and a tap target that opens UserInterviewActivity. onViewUpdate maps
 * send status to progress and status views; on success it also shows read-receipt counts and
 * registers a listener that pushes later counts through onAckUserUpdate.
 */
package com.example.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.ui.user.UserInterviewActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class EaseChatRowInterviewCard extends EaseChatRow{

    public LinearLayout ll_root;
    public TextView tv_msg;
    public RoundedImageView logo;
    public int role;
    public Interview interview;
    public Conversation conversation;
    public EaseChatFragment easeChatFragment;
    /**
     * Suffixes placed after the interview's short name: MODIFY_INTERVIEW when the
     * chat_interview_modify attribute equals 1, NEW_INTERVIEW for any other value, including the
     * default 0 when the attribute is absent.
     */
    public static final String MODIFY_INTERVIEW = "修改了面试邀请, 点击进行查看";
    public static final String NEW_INTERVIEW = "向你发出面试邀请, 点击进行查看";
    /**
     * 群聊：消息已读回执监听器
     */
    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            // Only the size of the list is forwarded, so a list of three users displays a count of
            // 3.
            onAckUserUpdate(userList.size());
        }
    };

    private void onMessageCreate() {
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        if(statusView != null){
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageError() {
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        if(statusView != null){
            statusView.setVisibility(View.VISIBLE);
        }
    }

    private void onMessageInProgress() {
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        if(statusView != null){
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageSuccess() {
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        if(statusView != null){
            statusView.setVisibility(View.GONE);
        }
        // Only ding messages show ackedView; a null list from the helper is counted as 0, so the
        // formatted text still renders.
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
                int count = userList == null ? 0 : userList.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }

        // register userUpdateListener
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    /**
     * 设置消息接收成功后更新对应消息的消息已读人数
     */
    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            // post queues the update on the view's UI thread, so the text change works whichever
            // thread delivers the count.
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    public EaseChatRowInterviewCard(Context context, EMMessage message, int position, BaseAdapter adapter, EaseChatFragment easeChatFragment) {
        super(context, message, position, adapter);
        this.easeChatFragment=easeChatFragment;
    }

    @Override
    public void onFindViewById() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        logo = (RoundedImageView) findViewById(R.id.iv_company_logo);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
    }

    @Override
    public void onInflateView() {
        inflater.inflate(R.layout.ease_row_card_interview, this);
    }

    @Override
    public void onSetUpView() {
        // Role is resolved first because both ConversationHolder and InterviewData are keyed by
        // it.
        role = ConversationHolder.getRoleByConversationId(message.conversationId());
        ConversationHolder.getInstanceByRole(role);
        conversation = ConversationHolder.getConversationById(message.conversationId());
        // The JSON is used only for its id; the displayed data comes from the role's cached
        // interview map, so the card shows the currently stored interview rather than the copy
        // embedded in the message.
        Interview i = JsonUtil.getEntity(message.getStringAttribute("chat_interview", ""), Interview.class);
        interview = InterviewData.getInstanceByRole(role).getInterviews().get(i.getId());
        // When the id is not in the cache, the row keeps its inflated layout with no logo, text or
        // click handler.
        if (interview == null) {
            return;
        }
        // An empty logo URL falls back to the bundled new_company image instead of calling the
        // loader.
        if(TextUtils.isEmpty(interview.getLogo())){
            logo.setBackgroundResource(R.mipmap.new_company);
        }else {
            ImageLoaderUtils.loadLogo(interview.getLogo(), logo);
        }
        StringBuilder b = new StringBuilder(interview.getShortName());
        // Example: short name "Acme" with modify attribute 1 yields "Acme" followed by
        // MODIFY_INTERVIEW; attribute 0 or missing yields "Acme" followed by NEW_INTERVIEW.
        if (message.getIntAttribute("chat_interview_modify", 0) == 1) {
            b.append(MODIFY_INTERVIEW);
        } else {
            b.append(NEW_INTERVIEW);
        }
        tv_msg.setText(b.toString());
        ll_root.setOnClickListener(v -> {
            Intent intent = new Intent(activity, UserInterviewActivity.class);
            // The Interview object is put into the Intent as an extra, so it has to be
            // Serializable or Parcelable for this call to compile.
            intent.putExtra("interview", interview);
            activity.startActivity(intent);
        });
    }

    @Override
    public void onViewUpdate(EMMessage msg) {
        // Statuses other than these four leave the views unchanged.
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
}
