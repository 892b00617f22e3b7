/*
 * Lets a signed-in account replace its mobile number in two steps: getVerifyCode asks the server
 * to text a code to the new number, then onChangeConfirm sends the number and code together. Both
 * handlers check the typed number through isValidMobileNumber first. They run their network call
 * on a pool thread and return to the UI thread through runOnUiThread for toasts and focus changes.
 * The resend countdown lives in CodeVerificationTimerManager, keyed by the current number shown in
 * tv_mobile, so setOnCountDown must run after initData has filled that view. A successful change
 * clears that timer, stores the new number and logs the user out.
 */
package com.example.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.utils.CodeVerificationTimerManager;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.LoginApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.SMSRequest;
import com.hyphenate.common.utils.CommonUtils;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

public class MobileChangeActivity extends EpinBaseActivity {


    /**
     * tv_mobile shows the current number, and its text is also the key for the shared countdown
     * timer; tv_verify_code acts both as the send-code button and as the countdown display.
     */
    public TextView tv_mobile, tv_verify_code;
    public EditText et_new_mobile, et_code;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited isResuming flag is set, onCreate returns before any view is bound.
        if (isResuming.get()) {
            return;
        }

        // The layout must be set before initData looks up views, and initData must run before
        // setOnCountDown because the timer key is read from tv_mobile.
        setContentView(R.layout.activity_change_mobile);

        //初始化数据
        initData();

        //恢复验证码倒计时状态
        setOnCountDown(false);

    }


    private void initData() {

        tv_mobile = findViewById(R.id.tv_mobile);
        tv_verify_code = findViewById(R.id.tv_verify_code);
        et_new_mobile = findViewById(R.id.et_new_mobile);
        et_code = findViewById(R.id.et_code);
        if (getIntent() != null) {
            // The current number comes only from the "mobile" extra of the launching intent.
            tv_mobile.setText(getIntent().getStringExtra("mobile"));
        }


    }


    /**
     * 校验新手机号是否有效
     */
    private boolean isValidMobileNumber(String mobileNumber) {
        // Rejects anything shorter than 11 characters or failing StringUtil.isValidChineseMobile.
        // The field is focused, fully selected and shaken so the user can retype at once.
        if (!(mobileNumber.length() >= 11 && StringUtil.isValidChineseMobile(mobileNumber))) {
            Utility.showToastMsg("请输入正确的手机号码", this);
            et_new_mobile.requestFocus();
            et_new_mobile.selectAll();
            Utility.shake(et_new_mobile, this);
            return false;
        } else {
            // The new number must differ from the logged-in account's number, checking UserData
            // first and then RecruiterData. If neither holds an account, compareMobile stays null,
            // equals returns false, and the number passes.
            String compareMobile = null;
            if (UserData.INSTANCE.getUser()!= null) {
                compareMobile = UserData.INSTANCE.getUser().getUserInfo().getMobile();
            } else if (RecruiterData.INSTANCE.getRecruiter()!= null) {
                compareMobile = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getMobile();
            }
            if (mobileNumber.equals(compareMobile)) {
                Utility.showToastMsg("不能修改为当前登录号码", this);
                et_new_mobile.requestFocus();
                et_new_mobile.selectAll();
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the remaining seconds, so 42 shows "42s". The view is made unclickable so no second
     * code can be requested while counting down.
     */
    private void onCountDown(long currentCount) {
        tv_verify_code.setVisibility(View.VISIBLE);
        tv_verify_code.setText(currentCount + "s");
        tv_verify_code.setClickable(false);
    }

    /**
     * Runs when the manager signals -1, the end of the countdown, restoring the label and making
     * the view clickable again.
     */
    private void onResendable() {
        tv_verify_code.setText("获取验证码");
        tv_verify_code.setClickable(true);
    }

    private void onResending() {

    }

    /**
     * Registers the tick callback with the shared timer under the current number. startNow false
     * only reattaches to a countdown that may already be running, as onCreate does; true starts a
     * new one after a code has been sent.
     */
    private void setOnCountDown(boolean startNow) {
        CodeVerificationTimerManager.INSTANCE.onCountDownStart(tv_mobile.getText().toString().trim(), currentCount -> {
            if (currentCount == -1) {
                onResendable();
            } else {
                onCountDown(currentCount);
            }
        }, startNow);
    }

    /**
     * 获取验证码
     *
     * @param view view
     */
    public void getVerifyCode(View view) {
        // The click and network guard runs before any validation, so a rejected click shows no
        // number error.
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        // Trimmed so spaces around a pasted number do not fail the length check.
        String newMobileNumber = et_new_mobile.getText().toString().trim();
        if (!isValidMobileNumber(newMobileNumber)) {
            return;
        }
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo<SMSRequest> requestInfo = new RequestInfo<>();

            SMSRequest smsRequest = new SMSRequest();
            // The signature is the MD5 of a fixed prefix followed by this timestamp, and the same
            // timestamp goes in the body, so both fields must come from this one value.
            long timestamp = System.currentTimeMillis();
            smsRequest.setMobile(newMobileNumber);
            smsRequest.setTimestamp(timestamp);
            smsRequest.setSignature(CommonUtils.md5("diordna" + timestamp));

            requestInfo.setRequestBody(smsRequest);
            requestInfo.setRequestBody(smsRequest);
            // The current session token authorises sending a code for a number change.
            requestInfo.setToken(CommonUtil.getCurrentToken());

            NormalProgressDialog.showLoading(this, "正在获取短信验证码...");
            ResponseBody responseBody = LoginApiImpl.getInstance().postSMSCodeChangeMobile(requestInfo, this);
            NormalProgressDialog.stopLoading();
            // 200 shows where the code went and starts a fresh countdown on the UI thread. 401
            // goes to the shared authentication handler. Any other code shows the server's error
            // and puts focus back on the number field.
            int code = responseBody.getCode();
            switch (code) {
                case 200: {
                    runOnUiThread(() -> {
                        Utility.showToastMsg("验证码已发送至您的手机号码" + CommonUtil.getDisplayedMobile(newMobileNumber), this);
                        et_code.requestFocus();
                        setOnCountDown(true);
                    });
                    break;
                }
                case 401:
                    Utility.authenticationValid(this, 401);
                    break;
                default: {
                    runOnUiThread(() -> {
                        Utility.showErrorMsgByResponse(responseBody,this);
                        et_new_mobile.requestFocus();
                        et_new_mobile.selectAll();
                    });
                    break;
                }
            }
        });
    }


    /**
     * Re-validates the number, since it may have been edited after the code was sent, and requires
     * exactly 4 characters of code, so "123" or "12345" is rejected.
     */
    public void onChangeConfirm(View view) {
        String newPhoneNumber = et_new_mobile.getText().toString().trim();
        String verificationCode = et_code.getText().toString().trim();

        if (!isValidMobileNumber(newPhoneNumber)) {
            return;
        }
        if (verificationCode.length() != 4) {
            et_code.requestFocus();
            et_code.selectAll();
            Utility.showToastMsg("请输入4位数字短信验证码",this);
            return;
        }

        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo requestInfo = new RequestInfo<>();
            // The body is a JSON string built by concatenation from the trimmed number and code
            // rather than a model object.
            String s = "{\"mobile\": \"" + newPhoneNumber + "\"," + "\"verifyCode\":\"" + verificationCode + "\"}";
            requestInfo.setRequestBody(s);
            requestInfo.setToken(CommonUtil.getCurrentToken());

            NormalProgressDialog.showLoading(this, "正在修改手机号...");
            ResponseBody responseBody = LoginApiImpl.getInstance().postChangeMobile(requestInfo);
            NormalProgressDialog.stopLoading();
            // A false result from authenticationValid ends processing; only a 200 after that
            // counts as success.
            if (!Utility.authenticationValid(this, responseBody.getCode())) {
                return;
            }
            if (responseBody.getCode() == 200) {
                runOnUiThread(() -> {
                    // On success the countdown tied to the old number is cleared and the new
                    // number is stored under "latestMobile". The session is then ended so the user
                    // signs in again.
                    CodeVerificationTimerManager.INSTANCE.reset(tv_mobile.getText().toString().trim());
                    Utility.showToastMsg("修改手机号成功,请重新登录",this);

                    SharedPreUtil.putString(this, "latestMobile", newPhoneNumber);
                    Utility.logout(this);
                });
            } else {
                runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody,this));
            }
        });

    }


}
