/*
 * Renders a candidate profile card that arrives as JSON in the message's "card" attribute, for
 * conversations whose id starts with "u". onInflateView inflates the layout, onFindViewById caches
 * its views in the public fields, and onSetUpView parses the JSON into a ChatCard and fills those
 * views. If the sender is the conversation id itself, an expanded section is also built with skill
 * labels, work history and education history. onViewUpdate maps the message's send status onto the
 * progress bar, the status view and, for ding messages, a read-acknowledgement count kept current
 * by userUpdateListener.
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
import com.example.android.ui.boss.UserDetailActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.common.model.CardEduItem;
import com.hyphenate.common.model.CardUser;
import com.hyphenate.common.model.CardWorkItem;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EaseChatRowUserCard extends EaseChatRow {

    public TextView tv_username, tv_salary, tv_age, tv_degree, tv_work_year, tv_status, tv_adv, chat_start_time;
    public TextView tv_position_title, tv_position_info, tv_sub_title;
    public CircleImageView header, gender;
    public LinearLayout ll_dynamic, ll_work_exp, ll_edu_exp;
    public AutoLabelUI tags;

    public EaseChatRowUserCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflateView() {
        inflater.inflate(R.layout.ease_row_card_user, this);
    }

    @Override
    public void onFindViewById() {
        header = (CircleImageView) findViewById(R.id.user_head_image_url);
        gender = (CircleImageView) findViewById(R.id.user_header_gender);

        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        tv_work_year = (TextView) findViewById(R.id.tv_work_year);
        tv_degree = (TextView) findViewById(R.id.tv_degree);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_adv = (TextView) findViewById(R.id.tv_adv);

        ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        ll_work_exp = (LinearLayout) findViewById(R.id.ll_work_exp);
        ll_edu_exp = (LinearLayout) findViewById(R.id.ll_edu_exp);
        tags = (AutoLabelUI) findViewById(R.id.tags);
        chat_start_time = (TextView) findViewById(R.id.chat_start_time);
        tv_position_title = (TextView) findViewById(R.id.tv_position_title);
        tv_position_info = (TextView) findViewById(R.id.tv_position_info);
    }

    @Override
    public void onSetUpView() {
        String conversationId = message.conversationId();
        // Any other conversation id, such as "r5" or an empty one, returns before any view is
        // touched, so the row keeps whatever its layout already shows.
        if (TextUtils.isEmpty(conversationId) || !conversationId.startsWith("u")) {
            return;
        }
        String cardJson = message.getStringAttribute("card", "");
        // The attribute defaults to "", so a message with no card at all also hides the whole row.
        if (cardJson.isEmpty()) {
            findViewById(R.id.root).setVisibility(GONE);
            return;
        }
        ChatCard data = JsonUtil.getEntity(cardJson, ChatCard.class);
        // && binds tighter than ||, so the row is hidden when a received card has receiver type 2
        // or a sent card has sender type 2. For example, RECEIVE with receiverType 2 hides it,
        // while RECEIVE with receiverType 1 falls through and is filled.
        if (message.direct() == EMMessage.Direct.RECEIVE && data.getReceiverType() == 2 || message.direct() == EMMessage.Direct.SEND && data.getSenderType() == 2) {
            findViewById(R.id.root).setVisibility(GONE);
            return;
        }
        // The gender is passed along with the header URL so the image loader can choose its
        // placeholder.
        ImageLoaderUtils.loadHeadUser(data.getUser().getHeader(), header, data.getUser().getGender());
        tv_username.setText(data.getUser().getName());
        tv_salary.setText(data.getUser().getExpectSalary());
        tv_work_year.setText(data.getUser().getWorkYear());
        tv_degree.setText(data.getUser().getDegree());
        tv_age.setText(data.getUser().getAge());
        tv_status.setText(data.getUser().getStatus());
        tv_adv.setText(data.getUser().getAdvantage());
        tv_sub_title.setText(data.getUser().getLatestRole());
        // The listener captures this card's data. A click opens the user detail screen with the
        // user's uuid and the position id, but only after the click-validity and network check
        // passes.
        findViewById(com.vivo.push.R.id.content).setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())){
                return;
            }
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("uuid", data.getUser().getUuid());
            intent.putExtra("positionId", data.getPosition().getId());
            context.startActivity(intent);
        });
        // Gender 2 selects the female icon, and every other value, including 0 or an unknown code,
        // keeps the male icon.
        int genderimg = R.mipmap.male;
        if (data.getUser().getGender() == 2) {
            genderimg = R.mipmap.female;
        }
        gender.setImageDrawable(context.getDrawable(genderimg));
        tv_position_title.setText(data.getPosition().getName());
        tv_position_info.setText(data.getPosition().getPositionInfo());
        // The expanded section starts hidden and is shown again only in the branch below.
        ll_dynamic.setVisibility(GONE);
        // When the message's sender is not the conversation id, only the heading for the position
        // this side opened is set. Otherwise the peer started the chat and the full profile is
        // shown.
        if (!message.getFrom().equals(conversationId)) {
            chat_start_time.setText("您发起沟通的职位：");
        }else{
            // Labels from an earlier setup are cleared first, so the same skills are not appended
            // a second time and another card's skills are not kept.
            tags.clear();
            // Skills are added only while no labels are present. A null skills list adds nothing
            // and leaves the tag view empty.
            if (tags.getLabels().isEmpty()){
                List<String> tagsStr = data.getUser().getSkills();
                if (tagsStr != null){
                    for(String tag:tagsStr){
                        tags.addLabel(tag);
                        System.out.println("增加技能:"+tag);
                    }
                }
            }
            // Each helper returns early if its container already has children, so running setup
            // again on the same row adds no duplicate entries.
            initWorkInfo(data.getUser());
            initEduInfo(data.getUser());
            ll_dynamic.setVisibility(VISIBLE);
            chat_start_time.setText("向您发起沟通的职位：");
        }
    }

    /**
     * Adds one inflated row per education entry, showing school, duration and major, to
     * ll_edu_exp. A null or empty list hides the whole education block instead.
     */
    private void initEduInfo(CardUser user) {
        if (ll_edu_exp.getChildCount() > 0){
            return;
        }
        List<CardEduItem> items = user.getEduItems();
        if (items == null || items.isEmpty()){
            findViewById(R.id.ll_edu_exp_parent).setVisibility(View.GONE);
            return;
        }
        for(CardEduItem item : items){
            // Inflating with a null parent returns the item's own root view, which is then
            // attached by addView below.
            View view = inflater.inflate(R.layout.user_chat_edu_item, null);
            TextView school = (TextView) view.findViewById(R.id.tv_school);
            TextView duration = (TextView) view.findViewById(R.id.tv_duration);
            TextView major = (TextView) view.findViewById(R.id.tv_info);
            school.setText(item.getSchool());
            duration.setText(item.getDuration());
            major.setText(item.getMajor());
            ll_edu_exp.addView(view);
        }
    }

    /**
     * Adds one inflated row per work entry, showing company, duration and title, to ll_work_exp. A
     * null or empty list hides the whole work block.
     */
    private void initWorkInfo(CardUser user) {
        if (ll_work_exp.getChildCount() > 0){
            return;
        }
        List<CardWorkItem> items = user.getWorkItems();
        if (items == null || items.isEmpty()){
            findViewById(R.id.ll_work_exp_parent).setVisibility(View.GONE);
            return;
        }
        for(CardWorkItem item : items){
            View view = inflater.inflate(R.layout.user_chat_work_item, null);
            TextView company = (TextView) view.findViewById(R.id.tv_company);
            TextView duration = (TextView) view.findViewById(R.id.tv_duration);
            TextView title = (TextView) view.findViewById(R.id.tv_position);
            company.setText(item.getCompany());
            duration.setText(item.getDuration());
            title.setText(item.getTitle());
            ll_work_exp.addView(view);
        }
    }

    /**
     * handle a newly created sending message
     */
    private void onMessageCreate() {
        // Both status views are null-checked, so a layout that lacks them causes no failure.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * handle success
     */
    private void onMessageSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

        // For a ding message the read-acknowledgement count is shown at once. A null user list
        // counts as 0, and 3 acknowledging users format the string with 3.
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
                int count = userList == null ? 0 : userList.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }
        // This registers the listener so that later acknowledgements refresh the count through
        // onAckUserUpdate.
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    /**
     * Forwards only the size of the updated user list to onAckUserUpdate.
     */
    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            onAckUserUpdate(userList.size());
        }
    };

    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            // post queues the change onto the UI thread, so this method can be called from a
            // non-UI callback thread.
            ackedView.post(new Runnable() {
                public void run() {
                    ackedView.setVisibility(VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }


    /**
     * handle error
     */
    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            // On failure the progress bar goes away and the status view is shown in its place.
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * message in progress
     */
    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewUpdate(EMMessage msg) {
        // Any status other than these four leaves the row unchanged.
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
