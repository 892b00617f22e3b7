/*
 * Shows an interview invitation passed in the intent, with the company short name, recruiter head
 * image and logo; a modified invitation gets its own message text. jumpToInterview marks the chat
 * message named by "msgId" as read in the conversation named by "fromId". It then opens
 * UserInterviewActivity with the same interview and finishes.
 */
package com.example.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.android.ui.user.UserInterviewActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.MsgUtils;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class InterviewDialogActivity extends EpinBaseActivity {

    public CircleImageView iv_head, iv_logo;

    public TextView tv_company, tv_msg;

    public Interview interview;

    /**
     * Starts as "", but getStringExtra replaces it with null when the extra is absent, which
     * jumpToInterview checks.
     */
    public String msgId = "";
    public EMConversation emConversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_interview_dialog);

        iv_head = findViewById(R.id.iv_head);
        iv_logo = findViewById(R.id.iv_logo);
        tv_company = findViewById(R.id.tv_company);
        tv_msg = findViewById(R.id.tv_msg);

        initData();

    }

    private void initData() {
        if(getIntent() == null) {
            return;
        }
        interview = (Interview)getIntent().getSerializableExtra("interview");
        boolean isModify = getIntent().getBooleanExtra("isModify", false);

        msgId = getIntent().getStringExtra("msgId");
        // The conversation may be null, which jumpToInterview checks before marking.
        emConversation = EMClient.getInstance().chatManager().getConversation(
                getIntent().getStringExtra("fromId"));
        // With no interview the views keep their layout contents, yet jumpToInterview still
        // forwards the null value.
        if(interview == null) {
            return;
        }
        tv_company.setText(interview.getShortName());
        ImageLoaderUtils.loadHeadBoss(interview.getRecruiterHeadImg(), iv_head);
        ImageLoaderUtils.loadLogo(interview.getLogo(), iv_logo);

        if(isModify) {
            tv_msg.setText("修改了面试邀请, 等待你的接受");
        }
    }

    public void jumpToInterview(View view) {
        // Marking as read needs a non-empty msgId and a conversation; without them it is skipped,
        // but navigation still happens.
        if(msgId != null && !msgId.isEmpty() && emConversation != null) {
            // 标记为已读
            MsgUtils.markMsgAsRead(emConversation, msgId, this);
        }
        Intent intent = new Intent(this, UserInterviewActivity.class);
        intent.putExtra("interview", interview);
        startActivity(intent);

        // Finishing keeps this screen from staying behind the interview screen.
        finish();
    }
}
