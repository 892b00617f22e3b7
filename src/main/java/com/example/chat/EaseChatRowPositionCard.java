/*
 * Renders a chat message whose "card" attribute holds a JSON position card. onSetUpView takes the
 * conversation id and calls showPositionCard, which parses the card into a ChatCard and fills the
 * views looked up in onFindViewById. The root view is hidden when the card is empty, when the
 * card's type for this message's side is 2, or when parsing or binding throws. Received cards also
 * show a description, skill labels and a detail block. A click on the content opens one of two
 * detail screens, chosen by the conversation id's first letter. onViewUpdate maps the message
 * status to the progress and status views and, for ding messages, a read count that
 * userUpdateListener keeps current.
 */
package com.example.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.ui.boss.PositionDetailActivity;
import com.example.android.ui.user.JobDetailActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

/***
 * 聊天列表中的职位名片行
 */
public class EaseChatRowPositionCard extends EaseChatRow {

    public TextView job_title_name;//职位名字
    public TextView job_title_salary;//职位薪水
    public TextView job_company_name;//招聘公司名字
    public TextView job_location;
    public TextView job_require_time;
    public TextView job_require_level;
    public EaseImageView head;
    public LinearLayout ll_detail;
    public TextView job_company_finance;
    public TextView recruit_name_position;
    public TextView chat_start_time;
    /**
     * tags and tv_desc are not set in onFindViewById; showPositionCard looks them up only for
     * received messages, so they stay null until a received card is bound.
     */
    public AutoLabelUI tags;
    public TextView tv_desc;

    public EaseChatRowPositionCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflateView() {
        inflater.inflate(R.layout.ease_row_card_position, this);
    }

    @Override
    public void onFindViewById() {
        //标题
        job_title_name = findViewById(R.id.job_title_name);
        //薪水
        job_title_salary = findViewById(R.id.job_title_salary);

        job_company_name = findViewById(R.id.job_company_name);
        job_location = findViewById(R.id.job_location);
        job_require_time = findViewById(R.id.job_require_time);
        job_require_level = findViewById(R.id.job_require_level);
        job_company_finance = findViewById(R.id.job_company_finance);
        recruit_name_position = findViewById(R.id.recruit_name_position);
        chat_start_time = findViewById(R.id.chat_start_time);
        head = findViewById(R.id.head);
        ll_detail = findViewById(R.id.ll_detail);
    }

    /**
     * 展示名片
     */
    private ChatCard showPositionCard(String conversationId) {
        // A missing attribute falls back to "", so this one check covers both an absent card and
        // an empty one.
        String card = message.getStringAttribute("card", "");
        if (card.isEmpty()) {
            findViewById(R.id.root).setVisibility(GONE);
            return null;
        }
        ChatCard chatCard = JsonUtil.getEntity(card, ChatCard.class);
        // The side's type is checked against this message's direction: receiver type on a received
        // message, sender type on a sent one. A value of 2 on that side hides the whole row and
        // stops binding.
        if ((message.direct() == EMMessage.Direct.RECEIVE && chatCard.getReceiverType() == 2)
                || (message.direct() == EMMessage.Direct.SEND && chatCard.getSenderType() == 2)) {
            findViewById(R.id.root).setVisibility(GONE);
            return null;
        }
        ImageLoaderUtils.loadHeadBoss(chatCard.getRecruiter().getHeader(), head);
        // 绑定在View上
        job_title_name.setText(chatCard.getPosition().getName());
        job_title_salary.setText(chatCard.getPosition().getSalary());
        job_company_name.setText(chatCard.getPosition().getCompany());
        job_location.setText(chatCard.getPosition().getAddress());
        job_require_time.setText(chatCard.getPosition().getWorkExp());
        job_require_level.setText(chatCard.getPosition().getDegree());
        job_company_finance.setText(chatCard.getPosition().getFinance());
        // Joins the recruiter's name and role with a middle dot, e.g. "A" and "B" become "A · B".
        recruit_name_position.setText(chatCard.getRecruiter().getName() + " · " + chatCard.getRecruiter().getRole());

        // The detail block starts hidden and is shown again only in the received branch, so a
        // reused row never keeps it visible for a sent card.
        ll_detail.setVisibility(GONE);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            tv_desc = findViewById(R.id.tv_desc);
            tv_desc.setText(chatCard.getPosition().getDesc());
            tags = findViewById(R.id.job_detail_tags);
            // Labels from an earlier bind are cleared first, so binding the same row again
            // does not add them twice or keep another card's skills.
            tags.clear();
            // After clear() this check passes, so the card's skills are always re-added; a null
            // skills list leaves no labels.
            if (tags.getLabels().isEmpty()) {
                List<String> skills = chatCard.getPosition().getSkills();
                if (skills != null) {
                    for (String str : skills) {
                        tags.addLabel(str);
                    }
                }
            }
            ll_detail.setVisibility(VISIBLE);
            // A receiver type of 0 shows the prompt line above the card; any other value hides it.
            // The sent branch applies the same rule with its own wording.
            if (chatCard.getReceiverType() == 0) {
                chat_start_time.setText("向你发起沟通的职位：");
                findViewById(R.id.ll_chat_start_time).setVisibility(VISIBLE);
            } else
                findViewById(R.id.ll_chat_start_time).setVisibility(GONE);
        } else {
            if (chatCard.getReceiverType() == 0) {
                chat_start_time.setText("你发起沟通的职位：");
                findViewById(R.id.ll_chat_start_time).setVisibility(VISIBLE);
            } else
                findViewById(R.id.ll_chat_start_time).setVisibility(GONE);
        }
        //准备好以后，应该显示出来了
        findViewById(R.id.root).setVisibility(VISIBLE);
        // The parsed card is returned so that onSetUpView's click listeners can read the position
        // id.
        return chatCard;
    }

    /**
     * 点击名片跳转到职位详情
     */
    @Override
    public void onSetUpView() {
        // Any exception while parsing or binding is printed and the row is hidden, so a partly
        // filled row is never shown.
        try {
            String conversationId = message.conversationId();
            // With an empty conversation id nothing is parsed or bound, and no click listener is
            // set.
            if (!TextUtils.isEmpty(conversationId)) {
                ChatCard chatCard = showPositionCard(conversationId);
                // A null card means showPositionCard has already hidden the row, so no listener is
                // attached.
                if (chatCard == null) return;
                // The id's first letter picks the screen: "r" opens JobDetailActivity and "u"
                // opens PositionDetailActivity, each given the position id as "id". Any other
                // prefix leaves the content without a listener.
                if (conversationId.startsWith("r")) {
                    findViewById(com.vivo.push.R.id.content).setOnClickListener(v -> {
                        // The click is dropped when the utility's click and network check fails.
                        if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                            return;
                        }
                        Intent intent = new Intent(context, JobDetailActivity.class);
                        intent.putExtra("id", chatCard.getPosition().getId());
                        context.startActivity(intent);
                    });
                } else if (conversationId.startsWith("u")) {
                    findViewById(com.vivo.push.R.id.content).setOnClickListener(v -> {
                        if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                            return;
                        }
                        Intent intent = new Intent(context, PositionDetailActivity.class);
                        intent.putExtra("id", chatCard.getPosition().getId());
                        context.startActivity(intent);
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.root).setVisibility(GONE);
        }

    }

    @Override
    public void onViewUpdate(EMMessage message) {
        // Statuses not listed here leave the progress and status views as they are.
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
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        // Only ding messages show a read count. A null ack list counts as 0.
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
                int count = userList == null ? 0 : userList.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }
        // The listener is registered again on each success update; its callbacks go to
        // onAckUserUpdate.
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * post() queues the change on the view's UI thread, so this can be called from listener
     * callbacks on other threads.
     */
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

    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the row and handed to the helper in onMessageSuccess. The callback's list size
     * becomes the shown count.
     */
    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {

        @Override
        public void onUpdate(List<String> updateUsers) {
            onAckUserUpdate(updateUsers.size());
        }
    };
}
