/*
 * Shows a job seeker one interview invitation, loaded from the launching intent, and lets them
 * accept, reject, cancel, send feedback, ask for the result, chat, call, see the address or join a
 * video interview. Each status-changing action sets the new status on the local Interview, sends
 * the whole interview as JSON inside a chat message to the recruiter, records which action is
 * pending in action, and waits for a receipt delivered to handler, which then confirms or reloads
 * and redraws. initView and its refresh helpers derive button and section visibility from the
 * current InterviewStatus. refresh() reloads the interview from the server on a worker thread.
 * Between onResume and onStop, an XMPP listener triggers the same reload when the other side
 * changes this interview.
 */
package com.example.android.ui.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.android.listener.XmppIncomingListener;
import com.example.android.ui.AddressPathActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.android.view.EpinInfoWindowAdapter;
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
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.model.ClosedCard;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewRoomResponse;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.utils.DateUtil;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.atomic.AtomicInteger;

import org.jitsi.meet.sdk.VideoTestActivity;

import statusbar.util.StatusBarUtil;

public class UserInterviewActivity extends EpinBaseActivity {

    /**
     * Codes stored in action just before a message is sent, so the receipt handler knows which
     * status to apply; 0, the initial value of action, matches none of them.
     */
    public static final int FEEDBACK = 1;
    public static final int QUERY = 2;
    public static final int CANCEL = 3;
    public static final int REJECT = 4;
    public static final int ACCEPT = 5;

    /**
     * Created only in initData for statuses that show the map, so both stay null otherwise and
     * each lifecycle forward below checks mMapView for null.
     */
    public TextureMapView mMapView = null;
    public AMap aMap = null;

    public View cancelView;
    public AlertDialog cancelDialog;

    public Conversation conversation;

    public TextView tv_company, tv_boss, tv_position, tv_addr, tv_time, tv_status, tv_remark, tv_reason;
    public TextView tv_feedback, tv_result, tv_result_send, tv_result_query, tv_feedback_send, tv_type;
    public LinearLayout ll_note, ll_reason, ll_remark, ll_result, ll_result_content, ll_feedback, ll_feedback_content;
    public CircleImageView boss_head;
    public RoundedImageView iv_company_logo;

    public Button bt_reject, bt_accept, bt_cancel, bt_start;

    /**
     * Built by initFeedbackPopupWindow; on success the receipt handler reads the feedback text
     * back out of this view.
     */
    public View feedbackPopupView;
    public PopupWindow feedbackPopupWindow;

    /**
     * Volatile because refresh() replaces it from a thread-pool thread while the UI thread and
     * both handlers read it.
     */
    public volatile Interview interview;
    /**
     * Holds the most recent action sent and has only one slot, so a second action sent before the
     * first receipt arrives overwrites it, and the first receipt is then handled as the second
     * action.
     */
    public AtomicInteger action = new AtomicInteger(0);
    public ChatCard chatCard;
    /**
     * handler receives receipts for interview status messages, newCardHandler the outcome of the
     * greeting sent when opening a chat that does not exist yet; both are created with no looper
     * argument inside onCreate, so they run on the main thread.
     */
    public Handler handler, newCardHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports isResuming, setup stops before the layout is set and both
        // handlers stay null.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_user_interview);
        // status bar color
        StatusBarUtil.setColor(this, getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        // initData runs before the handlers exist; this works because it only installs click
        // listeners, which send messages later, after onCreate has finished.
        initData(savedInstanceState);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every receipt, success or failure, ends the loading dialog shown before the
                // send.
                NormalProgressDialog.stopLoading();
                switch (msg.what) {
                    // Failure arrives as what -1, with optional extras interview_status (the
                    // server's status code, 0 when absent) and error text.
                    case -1:
                        // Clears the text field that the failed action filled in before sending;
                        // the status that action set is left for the server reload in refresh() to
                        // replace.
                        int failedAction = action.get();
                        if (failedAction == FEEDBACK) {
                            interview.setUserFeedback("");
                        } else if (failedAction == CANCEL) {
                            interview.setCancelReason("");
                        }
                        int status = msg.getData().getInt("interview_status", 0);
                        String error = msg.getData().getString("error", "");
                        // A positive server status that differs from the local one overwrites both
                        // status and originalStatus. For example, local 2 and server 3 leave both
                        // at 3 and relabel tv_status, while 0 means the extra was absent and
                        // nothing changes.
                        if (interview != null && status > 0 && status != interview.getStatus()) {
                            //同步后的面试状态和服务器面试状态不同
                            interview.setStatus(status);
                            interview.setOriginalStatus(status);
                            tv_status.setText(InterviewStatus.fromCode(interview.getStatus()).getValue());
                        }
                        // An empty error falls back to the interview_update_from_server string
                        // resource.
                        error = error.isEmpty() ? getResources().getString(R.string.interview_update_from_server) : error;
                        // error was reassigned above, so the lambda needs a separate final copy.
                        String newError = error;
                        // refresh() reloads the interview from the server and redraws it,
                        // replacing whatever local status the failed action left behind.
                        runOnUiThread(() -> {
                            refresh();
                            Utility.showToastMsg(newError, UserInterviewActivity.this);
                        });
                        break;
                    case 0:
                        // On success (what 0), swaps in the copy cached in InterviewData under the
                        // same id when one exists, so the switch below writes the confirmed status
                        // onto the object that cache holds.
                        Interview interview1 = InterviewData.getUserInterface().getInterviews().get(interview.getId());
                        if (interview1 != null) {
                            interview = interview1;
                        }
                        // Re-applies each action's target status because the object may have just
                        // been swapped; ACCEPT and QUERY also show a confirmation dialog, and
                        // FEEDBACK redraws only the feedback section instead of calling initView.
                        switch (action.get()) {
                            case ACCEPT:
                                interview.setStatus(InterviewStatus.WAIT_INTERVIEW.getCode());
                                showAlert("面试已接受", "请准时参加面试， 祝你面试成功");
                                initView();
                                break;
                            case REJECT:
                                interview.setStatus(InterviewStatus.REJECTED.getCode());
                                initView();
                                break;
                            case QUERY:
                                interview.setStatus(InterviewStatus.COMPLETED_QUERY_RESULT.getCode());
                                showAlert("", "已发送面试结果询问请求");
                                initView();
                                break;
                            case CANCEL:
                                interview.setStatus(InterviewStatus.CANCELED.getCode());
                                initView();
                                break;
                            case FEEDBACK:
                                // Reads the untrimmed text from the popup's field, while the
                                // message that was sent carried the trimmed text.
                                EditText et_feedback = feedbackPopupView.findViewById(R.id.et_feedback);
                                String message = et_feedback.getText().toString();
                                interview.setUserFeedback(message);
                                interview.setUserFeedback(message);
                                // The interview becomes COMPLETED here only once the recruiter's
                                // feedback exists too; otherwise the status stays as the kept
                                // object holds it.
                                if (!TextUtils.isEmpty(interview.getRecruiterFeedback())) {
                                    interview.setStatus(InterviewStatus.COMPLETED.getCode());
                                    tv_status.setText(InterviewStatus.COMPLETED.getValue());
                                }
                                refreshFeedback();
                                feedbackPopupWindow.dismiss();
                                break;
                        }
                        // originalStatus tracks the last status confirmed by a receipt or by the
                        // server; initData sets its first value.
                        interview.setOriginalStatus(interview.getStatus());
                        System.out.println("设置originalStatus为" + interview.getOriginalStatus());
                        break;
                }
            }
        };

        // Receives the outcome of the greeting message sent by jumpToChat(View).
        newCardHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                NormalProgressDialog.stopLoading();
                switch (msg.what) {
                    case 0:
                        // Builds the local conversation from chatCard using the timestamp and
                        // conversation id carried in the message data (0 and null when absent),
                        // then opens the chat.
                        MsgUtils.generateConvByCard(chatCard, 1,
                                msg.getData().getLong("expect_new_conv_time", 0),
                                msg.getData().getString("conv_id"));
                        jumpToChat();
                        break;
                    case -1:
                        // Recruiter peer ids are "r" plus the recruiter uuid, the same form used
                        // for every message in this class.
                        String userId = "r" + chatCard.getRecruiter().getUuid();
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat);
                        // Clears the conversation that jumpToChat(View) created with the
                        // create-if-missing flag, so the failed greeting does not stay in it.
                        if (conversation != null) {
                            conversation.clear();
                        }
                        runOnUiThread(() -> Utility.showToastMsg("创建聊天失败", UserInterviewActivity.this));
                        break;
                }
            }
        };
    }

    /**
     * Binds the view fields, reads the Interview extra, fills the header texts, draws the
     * status-dependent parts through initView, then sets up the map and the feedback popup.
     */
    private void initData(Bundle savedInstanceState) {
        tv_status = findViewById(R.id.tv_status);
        tv_company = findViewById(R.id.tv_company);
        tv_boss = findViewById(R.id.tv_boss);
        tv_position = findViewById(R.id.tv_position);
        tv_addr = findViewById(R.id.tv_addr);
        tv_time = findViewById(R.id.tv_time);
        tv_remark = findViewById(R.id.tv_remark);
        tv_reason = findViewById(R.id.tv_reason);
        tv_result = findViewById(R.id.tv_result);
        tv_result_send = findViewById(R.id.tv_result_send);
        tv_result_query = findViewById(R.id.tv_result_query);
        tv_feedback = findViewById(R.id.tv_feedback);
        tv_feedback_send = findViewById(R.id.tv_feedback_send);
        tv_type = findViewById(R.id.tv_type);

        bt_accept = findViewById(R.id.bt_accept);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_reject = findViewById(R.id.bt_reject);
        bt_start = findViewById(R.id.bt_start);

        boss_head = findViewById(R.id.boss_head);
        iv_company_logo = findViewById(R.id.iv_company_logo);

        ll_reason = findViewById(R.id.ll_reason);
        ll_remark = findViewById(R.id.ll_remark);
        ll_note = findViewById(R.id.ll_note);
        ll_result = findViewById(R.id.ll_result);
        ll_result_content = findViewById(R.id.ll_result_content);
        ll_feedback_content = findViewById(R.id.ll_feedback_content);
        ll_feedback = findViewById(R.id.ll_feedback);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold a serialized Interview; when it is absent, interview stays null
            // and the header views keep their layout values.
            interview = (Interview) intent.getSerializableExtra("interview");
        } else {
            return;
        }
        if (interview != null) {
            // Records the loaded status as the confirmed baseline before any action changes it.
            interview.setOriginalStatus(interview.getStatus());
            conversation = ConversationHolder.getConversationById("r" + interview.getRecruiterUuid());
            Log.i("userInterview", "面试记录:" + interview);
            tv_company.setText(interview.getShortName() + "的面试邀请");
            tv_boss.setText(interview.getRecruiterName() + " · " + interview.getRecruiterDuty());
            tv_addr.setText(interview.getPosition().getAddr());
            // The position line is the position name followed by the salary text CommonUtil builds
            // from the lower salary, the upper salary and the salary month value.
            tv_position.setText(interview.getPosition().getPositionName() + ", "
                    + CommonUtil.getSalaryAndMonth(interview.getPosition().getSalaryDown(), interview.getPosition().getSalaryUp(), interview.getPosition().getSalaryMonth()));
            tv_time.setText(interview.getInterviewAt());
            System.out.println("公司logo:" + interview.getLogo());
            ImageLoaderUtils.loadLogo(interview.getLogo(), iv_company_logo);
            ImageLoaderUtils.loadHeadBoss(interview.getRecruiterHeadImg(), boss_head);
            // initView runs before the remark row is filled; this method only ever makes the
            // remark row visible, and only for a non-empty remark.
            initView();
            if (!TextUtils.isEmpty(interview.getRemark())) {
                tv_remark.setText(interview.getRemark());
                ll_remark.setVisibility(View.VISIBLE);
            }
        }
        // The map is built only for statuses before the interview: WAIT_INTERVIEW, WAIT_ACCEPT and
        // UPCOMING; any other status hides its container. For video interviews, initView has
        // already hidden the container through refreshInterviewType, but the map is still created.
        if (aMap == null) {
            InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
            if (status == InterviewStatus.WAIT_INTERVIEW || status == InterviewStatus.WAIT_ACCEPT || status == InterviewStatus.UPCOMING) {
                mMapView = findViewById(R.id.map);
                aMap = mMapView.getMap();
                // The map view receives onCreate with the saved state here; onResume, onPause and
                // onDestroy below forward the rest of its lifecycle.
                mMapView.onCreate(savedInstanceState);
                LatLng latLng = new LatLng(Double.valueOf(interview.getPosition().getLatitude()), Double.valueOf(interview.getPosition().getLongitude()));
                // The map is a static preview: gestures and zoom buttons are off, the camera sits
                // at zoom 14 on the position, and a tap opens the address screen through
                // jumpToAddress, which ignores its view argument.
                aMap.getUiSettings().setLogoBottomMargin(-50);
                aMap.getUiSettings().setAllGesturesEnabled(false);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                aMap.setInfoWindowAdapter(new EpinInfoWindowAdapter(this));
                // The marker uses the locate bitmap from resources, is placed at the position's
                // coordinates, and cannot be dragged.
                Marker marker = aMap.addMarker(new MarkerOptions().
                        icon(BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.locate))).position(latLng)
                );
                marker.setDraggable(false);
                marker.setVisible(true);
                aMap.setOnMapClickListener(l -> jumpToAddress(null));
            } else {
                findViewById(R.id.ll_map).setVisibility(View.GONE);
            }
        }
        initFeedbackPopupWindow();
    }

    /**
     * Builds the bottom feedback popup; its height is three eighths of the display height, so a
     * 1920 px display gives 1920 * 3 / 8 = 720 px.
     */
    private void initFeedbackPopupWindow() {
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        feedbackPopupView = getLayoutInflater().inflate(R.layout.pop_interview_feedback, null);
        feedbackPopupWindow = new PopupWindow(feedbackPopupView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 3 / 8);
        // Adjust-resize input mode together with focusable lets the text field take the keyboard
        // while the popup is shown.
        feedbackPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        feedbackPopupWindow.setOutsideTouchable(false);
        feedbackPopupWindow.setFocusable(true);
        feedbackPopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        feedbackPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        // Dismissal restores full window opacity, undoing the 0.6 dim applied by
        // showFeedbackPopupWindow.
        feedbackPopupWindow.setOnDismissListener(() -> Utility.changeBackgroundAlpha(UserInterviewActivity.this, 1f));
        Button bt_send = feedbackPopupView.findViewById(R.id.bt_send);
        EditText et_feedback = feedbackPopupView.findViewById(R.id.et_feedback);
        TextView tv_count = feedbackPopupView.findViewById(R.id.tv_count);

        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter turns red at 0 or above 50 as measured by Utility.getCount, the same
                // limit the send button enforces.
                int count = Utility.getCount(et_feedback);
                tv_count.setText(count + "");
                tv_count.setTextColor(count > 50 || count == 0 ? Color.RED : getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Send validates in order: the trimmed text must be non-empty, the counted length at most
        // 50, then the network and chat check. Only after all three pass is the interview changed
        // and sent; for example, five spaces trim to empty and are refused.
        bt_send.setOnClickListener(v -> {
            String message = et_feedback.getText().toString().trim();
            if (message.isEmpty()) {
                Utility.showToastMsg("面试反馈不能为空", UserInterviewActivity.this);
                return;
            }
            int count = Utility.getCount(et_feedback);
            if (count > 50) {
                Utility.showToastMsg("面试反馈不能多于50个字", UserInterviewActivity.this);
                return;
            }
            if (!Utility.isValidClickWithNetWorkAndChatCheck(this)) return;
            // Status and feedback are set before sending so the JSON in the message carries them;
            // system code 405 marks a feedback message.
            interview.setStatus(InterviewStatus.COMPLETED.getCode());
            interview.setUserFeedback(message);
            EMMessage msg = EMMessage.createTxtSendMessage("发送了面试反馈", "r" + interview.getRecruiterUuid());
            msg.setAttribute("chat_interview", JsonUtil.toJson(interview));
            msg.setAttribute("chat_system", 405);
            // action is set before sending so the receipt handler takes the FEEDBACK branch.
            action.set(FEEDBACK);
            NormalProgressDialog.showLoading(UserInterviewActivity.this, "正在发送...");
            ChatUtils.sendMessageAndWaitReceipt(msg, this, handler);
        });
    }

    /**
     * Redraws the status-dependent parts of the screen from interview; it runs on load, after a
     * successful receipt and after a server reload.
     */
    private void initView() {
        InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
        // Scheduled statuses show the interview time plus a suffix; every other status shows its
        // label from InterviewStatus.
        String text = status == InterviewStatus.WAIT_INTERVIEW || status == InterviewStatus.UPCOMING ?
                interview.getInterviewAt() + "面试" : InterviewStatus.fromCode(interview.getStatus()).getValue();
        tv_status.setText(text);
        // This is the only place the reason row's visibility is set, and only to visible, so it
        // stays shown if the status later leaves CANCELED.
        if (status == InterviewStatus.CANCELED) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText("取消原因: " + interview.getCancelReason());
        }
        refreshButtonsAndNotes();
        refreshResult();
        refreshFeedback();
        refreshInterviewType();
        // interview type 1: video interview
        if (interview.getInterviewType() == 1) {
            // The start button's background reflects whether now is inside the entry window,
            // whether or not the button ends up visible.
            boolean isValidTime = isValidInterviewTime();
            bt_start.setBackground(getDrawable(isValidTime ? R.drawable.bt_green_enabled_selector : R.drawable.bt_green_disabled));
            // && binds tighter than ||, so UPCOMING and WAIT_INTERVIEW show the button at any
            // time, while the two completed statuses show it only inside the window; for example,
            // COMPLETED_WAIT_RESULT three hours after the start hides it.
            if (status == InterviewStatus.UPCOMING || status == InterviewStatus.WAIT_INTERVIEW || (status == InterviewStatus.COMPLETED_WAIT_RESULT ||
                    status == InterviewStatus.COMPLETED_QUERY_RESULT) && isValidTime
            ) {
                bt_start.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached for non-video interviews and for video ones that fail the conditions above.
        bt_start.setVisibility(View.GONE);
    }

    /**
     * True from 16 minutes before the scheduled start until 121 minutes after it. duration is now
     * minus start, so with a 10:00 start, 09:50 gives -10 minutes (allowed) and 09:40 gives -20
     * minutes (refused).
     */
    private boolean isValidInterviewTime() {
        long duration = System.currentTimeMillis() - interview.getCalenderDate().getTimeInMillis();
        return duration >= -16 * 60 * 1000 && duration <= 121 * 60 * 1000;
    }

    /**
     * Chooses one of three layouts: WAIT_ACCEPT shows the note with reject and accept;
     * WAIT_INTERVIEW and UPCOMING show only cancel; any other status hides all four and the map
     * container.
     */
    private void refreshButtonsAndNotes() {
        InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
        boolean canCancel = status == InterviewStatus.WAIT_INTERVIEW || status == InterviewStatus.UPCOMING;
        boolean canAccept = status == InterviewStatus.WAIT_ACCEPT;
        if (canAccept) {
            ll_note.setVisibility(View.VISIBLE);
            bt_reject.setVisibility(View.VISIBLE);
            bt_accept.setVisibility(View.VISIBLE);
            bt_cancel.setVisibility(View.GONE);
        } else if (canCancel) {
            ll_note.setVisibility(View.GONE);
            bt_reject.setVisibility(View.GONE);
            bt_accept.setVisibility(View.GONE);
            bt_cancel.setVisibility(View.VISIBLE);
        } else {
            ll_note.setVisibility(View.GONE);
            bt_reject.setVisibility(View.GONE);
            bt_accept.setVisibility(View.GONE);
            bt_cancel.setVisibility(View.GONE);
            findViewById(R.id.ll_map).setVisibility(View.GONE);
        }
    }

    /**
     * The feedback section appears only when the status reports isTimeUp; inside it, empty user
     * feedback shows the send prompt, otherwise the feedback text itself.
     */
    private void refreshFeedback() {
        InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
        boolean isTimeUp = status.isTimeUp();
        if (isTimeUp) {
            ll_feedback.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(interview.getUserFeedback())) {
                ll_feedback_content.setVisibility(View.GONE);
                tv_feedback_send.setVisibility(View.VISIBLE);
            } else {
                ll_feedback_content.setVisibility(View.VISIBLE);
                tv_feedback_send.setVisibility(View.GONE);
                tv_feedback.setText(interview.getUserFeedback());
                tv_feedback.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
            }
        } else {
            ll_feedback.setVisibility(View.GONE);
        }
    }

    /**
     * Video interviews (type 1) hide the address and map rows and show a video icon after the type
     * label; other types show the address row only in the three pre-interview statuses and never
     * hide it here.
     */
    private void refreshInterviewType() {
        tv_type.setText(interview.getInterviewTypeValue());
        if (interview.getInterviewType() == 1) {
            findViewById(R.id.ll_address).setVisibility(View.GONE);
            findViewById(R.id.ll_map).setVisibility(View.GONE);
            Drawable drawable = getDrawable(R.mipmap.vedio);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_type.setCompoundDrawables(null, null, drawable, null);
        } else {
            InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
            if (status == InterviewStatus.WAIT_INTERVIEW || status == InterviewStatus.WAIT_ACCEPT ||
                    status == InterviewStatus.UPCOMING
            ) {
                findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
            }
            tv_type.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The result section is shown only when isTimeUp. If recruiter feedback exists, it shows that
     * text. Otherwise COMPLETED_QUERY_RESULT shows the already-asked note, and other statuses show
     * the ask prompt.
     */
    private void refreshResult() {
        InterviewStatus status = InterviewStatus.fromCode(interview.getStatus());
        boolean isTimeUp = status.isTimeUp();
        if (isTimeUp) {
            ll_result.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(interview.getRecruiterFeedback())) {
                if (status == InterviewStatus.COMPLETED_QUERY_RESULT) {
                    //已询问结果
                    ll_result_content.setVisibility(View.VISIBLE);
                    tv_result_query.setVisibility(View.VISIBLE);
                    tv_result_send.setVisibility(View.GONE);
                } else {
                    //未询问结果
                    ll_result_content.setVisibility(View.GONE);
                    tv_result_send.setVisibility(View.VISIBLE);
                }
            } else {
                ll_result_content.setVisibility(View.VISIBLE);
                tv_result_query.setVisibility(View.GONE);
                tv_result_send.setVisibility(View.GONE);
                tv_result.setText(interview.getRecruiterFeedback());
                tv_result.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
            }
        } else {
            ll_result.setVisibility(View.GONE);
        }
    }

    /**
     * Accept sets WAIT_INTERVIEW and visibleUserPhone 1 on the local interview so the JSON sent
     * under code 401 carries both, then waits for the receipt in handler.
     */
    public void acceptInterview(View view) {
        if (!Utility.isValidClickWithNetWorkAndChatCheck(this)) return;
        interview.setStatus(InterviewStatus.WAIT_INTERVIEW.getCode());
        interview.setVisibleUserPhone(1);
        EMMessage msg = EMMessage.createTxtSendMessage("接受了面试邀请", "r" + interview.getRecruiterUuid());
        msg.setAttribute("chat_interview", JsonUtil.toJson(interview));
        msg.setAttribute("chat_system", 401);
        action.set(ACCEPT);
        NormalProgressDialog.showLoading(UserInterviewActivity.this, "正在发送...");
        ChatUtils.sendMessageAndWaitReceipt(msg, this, handler);
    }

    /**
     * Reject follows the same steps as accept, with status REJECTED and code 402.
     */
    public void rejectInterview(View view) {
        if (!Utility.isValidClickWithNetWorkAndChatCheck(this)) return;
        interview.setStatus(InterviewStatus.REJECTED.getCode());
        EMMessage msg = EMMessage.createTxtSendMessage("拒绝了面试邀请", "r" + interview.getRecruiterUuid());
        msg.setAttribute("chat_interview", JsonUtil.toJson(interview));
        msg.setAttribute("chat_system", 402);
        action.set(REJECT);
        NormalProgressDialog.showLoading(UserInterviewActivity.this, "正在发送...");
        ChatUtils.sendMessageAndWaitReceipt(msg, this, handler);
    }

    public void cancelInterview(View view) {
        // Cancellation is refused while the minute gap to the interview date is under 180: a gap
        // of 179 is refused, while 180 goes on to the network check and the reason dialog.
        if (DateUtil.getMinuteGapFromCurrent(interview.getDate()) < 180L) {
            Utility.showToastMsg("面试前3小时内不能取消面试", UserInterviewActivity.this);
            return;
        }
        if (!Utility.isValidClickWithNetWorkAndChatCheck(this)) return;
        // A new dialog view is inflated on each call; cancelDialog keeps the latest one so the
        // XMPP listener set in onResume can dismiss it.
        cancelView = View.inflate(this, R.layout.alert_interview_cancel, null);
        EditText et_reason = cancelView.findViewById(R.id.et_reason);
        TextView tv_cancel = cancelView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = cancelView.findViewById(R.id.tv_confirm);
        TextView tv_count = cancelView.findViewById(R.id.tv_count);
        et_reason.requestFocus();

        cancelDialog = new AlertDialog.Builder(this)
                .setView(cancelView)
                .create();
        Window window = cancelDialog.getWindow();
        // Keeps the keyboard open while the dialog shows, matching the focus requested on the
        // reason field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        cancelDialog.show();

        // Confirm accepts 5 to 20 characters by String.length. On success, status and reason are
        // set, the message goes out under code 403, and the dialog closes without waiting for the
        // receipt.
        tv_confirm.setOnClickListener(v -> {
            int count = et_reason.getText().toString().length();
            if (count >= 5 && count <= 20) {
                interview.setStatus(InterviewStatus.CANCELED.getCode());
                interview.setCancelReason(et_reason.getText().toString());
                EMMessage msg = EMMessage.createTxtSendMessage("取消了面试邀请", "r" + interview.getRecruiterUuid());
                msg.setAttribute("chat_interview", JsonUtil.toJson(interview));
                msg.setAttribute("chat_system", 403);
                action.set(CANCEL);
                NormalProgressDialog.showLoading(UserInterviewActivity.this, "正在发送...");
                ChatUtils.sendMessageAndWaitReceipt(msg, this, handler);
                cancelDialog.dismiss();
            } else {
                Utility.showToastMsg("取消面试原因字数需要在5-20字之间", UserInterviewActivity.this);
            }
        });

        tv_cancel.setOnClickListener(v -> cancelDialog.dismiss());

        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int count = Utility.getCount(et_reason);
                tv_count.setTextColor(count < 5 || count > 20 ? getResources().getColor(com.hyphenate.easeui.R.color.colorRed) : getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                tv_count.setText(String.valueOf(count));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Opens the chat with the recruiter. If ConversationHolder has no conversation for the peer,
     * it first gets a chat card: null means failure, and a ClosedCard means the position is
     * closed. Otherwise a greeting carrying the card as JSON is sent, and newCardHandler opens the
     * chat on success. An existing conversation opens directly.
     */
    public void jumpToChat(View view) {
        String userId = "r" + interview.getRecruiterUuid();
        if (ConversationHolder.getUserInstance().getConversationDataMap().get(userId) == null) {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            NormalProgressDialog.showLoading(UserInterviewActivity.this, "正在创建聊天...");
            chatCard = ChatUtils.userGetChatCard(interview.getPositionId(), interview.getRecruiterUuid(), this);
            if (chatCard == null) {
                NormalProgressDialog.stopLoading();
                Utility.showToastMsg("创建聊天失败", UserInterviewActivity.this);
                return;
            }
            if (chatCard instanceof ClosedCard) {
                NormalProgressDialog.stopLoading();
                Utility.showToastMsg("面试职位已关闭，无法继续沟通", UserInterviewActivity.this);
                return;
            }
            // The true argument creates the conversation if it is missing; newCardHandler clears
            // it again when the send fails.
            EMConversation eConv = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat, true);
            EMMessage msg = EMMessage.createTxtSendMessage("[新招呼]", userId);
            msg.setAttribute("card", JsonUtil.toJson(chatCard));
            SmackClient.getInstance().smackChatManager().sendMessage(msg, eConv, this, null, newCardHandler);
        } else {
            jumpToChat();
        }
    }

    public void jumpToPosition(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) return;
        // The detail screen receives only the position id, under key id.
        Intent intent = new Intent(this, JobDetailActivity.class);
        intent.putExtra("id", interview.getPositionId());
        startActivity(intent);
    }

    public void jumpToAddress(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) return;
        // Passes the address text and the position's coordinates under address, latitude and
        // longitude; the view argument is unused, which lets the map click pass null.
        Intent intent = new Intent(this, AddressPathActivity.class);
        intent.putExtra("address", interview.getPosition().getAddr());
        intent.putExtra("latitude", interview.getPosition().getLatitude());
        intent.putExtra("longitude", interview.getPosition().getLongitude());
        startActivity(intent);
    }

    public void showFeedbackPopupWindow(View view) {
        // Shows the popup at the bottom of the root view and dims the window to 0.6; the popup's
        // dismiss listener restores it.
        feedbackPopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        Utility.changeBackgroundAlpha(UserInterviewActivity.this, 0.6f);
    }

    public void jumpToPhone(View view) {
        // ACTION_DIAL only fills in the dialer and places no call; an empty recruiter phone stops
        // with a toast instead.
        String phone = interview.getRecruiterPhone();
        if (TextUtils.isEmpty(phone)) {
            Utility.showToastMsg("尚未获得对方电话号码", this);
            return;
        }
        Uri uri = Uri.parse("tel:" + phone);
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, uri);
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentPhone);
    }

    public void onRequestResult(View view) {
        // The negated minute gap must reach 1440 (24 hours): a gap of -600 gives 600 and is
        // refused, while -1500 gives 1500 and proceeds.
        if (-DateUtil.getMinuteGapFromCurrent(interview.getDate()) < 1440) {
            Utility.showToastMsg("面试完成后24小时才能询问面试结果", UserInterviewActivity.this);
            return;
        }
        if (!Utility.isValidClickWithNetWorkAndChatCheck(this)) return;
        // Asking for the result sets COMPLETED_QUERY_RESULT before sending under code 406; the
        // handler re-applies it and shows a confirmation once the receipt arrives.
        interview.setStatus(InterviewStatus.COMPLETED_QUERY_RESULT.getCode());
        EMMessage msg = EMMessage.createTxtSendMessage("询问了面试结果", "r" + interview.getRecruiterUuid());
        msg.setAttribute("chat_interview", JsonUtil.toJson(interview));
        msg.setAttribute("chat_system", 406);
        action.set(QUERY);
        NormalProgressDialog.showLoading(UserInterviewActivity.this, "正在发送...");
        ChatUtils.sendMessageAndWaitReceipt(msg, this, handler);
    }

    /**
     * Opens the chat screen with the recruiter's peer id, name and role 1.
     */
    private void jumpToChat() {
        Intent intent = new Intent(UserInterviewActivity.this, ECChatActivity.class);
        intent.putExtra("userId", "r" + interview.getRecruiterUuid());
        intent.putExtra("name", interview.getRecruiterName());
        intent.putExtra("role", 1);
        startActivity(intent);
    }

    public void onJumpToVideo(View view) {
        // Joining is allowed only inside isValidInterviewTime's window; the room lookup runs on a
        // network pool thread, and only the result handling returns to the UI thread.
        if (!isValidInterviewTime()) {
            Utility.showToastMsg("只可提前15分钟进入", this);
            return;
        }
        if (!Utility.isValidClickWithNetWorkCheck(this)) return;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            NormalProgressDialog.showLoading(UserInterviewActivity.this, "正在获取视频面试地址...");
            ResponseBody<InterviewRoomResponse> responseBody = InterviewApiImpl.getInstance().getInterviewRoom(interview.getId(), UserData.INSTANCE.getToken());
            NormalProgressDialog.stopLoading();
            runOnUiThread(() -> {
                // A response with code 200 starts the video screen with the room id, its token,
                // and the user's own name and avatar; any other result, including null, goes to
                // showErrorMsgByResponse.
                if (responseBody != null && responseBody.getCode() == 200) {
                    Intent intent = new Intent(UserInterviewActivity.this, VideoTestActivity.class);
                    intent.putExtra("number", responseBody.getData().getRoomId());
                    intent.putExtra("jwt", responseBody.getData().getToken());
                    intent.putExtra("name", UserData.INSTANCE.getUser().getUserInfo().getName());
                    intent.putExtra("avatar", UserData.INSTANCE.getUser().getUserInfo().getHeadImg());
                    startActivity(intent);
                } else {
                    Utility.showErrorMsgByResponse(responseBody, UserInterviewActivity.this);
                }
            });
        });
    }


    /**
     * Fetches the interview by id on a network pool thread. On code 200 it replaces interview,
     * stores the copy in InterviewData's map under its id (the same cache the success handler
     * reads), and redraws on the UI thread. Other codes that pass the authentication check end
     * without any change.
     */
    private void refresh() {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<Interview> interviewResponseBody = InterviewApiImpl.getInstance().getInterview(interview.getId(), UserData.INSTANCE.getToken());
            // A missing response or an invalid login ends the refresh here.
            if (interviewResponseBody == null || !Utility.authenticationValid(UserInterviewActivity.this, interviewResponseBody.getCode()))
                return;
            if (interviewResponseBody.getCode() == 200) {
                interview = interviewResponseBody.getData();
                InterviewData.getUserInterface().getInterviews().put(interview.getId(), interview);
                runOnUiThread(this::initView);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Reloads on every resume, including the first, so the screen follows the server even when
        // the intent's copy is outdated.
        refresh();
        // The listener reacts only to messages with a non-empty chat_interview attribute whose
        // parsed id matches this interview; it then reloads and closes the feedback popup and the
        // cancel dialog, so no outdated form stays open.
        XmppIncomingListener.getInstance(this).setInterviewListener(message -> {
            String interviewStr = message.getStringAttribute("chat_interview", "");
            if (!interviewStr.isEmpty()) {
                Interview tmp = JsonUtil.getEntity(interviewStr, Interview.class);
                if (tmp == null || interview == null || tmp.getId() != interview.getId()) return;
                Utility.showToastMsg("面试状态已被对方更改", this);
                refresh();
                if (feedbackPopupWindow != null) feedbackPopupWindow.dismiss();
                // Reads the field once into a local, so the null check and the dismiss use the
                // same dialog.
                AlertDialog cancelDialog = this.cancelDialog;
                if (cancelDialog != null) cancelDialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        // Removing the listener before super.onStop ends updates while the screen is not visible;
        // onResume installs it again.
        XmppIncomingListener.getInstance(this).setInterviewListener(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroys the map view before the activity, ending the lifecycle forwarded since
        // initData; mMapView is null when the map was never built.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a dialog with the given title and message; the rounded white background is applied to
     * its window after show().
     */
    private void showAlert(String title, String question) {
        Dialog dialog = new EaseAlertDialog(this, title, question, null,
                null, false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
    }
}
