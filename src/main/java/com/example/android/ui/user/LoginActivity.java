/*
 * Login screen that takes a mobile number, checks its format and requests an SMS verification
 * code, then opens CodeVerifyActivity with that number. If CodeVerificationTimerManager still has
 * a countdown for the number, the request is skipped and the verify page opens directly. The field
 * is prefilled from the "latestMobile" preference. A TextWatcher enables the login button and
 * shows the clear icon only when the trimmed text is non-empty. The note under the form has two
 * clickable spans that open the user agreement and privacy pages in CommonWebActivity.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.ui.CommonWebActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.CodeVerificationTimerManager;
import com.example.android.utils.EnvSwitchUtil;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.TextClickInput;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.LoginApiImpl;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.SMSRequest;
import com.hyphenate.common.utils.CommonUtils;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 登入页面
 */
public class LoginActivity extends EpinBaseActivity {

    public Button button;
    public EditText et_mobile;
    public Spinner sp_code;
    public ImageView iv_cancel;
    public TextView tv_note;


    /**
     * The first span runs from the first "《" to the first "》", and the second from the last "《" to
     * the last "》". Both ends include the closing bracket because of the +1. With only one bracket
     * pair, both spans cover the same text.
     */
    private void setUpNote() {
        String oriText = getString(R.string.login_note);
        List<TextClickInput> textClickInputList = new ArrayList<>();
        TextClickInput textClickInput2 = TextClickInput.newInstance(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the page only when the click throttle and network check pass.
                if (!Utility.isValidClickWithNetWorkCheck(LoginActivity.this))return;
                {
                    Intent intent = new Intent(LoginActivity.this,CommonWebActivity.class);
                    // The page address is the remote station base plus a hash route for the user
                    // agreement.
                    intent.putExtra("url", RemoteLocationHolder.getmStation() + "#/agreement/user");
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn in green and without the default link underline.
                ds.setColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                ds.setUnderlineText(false);
            }
        }, oriText.indexOf("《"), oriText.indexOf("》") + 1);
        TextClickInput textClickInput3 = TextClickInput.newInstance(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!Utility.isValidClickWithNetWorkCheck(LoginActivity.this)) return;

                Intent intent = new Intent(LoginActivity.this, CommonWebActivity.class);
                intent.putExtra("url", RemoteLocationHolder.getmStation() + "#/agreement/privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                ds.setUnderlineText(false);
            }
        }, oriText.lastIndexOf("《"), oriText.lastIndexOf("》") + 1);


        textClickInputList.add(textClickInput2);
        textClickInputList.add(textClickInput3);

        SpannableUtils.setTextPartialClickable(tv_note, oriText, textClickInputList);


    }


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_login);
        button = (Button) findViewById(R.id.bt__login);

        et_mobile = (EditText) findViewById(R.id.et_mobile);


        sp_code = (Spinner) findViewById(R.id.spinner);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tv_note = (TextView) findViewById(R.id.tv_note);


        //区号下拉列表数据
        String[] testData = {"+86"};
        // 适配器
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<>(this, R.layout.code_item, testData);
        // 设置样式
        arr_adapter.setDropDownViewResource(R.layout.code_drop);
        // 加载适配器
        sp_code.setAdapter(arr_adapter);
        sp_code.setEnabled(false);

        String mobile = SharedPreUtil.getString(this, "latestMobile");
        et_mobile.setText(mobile);
        // A saved non-blank number enables the button and the clear icon at once and puts the
        // cursor after the text. Otherwise both keep their layout state until typing fires the
        // TextWatcher.
        if (!TextUtils.isEmpty(mobile.trim())) {
            button.setEnabled(true);
            iv_cancel.setVisibility(View.VISIBLE);
            et_mobile.setSelection(mobile.trim().length());
        }
        et_mobile.requestFocus();
        button.setOnClickListener(v -> {
            String mobile1 = et_mobile.getText().toString().trim();
            // Rejects numbers shorter than 11 characters and anything StringUtil does not accept
            // as a mainland mobile number. The field is refocused and selected for re-entry.
            if (mobile1.length() < 11 || !StringUtil.isValidChineseMobile(mobile1)) {
                Utility.showToastMsgCenter("手机号格式错误",this);
                et_mobile.requestFocus();
                et_mobile.selectAll();
                return;
            }

            // A positive countdown means a code was sent recently for this number, so no new
            // request is sent.
            long countDown = CodeVerificationTimerManager.INSTANCE.getCountDown(mobile1);
            if (countDown>0){
                //倒计时未结束，不必重新发请求，直接进入验证码页面
                Intent intent = new Intent(LoginActivity.this, CodeVerifyActivity.class);
                intent.putExtra("mobile", mobile1);
                startActivity(intent);
            }else{
                // The network check applies only on the path that sends a request.
                if (!Utility.isValidClickWithNetWorkCheck(this))return;

                NormalProgressDialog.showLoading(this,"正在获取验证码...");
                ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                    RequestInfo<SMSRequest> requestInfo = new RequestInfo<>();

                    long timeStamp = System.currentTimeMillis();
                    SMSRequest smsRequest = new SMSRequest();
                    smsRequest.setMobile(mobile1);
                    smsRequest.setTimestamp(timeStamp);
                    // The signature is an MD5 of a fixed prefix joined to the same timestamp
                    // placed in the body, so both must come from one value.
                    smsRequest.setSignature(CommonUtils.md5("diordna" + timeStamp));

                    requestInfo.setRequestBody(smsRequest);

                    ResponseBody responseBody = LoginApiImpl.getInstance().postSMSCode(requestInfo, this);

                    //加载框消失
                    NormalProgressDialog.stopLoading();

                    // When authenticationValid rejects the response code, the callback returns
                    // with no message or navigation.
                    if (!Utility.authenticationValid(null, responseBody.getCode())) {
                        return ; //认证失效，退出
                    }

                    // Any code other than 200 shows the server's error on the UI thread. Only 200
                    // continues to the verify page.
                    if (responseBody.getCode() != 200) {
                        runOnUiThread(()->{
                            //发送失败，输出错误提示
                            Utility.showErrorMsgByResponse(responseBody,LoginActivity.this);
                        });
                    } else {
                        // 向等待验证码界面跳转
                        Intent intent = new Intent(LoginActivity.this, CodeVerifyActivity.class);
                        intent.putExtra("mobile", mobile1);
                        startActivity(intent);
                    }
                });
            }
        });

        et_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's trimmed text rather than s, so whitespace-only input counts as
                // empty and disables the button.
                if ("".equals(et_mobile.getText().toString().trim())) {
                    iv_cancel.setVisibility(View.GONE);
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                    iv_cancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setUpNote();

    }

    /**
     * Empties the field, which through the TextWatcher hides the clear icon and disables the
     * button, then shows the soft keyboard.
     */
    public void clear(View view) {
        et_mobile.setText("");
        Utility.showSoftBoard(this);
    }

    //隐藏功能，切换环境
    public void showHidenFunc(View view) {
        // Hands environment switching to EnvSwitchUtil, which takes this activity.
        EnvSwitchUtil.switchEnv(this);
    }
}
