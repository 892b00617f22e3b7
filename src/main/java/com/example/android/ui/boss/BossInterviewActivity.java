/*
 * Shows one interview to the recruiter and lets them cancel it, change it, send or revise a
 * result, re-invite the candidate, or open chat, phone, resume, profile and video. The Interview
 * arrives in the launching Intent. initData binds the views and calls dynamicInit, which picks
 * button labels and handlers from the current status, and dynamicInit runs again whenever the
 * interview changes. Cancels and results go out as chat messages that carry the interview as JSON,
 * and the field action records which one is pending so that handler, which gets the send receipt,
 * knows what to apply or roll back. From onResume to onStop the screen refreshes from the server
 * and listens for changes made by the other side.
 */
package com.example.android.ui.boss;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android.listener.XmppIncomingListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.user.ResumeFileActivity;
import com.example.android.ui.user.ResumeImageActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.chat.ECChatActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MsgUtils;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.api.InterviewApiImpl;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.model.ClosedCard;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewRoomResponse;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.utils.DateUtil;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import org.jitsi.meet.sdk.VideoTestActivity;

public class BossInterviewActivity extends EpinBaseActivity {

    public TextView tv_name, tv_time, tv_status, tv_address, tv_info, tv_remark, tv_reason, tv_result, tv_feedback, tv_type;

    public Button bt_left, bt_right, bt_start;

    public View resultPopupView, cancelView;

    public PopupWindow resultPopupWindow;

    public LinearLayout ll_result, ll_feedback, ll_cancel_reason;

    /**
     * Volatile because refresh replaces it on a network pool thread while the UI thread and the
     * handlers read it.
     */
    public volatile Interview interview;

    public TagFlowLayout tag_result;

    public ScrollView sl_interview_result;

    /**
     * Local chat conversation with the candidate, looked up by the id "u" plus the user uuid. When
     * it is null, the re-invite buttons are hidden, because reInvite needs it to start the
     * invitation screen.
     */
    public Conversation conversation;

    public AlertDialog cancelDialog;

    /**
     * handler receives the receipt for cancel and result messages (what 0 is success, -1 is
     * failure). newCardHandler receives the outcome of sending a new chat card from
     * jumpToChat(View).
     */
    public Handler handler, newCardHandler;

    /**
     * Kept in a field so newCardHandler can build the conversation from the same card after the
     * send finishes.
     */
    public ChatCard chatCard;

    /**
     * Same text as RESULT_DATA[3]. A recruiter feedback equal to this value marks the result as
     * still open for change: setUpCompleteButton then offers "modify result", and bt_send treats
     * the next send as a modification.
     */
    public static final String PENDING_RESULT = "待定";
    /**
     * Order matters. The last index, 4, is the free-text option that needs a note, and index
     * length - 2, which is 3, is the pending result preselected when modifying.
     */
    public static final String[] RESULT_DATA = {"进入下一轮", "录用", "不合适", "待定", "其他"};

    public static final String RE_INVITE = "重新邀约";
    public static final String SEND_RESULT = "发送面试结果";
    public static final String MODIFY_RESULT = "修改面试结果";
    public static final String MODIFY_INTERVIEW = "修改面试";
    public static final String CANCEL_INTERVIEW = "取消面试";

    /**
     * Values stored in action before a send so handler can tell the pending operation apart;
     * action starts at 0, which matches neither case.
     */
    public static final int CANCEL = 1;
    public static final int RESULT = 2;
    /**
     * Inclusive bounds on the length of the cancel reason as measured by Utility.getCount. Both
     * the confirm check and the live counter colour use them.
     */
    public static final int CANCEL_COUNT_MIN = 5;
    public static final int CANCEL_COUNT_MAX = 20;

    public AtomicInteger action = new AtomicInteger(0);


    /**
     * Opens a dialog for the cancel reason and, on confirm, sends a text message to the candidate
     * that carries the interview marked as canceled. The screen itself is only updated later, when
     * handler gets the receipt.
     */
    private void cancelInterview() {

        // Refuses when the minute gap reported by DateUtil for the interview date is below 180.
        // For example, a gap of 120 minutes shows the toast and no dialog opens.
        if (DateUtil.getMinuteGapFromCurrent(interview.getDate()) < 60 * 3) {
            Utility.showToastMsg("面试前3小时内不能取消面试", this);
            return;
        }
        cancelView = View.inflate(this, R.layout.alert_interview_cancel, null);
        EditText et_reason = cancelView.findViewById(R.id.et_reason);
        TextView tv_cancel = cancelView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = cancelView.findViewById(R.id.tv_confirm);
        TextView tv_count = cancelView.findViewById(R.id.tv_count);
        // Focus and SOFT_INPUT_STATE_ALWAYS_VISIBLE are set before show so the keyboard opens with
        // the dialog.
        et_reason.requestFocus();
        cancelDialog = new AlertDialog.Builder(this)
                .setView(cancelView)
                .create();
        cancelDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        cancelDialog.show();

        tv_confirm.setOnClickListener(v -> {
            // Example: a reason counted at 3 is below CANCEL_COUNT_MIN and shows the range toast,
            // 12 passes, and 21 exceeds CANCEL_COUNT_MAX.
            int count = Utility.getCount(et_reason);
            if (count < CANCEL_COUNT_MIN || count > CANCEL_COUNT_MAX) {
                Utility.showToastMsg("取消面试原因字数需要在" + CANCEL_COUNT_MIN + "-" + CANCEL_COUNT_MAX + "字之间", this);
                return;
            }
            if (!Utility.isValidClickWithNetWorkCheck(this))
                return;

            NormalProgressDialog.showLoading(this, "正在取消面试邀请...", true);
            EMMessage message = EMMessage.createTxtSendMessage("取消了面试邀请", "u" + interview.getUserUuid());

            // The local interview is changed before it is serialized, so the message carries
            // status CANCELED and the reason. If the send fails, handler clears the reason and
            // refresh reloads the status from the server.
            interview.setStatus(InterviewStatus.CANCELED.getCode());
            interview.setCancelReason(et_reason.getText().toString());
            message.setAttribute("chat_interview", JsonUtil.toJson(interview));
            // The chat_system attribute is 403 for cancel messages and 404 for result messages,
            // and the chat_interview attribute holds the interview JSON.
            message.setAttribute("chat_system", 403);

            // Must be set before sendMessageAndWaitReceipt so that handler sees CANCEL when the
            // receipt arrives.
            action.set(CANCEL);
            ChatUtils.sendMessageAndWaitReceipt(message, this, handler);
            cancelDialog.dismiss();
        });


        tv_cancel.setOnClickListener(v -> {
            cancelDialog.dismiss();
        });

        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolours the counter on every change, green inside the inclusive 5 to 20 range
                // and red outside it, so a user sees the limit before pressing confirm.
                int length = Utility.getCount(et_reason);

                if (length >= CANCEL_COUNT_MIN && length <= CANCEL_COUNT_MAX) {
                    tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                } else {
                    tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorRed));
                }
                tv_count.setText(String.valueOf(length));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Resets the status text, the two bottom buttons and the video start button from the current
     * status. It runs after the first load, after refresh, and after successful sends.
     */
    private void dynamicInit() {
        InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
        tv_status.setText(status.getValue());
        // The three waiting statuses offer cancel and modify, and the two completed statuses
        // without a result offer send result. CANCELED shows its reason and then falls through to
        // default, so it gets the same complete-state buttons as any other status.
        switch (status) {
            case WAIT_ACCEPT:
            case UPCOMING:
            case WAIT_INTERVIEW:
                bt_left.setText(CANCEL_INTERVIEW);
                bt_right.setText(MODIFY_INTERVIEW);
                bt_left.setOnClickListener(view -> cancelInterview());
                bt_right.setOnClickListener(view -> modifyInterview());
                break;
            case COMPLETED_QUERY_RESULT:
            case COMPLETED_WAIT_RESULT:
                if (conversation != null) {
                    bt_left.setText(RE_INVITE);
                    bt_left.setOnClickListener(view -> reInvite());
                } else {
                    bt_left.setVisibility(View.GONE);
                }
                bt_right.setText(SEND_RESULT);
                bt_right.setOnClickListener(view -> showResultPopWindow(null));
                // Runs after the buttons are set. If the recruiter already left feedback, this
                // overrides the status text with the completed state.
                fillResult();
                if (!TextUtils.isEmpty(interview.getUserFeedback())) {
                    ll_feedback.setVisibility(View.VISIBLE);
                    tv_feedback.setText(interview.getUserFeedback());
                }
                break;
            case CANCELED:
                ll_cancel_reason.setVisibility(View.VISIBLE);
                tv_reason.setText(interview.getCancelReason());
            default:
                setUpCompleteButton();
                break;
        }

        // Interview type 1 is the video interview, the same value initType uses to show iv_video.
        // The start button is only made visible for this type.
        if (interview.getInterviewType() == 1) {
            bt_start.setBackground(isValidInterviewTime() ? getDrawable(R.drawable.bt_green_enabled_selector) : getDrawable(R.drawable.bt_green_disabled));

            // && binds tighter than ||, so UPCOMING and WAIT_INTERVIEW always show the button,
            // while the two completed statuses show it only inside the time window of
            // isValidInterviewTime. The background is still greyed outside that window.
            if (status == InterviewStatus.UPCOMING || status == InterviewStatus.WAIT_INTERVIEW ||
                    (status == InterviewStatus.COMPLETED_WAIT_RESULT || status == InterviewStatus.COMPLETED_QUERY_RESULT) && isValidInterviewTime()) {
                bt_start.setVisibility(View.VISIBLE);
                return;
            }
        }
        bt_start.setVisibility(View.GONE);
    }

    /**
     * Shows the recruiter result and derives the displayed status from it. Without user feedback
     * the status is COMPLETED_WAIT_FEEDBACK; with user feedback it is COMPLETED. Nothing changes
     * when there is no recruiter feedback.
     */
    private void fillResult() {
        if (!TextUtils.isEmpty(interview.getRecruiterFeedback())) {
            tv_result.setText(interview.getRecruiterFeedback());

            InterviewStatus status = TextUtils.isEmpty(interview.getUserFeedback()) ? InterviewStatus.COMPLETED_WAIT_FEEDBACK
                    : InterviewStatus.COMPLETED;
            tv_status.setText(status.getValue());
        }
    }

    /**
     * Builds "position | short name | salary", with the salary text from
     * CommonUtil.getSalaryAndMonth over the lower bound, the upper bound and the month count.
     */
    private String getInfo() {
        return new StringBuilder(interview.getPosition().getPositionName()).append(" | ").append(interview.getShortName())
                .append(" | ").append(CommonUtil.getSalaryAndMonth(interview.getPosition().getSalaryDown(), interview.getPosition().getSalaryUp(),
                        interview.getPosition().getSalaryMonth())).toString();
    }

    private void initData() {
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_status = findViewById(R.id.tv_status);
        tv_address = findViewById(R.id.tv_address);
        tv_info = findViewById(R.id.tv_info);
        tv_remark = findViewById(R.id.tv_remark);
        tv_reason = findViewById(R.id.tv_reason);
        bt_left = findViewById(R.id.bt_left);
        bt_right = findViewById(R.id.bt_right);
        ll_result = findViewById(R.id.ll_result);
        ll_feedback = findViewById(R.id.ll_feedback);
        ll_cancel_reason = findViewById(R.id.ll_cancel_reason);
        tv_result = findViewById(R.id.tv_result);
        tv_feedback = findViewById(R.id.tv_feedback);
        tv_type = findViewById(R.id.tv_type);
        bt_start = findViewById(R.id.bt_start);

        // The interview comes from the "interview" extra. The code after this block dereferences
        // it without a check, so the screen needs that extra to be present.
        if (getIntent() != null) {
            interview = (Interview) getIntent().getSerializableExtra("interview");
            // Records the starting status as originalStatus before any local edits. handler later
            // sets both fields when the server reports a different status.
            interview.setOriginalStatus(interview.getStatus());

            tv_name.setText("与「" + interview.getUserName() + "」的面试");
            tv_time.setText(interview.getInterviewAt());
            tv_address.setText(interview.getPosition().getAddr());
            tv_info.setText(getInfo());
            String remark = interview.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
                tv_remark.setText(remark);
            }
            String cancelReason = interview.getCancelReason();
            if (!TextUtils.isEmpty(cancelReason)) {
                ll_cancel_reason.setVisibility(View.VISIBLE);
                tv_reason.setText(cancelReason);
            }
            initType();
        }

        // The conversation is looked up before dynamicInit, because dynamicInit and
        // setUpCompleteButton decide on re-invite from whether it is null.
        if (interview != null)
            conversation = ConversationHolder.getConversationById("u" + interview.getUserUuid());

        dynamicInit();
        // The popup must be built here, since setUpCompleteButton's modify handler and
        // showResultPopWindow use tag_result and resultPopupWindow.
        initResultPopupWindow();

        System.out.println(interview);

        // For COMPLETED_QUERY_RESULT the result popup opens by itself after 500 ms, which gives
        // the layout time before showAtLocation runs against the root view.
        if (interview.getStatus() == InterviewStatus.COMPLETED_QUERY_RESULT.getCode()) {
            new Handler().postDelayed(() -> showResultPopWindow(null), 500);
        }

    }

    /**
     * Builds the bottom sheet for choosing and sending a result once and keeps it for reuse, so
     * the tag selection and note survive between openings.
     */
    private void initResultPopupWindow() {
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        resultPopupView = this.getLayoutInflater().inflate(R.layout.pop_interview_result, null);
        // Height is four sevenths of the display minus 30 dp. Example: on a 2100 px display this
        // gives 1200 px minus dip2px(30).
        resultPopupWindow = new PopupWindow(resultPopupView, ViewGroup.LayoutParams.MATCH_PARENT, height * 4 / 7 - Utility.dip2px(this, 30));
        resultPopupWindow.setOutsideTouchable(false);
        resultPopupWindow.setFocusable(true);
        resultPopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        resultPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        // The background is dimmed to 0.6 in showResultPopWindow and restored here on any dismiss,
        // whether by the user, a successful send, a failure or a change from the other side.
        resultPopupWindow.setOnDismissListener(() -> Utility.changeBackgroundAlpha(BossInterviewActivity.this, 1f));

        sl_interview_result = resultPopupView.findViewById(R.id.sl_interview_result);

        tag_result = resultPopupView.findViewById(R.id.tag_result);
        Button bt_send = resultPopupView.findViewById(R.id.bt_send);
        final EditText et_result = resultPopupView.findViewById(R.id.et_result);
        final TextView tv_count = resultPopupView.findViewById(R.id.tv_count);

        et_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter turns red above 50, the same limit bt_send enforces for the note.
                int count = Utility.getCount(et_result);
                tv_count.setText(String.valueOf(count));

                if (tv_count.getText().toString().isEmpty() || count > 50) {
                    tv_count.setTextColor(Color.RED);
                } else {
                    tv_count.setTextColor(getColor(com.hyphenate.easeui.R.color.colorGreen));
                }
            }
        });
        LinearLayout ll_note = resultPopupView.findViewById(R.id.ll_note);
        LinearLayout ll_count = resultPopupView.findViewById(R.id.ll_count);

        tag_result.setAdapter(new TagAdapter<String>(RESULT_DATA) {
            @Override
            public View getView(FlowLayout parent, int pos, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_interview_result, tag_result, false);
                tv.setText(s);
                return tv;
            }
        });

        // Keeps a single selection by resetting the selected list to the tapped position. The note
        // field and its counter only appear for the last tag, and the scroll is posted so it runs
        // after the newly shown views are laid out.
        tag_result.setOnTagClickListener((view, position, parent) -> {
            ((TagFlowLayout) parent).getAdapter().setSelectedList(position);

            // the last tag ("other") needs a note
            if (position == RESULT_DATA.length - 1) {
                ll_note.setVisibility(View.VISIBLE);
                ll_count.setVisibility(View.VISIBLE);
                sl_interview_result.post(() -> sl_interview_result.fullScroll(ScrollView.FOCUS_DOWN));
                et_result.requestFocus();
            } else {
                ll_note.setVisibility(View.GONE);
                ll_count.setVisibility(View.GONE);
            }
            return true;
        });

        // Checks the choice, builds the result text and sends it as a chat message. The local
        // interview is only committed for the screen after handler gets a successful receipt.
        bt_send.setOnClickListener(view -> {
            if (tag_result.getSelectedList().isEmpty()) {
                Utility.showToastMsg("请选择面试结果", this);
                return;
            }
            boolean isModify;
            StringBuilder result = new StringBuilder();

            // Only the first selected index is read, because of the unconditional break. An index
            // below 4 gives the fixed label. Index 4 leaves result empty, so the note is used.
            for (int i : tag_result.getSelectedList()) {
                if (i < RESULT_DATA.length - 1)
                    result.append(RESULT_DATA[i]);
                break;
            }

            // Example: with "other" chosen and a note of 60 counted characters, the 50 limit
            // rejects it; with an empty note, the first toast is shown.
            if (result.toString().isEmpty()) {
                result.append(et_result.getText().toString().trim());
                if (result.toString().isEmpty()) {
                    Utility.showToastMsg("其他面试结果请输入备注信息", this);
                    return;
                } else if (Utility.getCount(et_result) > 50) {
                    Utility.showToastMsg("备注信息不能多于50字", this);
                    return;
                }
            }

            // A send counts as a modification when the stored result is the pending one. Sending
            // pending again is then refused, so a modification has to change the value.
            isModify = PENDING_RESULT.equals(interview.getRecruiterFeedback());

            if (isModify && result.toString().equals(PENDING_RESULT)) {
                Utility.showToastMsg("请修改面试结果", this);
                return;
            }

            // The new status is COMPLETED_WAIT_FEEDBACK, or COMPLETED when the candidate already
            // gave feedback, the same rule that fillResult and handler apply.
            int value = InterviewStatus.COMPLETED_WAIT_FEEDBACK.getCode();
            String text = isModify ? "修改了面试结果" : "发送了面试结果";

            if (!Utility.isValidClickWithNetWorkAndChatCheck(this))
                return;

            // send msg to update server

            NormalProgressDialog.showLoading(this, "正在发送面试结果...", true);
            EMMessage message = EMMessage.createTxtSendMessage(text, "u" + interview.getUserUuid());

            // Set before the send so handler applies or rolls back a result rather than a cancel.
            action.set(RESULT);

            if (!TextUtils.isEmpty(interview.getUserFeedback())) {
                value = InterviewStatus.COMPLETED.getCode();
            }

            interview.setStatus(value);
            interview.setRecruiterFeedback(result.toString());
            message.setAttribute("chat_interview", JsonUtil.toJson(interview));
            message.setAttribute("chat_system", 404);
            ChatUtils.sendMessageAndWaitReceipt(message, this, handler);
        });
    }

    /**
     * Video interviews (type 1) show the video icon and hide the address. Every other type shows
     * the address.
     */
    private void initType() {
        tv_type.setText(interview.getInterviewTypeValue());
        if (interview.getInterviewType() == 1) {
            findViewById(R.id.iv_video).setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.GONE);
        } else {
            tv_address.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_video).setVisibility(View.GONE);
        }
    }

    /**
     * Valid from 16 minutes before to 121 minutes after the scheduled time. Example: scheduled at
     * 14:00 and now 13:50 gives diff of -10 minutes, which is valid; 13:40 gives -20 minutes,
     * which is rejected.
     */
    private boolean isValidInterviewTime() {
        long diff = System.currentTimeMillis() - interview.getCalenderDate().getTimeInMillis();

        return diff >= -16 * 1000 * 60 && diff <= 121 * 1000 * 60;
    }

    /**
     * Opens the chat with the candidate under id "u" plus uuid, with role 2 passed along.
     */
    private void jumpToChat() {
        Intent intent = new Intent(this, ECChatActivity.class);
        intent.putExtra("userId", "u" + interview.getUserUuid());
        intent.putExtra("name", interview.getUserName());
        intent.putExtra("role", 2);
        startActivity(intent);
    }

    /**
     * The current interview goes to the invitation screen for editing, and this screen finishes.
     */
    private void modifyInterview() {
        if (!Utility.isValidClickWithNetWorkCheck(this))
            return;
        Intent intent = new Intent(this, InterviewInvitationActivity.class);
        intent.putExtra("interview", interview);
        startActivity(intent);
        finish();
    }

    /**
     * Checks in order: no other active interview with this user, at least one open position, then
     * a local conversation. Only the last check lets the invitation screen start, and the
     * conversation missing has its own toast. The first two failures share the centered toast at
     * the end.
     */
    private void reInvite() {

        String msg = "";

        if (InterviewData.getRecruiterInterface().hasActiveInterview(interview.getUserUuid())) {
            msg = "您和" + interview.getUserName() + "还有尚未完成的面试，无法重新邀约";

        } else if (RecruiterData.INSTANCE.getOpenPositionCount() <= 0) {
            msg = "您没有开放职位，无法约面";

        } else {
            if (conversation != null) {
                Intent intent = new Intent(this, InterviewInvitationActivity.class);
                intent.putExtra("conversation", conversation);
                startActivity(intent);
                finish();
            } else
                Utility.showToastMsg("您和" + interview.getUserName() + "的聊天会话已删除，无法重新邀约", this);
            return;
        }
        Utility.showToastMsgCenter(msg, this);
    }

    /**
     * Sets up the completed and canceled states: it shows any recruiter result and user feedback,
     * offers "modify result" only while the result is pending, and offers re-invite only when a
     * conversation exists.
     */
    private void setUpCompleteButton() {
        String result = interview.getRecruiterFeedback();
        if (!TextUtils.isEmpty(result)) {
            ll_result.setVisibility(View.VISIBLE);
            tv_result.setText(result);
        }
        if (!TextUtils.isEmpty(interview.getUserFeedback())) {
            ll_feedback.setVisibility(View.VISIBLE);
            tv_feedback.setText(interview.getUserFeedback());
        }

        if (PENDING_RESULT.equals(result)) {
            bt_left.setVisibility(View.VISIBLE);
            bt_left.setText(MODIFY_RESULT);
            bt_left.setOnClickListener(view -> {
                // Preselects index 3, the pending tag, so the popup opens with the current choice.
                tag_result.getAdapter().setSelectedList(RESULT_DATA.length - 2);
                showResultPopWindow(null);
            });
        } else {
            bt_left.setVisibility(View.GONE);
        }

        bt_right.setText(RE_INVITE);
        if (conversation != null) {
            bt_right.setText(RE_INVITE);
            bt_right.setOnClickListener(view -> reInvite());
        } else {
            bt_right.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the chat directly if a recruiter conversation already exists. Otherwise it gets a chat
     * card for this position and user, sends it as a "[new greeting]" message, and lets
     * newCardHandler open the chat once the send succeeds.
     */
    public void jumpToChat(View view) {
        String userId = "u" + interview.getUserUuid();
        if (ConversationHolder.getRecruiterInstance().getConversationDataMap().get("u" + interview.getUserUuid()) == null) {
            if (!Utility.isValidClickWithNetWorkCheck(this))
                return;

            NormalProgressDialog.showLoading(this, "正在创建聊天...");
            chatCard = ChatUtils.recruiterGetChatCard(interview.getPositionId(), interview.getUserUuid(), RecruiterData.INSTANCE.getToken(), this);
            // A null card and a ClosedCard both stop here with their own toast, and each closes
            // the loading dialog that was opened just above.
            if (chatCard == null) {
                NormalProgressDialog.stopLoading();
                Utility.showToastMsg("创建聊天失败", this);
                return;
            } else if (chatCard instanceof ClosedCard) {
                NormalProgressDialog.stopLoading();
                Utility.showToastMsg("面试职位已关闭，无法继续沟通", this);
                return;
            }
            // place chat card
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat, true);
            EMMessage message = EMMessage.createTxtSendMessage("[新招呼]", userId);
            message.setAttribute("card", JsonUtil.toJson(chatCard));

            SmackClient.getInstance().smackChatManager().sendMessage(message, conversation, this, null, newCardHandler);
            return;
        }

        jumpToChat();

    }

    /**
     * Dials only when a phone number is on record and the interview allows the user's phone.
     * Either failing gives the same toast. ACTION_DIAL opens the dialer without placing the call.
     */
    public void jumpToPhone(View view) {
        if (!Utility.isValidClick())
            return;

        String phone = InterviewData.getRecruiterInterface().getUserPhone(interview.getUserUuid());
        // 获取数据中对方号码

        if (TextUtils.isEmpty(phone) || !InterviewData.getRecruiterInterface().hasInterviewAllowUserPhone(interview.getUserUuid())) {
            Utility.showToastMsg("暂不能拨打电话", this);
            return;
        }
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialIntent);
    }

    /**
     * Chooses the viewer from the text after the last dot of the resume URL. Example:
     * "...resume.png" opens ResumeImageActivity and "...resume.pdf" opens ResumeFileActivity. The
     * comparison is case-sensitive, so "JPG" goes to the file viewer.
     */
    public void jumpToResume(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this))
            return;

        String url = InterviewData.getRecruiterInterface().getResumeUrlByUserUuid(interview.getUserUuid());
        if (TextUtils.isEmpty(url)) {
            Utility.showToastMsg("尚未获得对方附件简历", this);
            return;
        }

        Intent intent;
        String ext = url.substring(url.lastIndexOf('.') + 1);
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")) {
            intent = new Intent(this, ResumeImageActivity.class);
        } else {
            intent = new Intent(this, ResumeFileActivity.class);
        }
        intent.putExtra("resumeUrl", url);
        intent.putExtra("readOnly", true);
        this.startActivity(intent);
    }

    /**
     * Opens the candidate profile with the user uuid and the position id.
     */
    public void jumpToUser(View view) {
        if (!Utility.isValidClick())
            return;

        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("uuid", interview.getUserUuid());
        intent.putExtra("positionId", interview.getPositionId());
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }

        if (isResuming.get()) {
            return;
        }

        // The layout is set and initData runs before the handlers are created. Both handlers are
        // only used by sends and popups that the user starts later.
        setContentView(R.layout.activity_boss_interview);
        initData();

        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {

                NormalProgressDialog.stopLoading();

                // Replaces the local interview with the cached copy when there is one. Because of
                // that, the success path below has to apply the new status and result again
                // instead of relying on the edits made before the send.
                Interview newInterview = InterviewData.getRecruiterInterface().getInterviews().get(interview.getId());
                if (newInterview != null)
                    interview = newInterview;

                switch (msg.what) {
                    case 0:
                        switch (action.get()) {
                            case CANCEL:
                                interview.setStatus(InterviewStatus.CANCELED.getCode());
                                dynamicInit();
                                break;
                            case RESULT:
                                EditText et_result = resultPopupView.findViewById(R.id.et_result);
                                int value = InterviewStatus.COMPLETED_WAIT_FEEDBACK.getCode();

                                if (!TextUtils.isEmpty(interview.getUserFeedback())) {
                                    value = InterviewStatus.COMPLETED.getCode();
                                }

                                StringBuilder result = new StringBuilder();

                                // Rebuilds the result exactly as bt_send did: the first selected
                                // tag, or the trimmed note for the last tag. The stored text then
                                // matches what was sent.
                                for (int i : tag_result.getSelectedList()) {
                                    if (i < RESULT_DATA.length - 1)
                                        result.append(RESULT_DATA[i]);
                                    break;
                                }

                                if (result.toString().isEmpty()) {
                                    result.append(et_result.getText().toString().trim());
                                }

                                interview.setRecruiterFeedback(result.toString());

                                interview.setStatus(value);

                                // Order matters here: fillResult sets the result text,
                                // setUpCompleteButton shows ll_result, the popup closes, and
                                // dynamicInit then resets the buttons for the new status.
                                runOnUiThread(() -> {
                                    fillResult();
                                    setUpCompleteButton();
                                    resultPopupWindow.dismiss();
                                    dynamicInit();
                                });

                                break;
                        }
                        break;
                    case -1:
                        int status;
                        String error;

                        // On failure the bundle may carry the server's current status. Any
                        // positive value that differs from the local status replaces both the
                        // status and originalStatus and updates the label.
                        status = msg.getData().getInt("interview_status", 0);
                        error = msg.getData().getString("error", "");

                        if (interview != null && status > 0 && status != interview.getStatus()) {
                            interview.setStatus(status);
                            interview.setOriginalStatus(status);
                            tv_status.setText(InterviewStatus.fromCode(interview.getStatus()).getValue());

                        }
                        // Undoes the local edit made before the send: the cancel reason or the
                        // recruiter feedback is cleared, and the result popup is closed.
                        switch (action.get()) {
                            case CANCEL:
                                interview.setCancelReason("");
                                break;
                            case RESULT:
                                interview.setRecruiterFeedback("");
                                resultPopupWindow.dismiss();
                                break;
                        }
                        // Falls back to the interview_update_from_server string resource when no
                        // error text came with the message, then reloads from the server.
                        final String errorFinal = error.isEmpty() ? getResources().getString(R.string.interview_update_from_server) : error;
                        runOnUiThread(() -> {
                            refresh();
                            Utility.showToastMsg(errorFinal, BossInterviewActivity.this);
                        });

                        break;
                }
            }
        };

        newCardHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                NormalProgressDialog.stopLoading();
                switch (msg.what) {
                    // On success the conversation is generated from the stored chatCard with role
                    // 2, the expected time and the conversation id from the bundle, and then the
                    // chat opens.
                    case 0:         // info.what=0 success
                        String convId = msg.getData().getString("conv_id");

                        MsgUtils.generateConvByCard(chatCard, 2, msg.getData().getLong("expect_new_conv_time", 0), convId);

                        jumpToChat();
                        break;
                    case -1:        // info.what=-1 fail
                        // On failure, the conversation that was created for the card message is
                        // cleared so that no empty chat remains.
                        final String userId = "u" + chatCard.getUser().getUuid();

                        EMConversation conv = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat);

                        if (conv != null)
                            conv.clear();

                        runOnUiThread(() -> Utility.showToastMsg("创建聊天失败", BossInterviewActivity.this));
                        break;
                }
            }
        };

    }

    /**
     * Asks the server for a room for this interview on a network thread, then on the UI thread
     * starts VideoTestActivity with the room id, token, recruiter name and avatar. A null or
     * non-200 response is shown through showErrorMsgByResponse.
     */
    public void onJumpToVideo(View view) {
        // Uses the same window as the start button, so a tap outside it only shows the toast.
        if (!isValidInterviewTime()) {
            Utility.showToastMsg("只可提前15分钟进入", this);
            return;
        }

        if (!Utility.isValidClickWithNetWorkCheck(this))
            return;

        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            NormalProgressDialog.showLoading(BossInterviewActivity.this, "正在获取视频面试地址...");
            ResponseBody<InterviewRoomResponse> response = InterviewApiImpl.getInstance().getInterviewRoom(interview.getId(),
                    RecruiterData.INSTANCE.getToken());
            NormalProgressDialog.stopLoading();
            runOnUiThread(() -> {
                if (response != null && response.getCode() == 200) {
                    Intent intent = new Intent(this, VideoTestActivity.class);
                    intent.putExtra("number", response.getData().getRoomId());
                    intent.putExtra("jwt", response.getData().getToken());
                    intent.putExtra("name", RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getName());
                    intent.putExtra("avatar", RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getHeadImg());
                    startActivity(intent);
                } else {
                    Utility.showErrorMsgByResponse(response, BossInterviewActivity.this);
                }
            });
        });


    }

    /**
     * Reloads the interview from the server on a network thread. On 200 it replaces the field and
     * the shared cache entry, then redraws with dynamicInit on the UI thread. A response that
     * fails the authentication check stops here.
     */
    private void refresh() {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<Interview> response = InterviewApiImpl.getInstance().getInterview(interview.getId(),
                    RecruiterData.INSTANCE.getToken());
            if (response == null || !Utility.authenticationValid(this, response.getCode()))
                return;

            if (response.getCode() == 200) {
                interview = response.getData();
                InterviewData.getRecruiterInterface().getInterviews().put(interview.getId(), interview);
                runOnUiThread(() -> {
                    dynamicInit();
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every time the screen comes back, so changes made while it was hidden are
        // shown.
        refresh();
        // Reacts only to incoming messages whose embedded interview has the same id. It then
        // refreshes and closes any open result popup or cancel dialog, because the choice being
        // made there may no longer fit the new status.
        XmppIncomingListener.getInstance(this).setInterviewListener(message -> {
            Interview newInterview = JsonUtil.getEntity(message.getStringAttribute("chat_interview", ""), Interview.class);
            if (newInterview != null && interview != null && newInterview.getId() == interview.getId()) {
                Utility.showToastMsg("面试状态已被对方更改", this);
                refresh();
                if (resultPopupWindow != null)
                    resultPopupWindow.dismiss();
                if (cancelDialog != null)
                    cancelDialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        // Removes the listener that onResume set, so messages that arrive while the screen is
        // stopped no longer reach it.
        XmppIncomingListener.getInstance(this).setInterviewListener(null);
        super.onStop();
    }

    /**
     * Does nothing for a click that Utility.isValidClick rejects. Otherwise it shows the result
     * sheet at the bottom of the root view and dims the window to 0.6, which the dismiss listener
     * restores to 1.
     */
    public void showResultPopWindow(View view) {
        if (!Utility.isValidClick())
            return;
        resultPopupWindow.showAtLocation((View) this.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        Utility.changeBackgroundAlpha(this, 0.6f);
    }
}
