/*
 * Completes an SMS-code login for the phone number passed in the "mobile" extra. The screen shows
 * the number's last four digits, drives a resend countdown through CodeVerificationTimerManager,
 * and lets the user request a new code once the timer reports -1. When the code view completes
 * with four characters, pageJump posts the number and code on a network thread, saves the returned
 * uuid, token, role and mobile in shared preferences, loads the user or recruiter profile if none
 * is cached, and opens a screen chosen from the role and profile status on a cleared task. A
 * failed login shows the response's error and empties the code field.
 */
package com.example.android.ui.user;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.boss.BossInfoActivity;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.boss.CompanyAuditActivity;
import com.example.android.ui.boss.CompanyAuditFailedActivity;
import com.example.android.ui.boss.PositionPostActivity;
import com.example.android.utils.CodeVerificationTimerManager;
import com.example.android.utils.Utility;
import com.example.android.view.VerificationCodeView;
import com.hyphenate.common.api.LoginApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.SMSRequest;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.CommonUtils;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.R;
import com.wang.avi.AVLoadingIndicatorView;

public class CodeVerifyActivity extends EpinBaseActivity {
    /**
     * Label for the resend control; onCountDown appends the remaining seconds to it.
     */
    public static final String RESEND = "重新发送";

    public String mobile;
    public TextView tv_msg;
    public TextView tv_time;
    /**
     * Latest text from the code view, updated on every change and sent by pageJump as the verify
     * code.
     */
    public String code;

    public Button bt_return;
    public VerificationCodeView codeView;
    public AVLoadingIndicatorView avResending;

    public ClipboardManager mClipboardManager;
    public ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;

    /**
     * Takes mobile from the extras bundle; onCreate later calls mobile.length(), so callers must
     * supply this extra.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mobile = bundle.getString("mobile");
        }
    }

    /**
     * Shows the remaining seconds, e.g. 42 gives "重新发送 (42)s", and disables clicks so no resend
     * starts mid-countdown.
     */
    private void onCountDown(long second) {
        tv_time.setVisibility(View.VISIBLE);
        avResending.setVisibility(View.GONE);
        tv_time.setText(RESEND + " (" + second +  ")s");
        tv_time.setClickable(false);
        tv_time.setTextColor(getResources().getColor(R.color.colorGrey));
    }

    /**
     * Restores the plain label, makes it clickable again and colours it green so the user can ask
     * for another code.
     */
    private void onResendable() {
        tv_time.setVisibility(View.VISIBLE);
        avResending.setVisibility(View.GONE);
        tv_time.setText(RESEND);
        tv_time.setClickable(true);
        tv_time.setTextColor(getResources().getColor(R.color.colorDarkGreen));
    }

    /**
     * Swaps the label for a spinner while a resend is in flight; onCountDown or onResendable
     * brings the label back.
     */
    private void onResending() {
        avResending.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断是否能继续执行
        if (isResuming.get()) {
            return;
        }

        setContentView(com.example.jobAndroid.R.layout.activity_code_verify);

        initData();

        bt_return = (Button) findViewById(com.example.jobAndroid.R.id.bt_return);
        tv_msg = (TextView) findViewById(com.example.jobAndroid.R.id.tv_msg);
        codeView = (VerificationCodeView) findViewById(com.example.jobAndroid.R.id.vc_code);
        avResending = (AVLoadingIndicatorView) findViewById(com.example.jobAndroid.R.id.av_resending);

        // Focuses the code view and asks for the soft keyboard with a 500 ms argument so the user
        // can type at once.
        codeView.requestFocus();
        codeView.setFocusableInTouchMode(true);
        codeView.setFocusable(true);
        Utility.showSoftBoard(this, 500L);

        tv_time = (TextView) findViewById(com.example.jobAndroid.R.id.tv_time);
        // Resend handler; it returns early when Utility.isValidClickWithNetWorkCheck rejects the
        // click, so no spinner or request starts.
        tv_time.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            onResending();
            // The SMS request runs on the network pool, and every UI change it makes goes back
            // through runOnUiThread.
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                RequestInfo<SMSRequest> smsRequestRequestInfo = new RequestInfo<>();
                long timestamp = System.currentTimeMillis();
                SMSRequest sMSRequest = new SMSRequest();
                sMSRequest.setMobile(mobile);
                sMSRequest.setTimestamp(timestamp);
                // The signature is the MD5 of a fixed prefix followed by the same timestamp set in
                // the request, so both must come from one currentTimeMillis value.
                sMSRequest.setSignature(CommonUtils.md5("diordna" + timestamp));
                smsRequestRequestInfo.setRequestBody(sMSRequest);
                ResponseBody responseBody = LoginApiImpl.getInstance().postSMSCode(smsRequestRequestInfo, this);
                // A code rejected by Utility.authenticationValid ends the task here, before either
                // branch below runs.
                if (!Utility.authenticationValid(this, responseBody.getCode())) {
                    return;
                }
                if (responseBody.getCode() == 200) {
                    runOnUiThread(() -> {
                        Utility.showToastMsg("短信验证码已重新发送至你的手机", this);
                        // Restarts the timer for this number; its callback gets the seconds left,
                        // or -1 once resending is allowed.
                        CodeVerificationTimerManager.INSTANCE.onCountDownStart(mobile, aLong -> {
                            if (aLong == -1L) {
                                onResendable();
                            } else {
                                onCountDown(aLong);
                            }
                        });
                    });
                } else {
                    runOnUiThread(() -> {
                        Utility.showErrorMsgByResponse(responseBody, this);
                        // On a failed resend the control becomes clickable again at once instead
                        // of counting down.
                        onResendable();
                    });
                }
            });
        });

        // Keeps the last four digits for display, e.g. a number ending in 5678 gives "5678";
        // numbers shorter than four characters show none.
        String endCode = "";
        if (mobile.length() >= 4) {
            endCode = mobile.substring(mobile.length()-4);
        }
        final String finalEndCode = endCode;
        bt_return.setOnClickListener(view -> finish());
        tv_msg.setText("已向您的手机" + finalEndCode + "发送验证码");
        // Starts the countdown on entry with the same callback as the resend path, so the label
        // follows the timer from the first frame.
        CodeVerificationTimerManager.INSTANCE.onCountDownStart(mobile, aLong -> {
            if (aLong == -1L) {
                onResendable();
            } else {
                onCountDown(aLong);
            }
        });

        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {

            @Override
            public void onTextChange(View view, String content) {
                // Tracking every change keeps code current even if content is later cleared or
                // edited.
                code = content;
            }

            @Override
            public void onComplete(View view, String content) {
                // Only a four-character code triggers a login attempt; shorter or longer input is
                // ignored.
                if (code != null && code.length() == 4){
                    pageJump(view);
                }
            }
        });
    }

    /**
     * Runs the login on the network pool, then chooses and starts the next screen; the loading
     * dialog opened here is stopped on every return path of the task.
     */
    public void pageJump(View v){
        // 防止暴击
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        NormalProgressDialog.showLoading(CodeVerifyActivity.this, "正在登录...", true);
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo requestInfo = new RequestInfo<>();
            // Builds the JSON body by string concatenation, producing {"mobile":
            // "<mobile>","verifyCode":"<code>"}.
            String body = "{"+"\"mobile\": "+"\""+mobile+"\","+"\"verifyCode\":" + "\"" + code + "\"" + "}";
            requestInfo.setRequestBody(body);
            ResponseBody login = LoginApiImpl.getInstance().postSMSCodeLogin(requestInfo);
            if (!Utility.authenticationValid(this, login.getCode())) {
                NormalProgressDialog.stopLoading(); return;
            }
            if (login != null && login.getCode() == 200) {
                LoginResponse response = (LoginResponse) login.getData();
                // These "latest…" keys let later screens read the session's uuid, token, role and
                // number.
                SharedPreUtil.putString(CodeVerifyActivity.this, "latestUuid", response.getUuid());
                SharedPreUtil.putString(CodeVerifyActivity.this, "latestToken", response.getToken());
                SharedPreUtil.putInt(CodeVerifyActivity.this, "latestIdentity", response.getCurrentRole());

                /**
                 * ---------------------------------------主页跳转逻辑--------------------------------------
                 */
                Intent intent = null;
                // The role chooses the branch: 1 for a job seeker, 2 for a recruiter, anything
                // else opens ChangeTypeActivity.
                int identity = response.getCurrentRole();

                SharedPreUtil.putString(CodeVerifyActivity.this, "latestMobile", mobile);
                Log.i("短信验证码登录成功", "uuid=" + response.getUuid()
                        + ",角色=" + identity + ",电话=" + mobile);

                switch (identity) {
                    // 用户
                    case 1:
                        // A cached user is reused; otherwise it is fetched with the new uuid and
                        // token, given the token and cached for later screens.
                        User user = UserData.INSTANCE.getUser();
                        if (user == null) {
                            ResponseBody userRequestBody = UserApiImpl.getInstance().getUser(response.getUuid(), response.getToken());
                            // A null body skips the authentication check and falls through to the
                            // error branch, where the error message is built from that null body.
                            if (userRequestBody != null && !Utility.authenticationValid(this, userRequestBody.getCode())) {
                                NormalProgressDialog.stopLoading(); return;
                            }
                            if (userRequestBody == null || userRequestBody.getCode() != 200) {
                                NormalProgressDialog.stopLoading();
                                runOnUiThread(() -> Utility.showErrorMsgByResponse(userRequestBody, this));
                                return;
                            }
                            user = (User) userRequestBody.getData();
                            user.setToken(response.getToken());
                            UserData.INSTANCE.setUser(user);
                        }

                        // 单独管理上传状态
                        if (user.getInfoStatus() == 100) {
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                        } else {
                            // A locally stored step under "user_reg_status_" plus the profile uuid
                            // wins over the server status, and -2 marks it absent; e.g. a stored 4
                            // opens JobDesireActivity even when the server reports 1.
                            int userAuditStatus = SharedPreUtil.getInt(CodeVerifyActivity.this, "user_reg_status_" + user.getUserInfo().getUuid(), -2);
                            if (userAuditStatus == -2) {
                                userAuditStatus = user.getInfoStatus();
                            }
                            switch (userAuditStatus) {
                                case -1:
                                    intent = new Intent(CodeVerifyActivity.this, UserInfoActivity.class);
                                    break;
                                case 1:
                                    // Students, and users whose work-year text is a suffix of the
                                    // literal, go to education first; everyone else goes to work
                                    // experience.
                                    if (UserData.INSTANCE.getUser().getUserInfo().getIdentity() == UserRole.STUDENT.getCode() || "无工作经历".endsWith(UserData.INSTANCE.getUser().getUserInfo().getWorkYear())) {
                                        intent = new Intent(CodeVerifyActivity.this, EducationActivity.class);
                                    } else {
                                        intent = new Intent(CodeVerifyActivity.this, WorkExperienceActivity.class);
                                    }
                                    break;
                                case 2:
                                    intent = new Intent(CodeVerifyActivity.this, EducationActivity.class);
                                    break;
                                case 4:
                                    intent = new Intent(CodeVerifyActivity.this, JobDesireActivity.class);
                                    break;
                                default:
                                    intent = new Intent(getApplicationContext(), ChangeTypeActivity.class);
                                    break;
                            }
                        }
                        break;
                    // 企业
                    case 2:
                        Recruiter recruiter = RecruiterData.INSTANCE.getRecruiter();
                        if (recruiter == null) {
                            ResponseBody recruiterRequestBody = RecruiterApiImpl.getInstance().getRecruiter(response.getUuid(), response.getToken());
                            if (recruiterRequestBody != null && !Utility.authenticationValid(this, recruiterRequestBody.getCode())) {
                                NormalProgressDialog.stopLoading(); return;
                            }
                            if (recruiterRequestBody == null || recruiterRequestBody.getCode() != 200) {
                                NormalProgressDialog.stopLoading();
                                runOnUiThread(() -> Utility.showErrorMsgByResponse(recruiterRequestBody, this));
                                return;
                            }
                            recruiter = (Recruiter) recruiterRequestBody.getData();
                            recruiter.setToken(response.getToken());
                            RecruiterData.INSTANCE.setRecruiter(recruiter);
                        }

                        // 单独管理上传状态
                        switch (recruiter.getInfoStatus()) {
                            case -1:
                                intent = new Intent(getApplicationContext(), CompanyAuditFailedActivity.class);
                                break;
                            case 0:
                                intent = new Intent(getApplicationContext(), BossInfoActivity.class);
                                break;
                            case 1:
                                intent = new Intent(getApplicationContext(), PositionPostActivity.class);
                                break;
                            case 2:
                                intent = new Intent(getApplicationContext(), CompanyAuditActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                break;
                            case 3:
                                intent = new Intent(getApplicationContext(), BossMainActivity.class);
                                break;
                            default:
                                intent = new Intent(getApplicationContext(), BossInfoActivity.class);
                                break;
                        }
                        break;
                    default:
                        intent = new Intent(CodeVerifyActivity.this, ChangeTypeActivity.class);
                        break;
                }
                NormalProgressDialog.stopLoading();
                // Clearing the task removes this screen and the earlier login screens from the
                // back stack, so back cannot return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                NormalProgressDialog.stopLoading();
                runOnUiThread(() -> {
                    Utility.showErrorMsgByResponse(login, this);
                    // Empties the code view so the user can enter the code again after the error.
                    codeView.clear();
                });
            }
        });
    }
}
