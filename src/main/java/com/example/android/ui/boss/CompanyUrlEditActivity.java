/*
 * Edits the company website URL in a text box with a live character counter capped at MAX_COUNT.
 * onCreate binds the views, and initData loads the stored URL and keeps it as oldValue. A
 * TextWatcher then redraws the counter on every change. Pressing done checks the text: it may be
 * empty, otherwise it must be a valid URL of at most MAX_COUNT characters. After that, submit
 * either leaves through back when nothing changed or posts the company on a network thread. back
 * asks for confirmation before dropping a non-empty unsaved edit.
 */
package com.example.android.ui.boss;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

public class CompanyUrlEditActivity extends EpinBaseActivity {

    /**
     * Limit for the count from Utility.getCount; above it the counter turns red and done refuses
     * to submit.
     */
    public static final int MAX_COUNT = 50;
    public Button bt_back;
    public EditText et_msg;
    public TextView tv_count;
    public TextView tv_done;
    /**
     * URL the company had on entry; submit and back compare the box text with it to decide whether
     * anything changed.
     */
    public String oldValue = "";
    public Company company;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isResuming is set, onCreate stops here, so no views, data or listeners are set up.
        if(isResuming.get()){
            return;
        }

        setContentView(com.example.jobAndroid.R.layout.activity_company_url_edit);

        bt_back = findViewById(com.example.jobAndroid.R.id.bt_back);
        et_msg = findViewById(com.example.jobAndroid.R.id.et_msg);
        tv_count = findViewById(com.example.jobAndroid.R.id.tv_count);
        tv_done = findViewById(com.example.jobAndroid.R.id.tv_done);
        // Runs before the TextWatcher is added, so loading the initial text does not trigger the
        // watcher; initData refreshes the counter itself.
        initData();

        tv_done.setOnClickListener(v -> {
            if(!Utility.isValidClickWithNetWorkCheck(CompanyUrlEditActivity.this)){
                return ;
            }
            String newUrl = et_msg.getText().toString();
            // An empty field passes, so the website can be cleared; any other text must pass
            // StringUtil.isValidUrl.
            if(!newUrl.isEmpty() && !StringUtil.isValidUrl(newUrl)) {
                Utility.showToastMsg("请输入合法的URL地址", CompanyUrlEditActivity.this);
                return;
            }

            // Checked after the URL test; for example, a count of 51 shows the error toast and
            // nothing is sent.
            int currCount = Utility.getCount(et_msg);
            if(currCount > MAX_COUNT){
                showErrorToast("公司官网不能大于" + MAX_COUNT+"字");
                return;
            }
            submit();
        });

        et_msg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is redrawn on every edit, so its colour follows the count as the
                // user types.
                refreshCountFormat();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });
        // Focus and the soft keyboard are given to the field so the user can type at once.
        et_msg.requestFocus();
        Utility.showSoftBoard(this);
    }

    private void initData() {
        company = RecruiterData.INSTANCE.getRecruiterCompany();

        // Kept as oldValue for change detection and shown in the box for editing.
        oldValue = company.getBasicInfo().getWebsiteUrl();
        et_msg.setText(oldValue);

        refreshCountFormat();
    }


    private void refreshCountFormat() {
        int currCount = Utility.getCount(et_msg);
        // Example: a count of 12 gives "12/50", and only "12", the part before the slash, is
        // coloured, red once the count passes 50 and green otherwise.
        String countStr = currCount + "/" + MAX_COUNT;
        int countColor;

        countColor = (currCount > MAX_COUNT)
                ?Color.RED
                : getResources().getColor(R.color.colorGreen);

        tv_count.setText(SpannableUtils.setTextColor(new SpannableString(countStr), countColor,
                0, countStr.indexOf("/")));
    }

    private void showErrorToast(String errorStr) {
        // Posted through runOnUiThread so the toast can be shown from any thread.
        runOnUiThread(()-> Utility.showToastMsg(errorStr, CompanyUrlEditActivity.this));
    }


    private void submit() {
        String newValue = et_msg.getText().toString();
        // Unchanged text goes through back(null), which finds no edit and finishes with RESULT_OK.
        if(newValue.equals(oldValue)){
            back(null);
            return ;
        }

        // The new URL is set on the company object before the upload so that the request body
        // carries it.
        company.getBasicInfo().setWebsiteUrl(newValue);

        // The request is built and sent on the network pool, off the UI thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

            RequestInfo<Company> requestInfo = new RequestInfo<>();
            requestInfo.setRequestBody(company);
            requestInfo.setToken(RecruiterData.INSTANCE.getToken());

            ResponseBody response = CompanyApiImpl.getInstance().postCompany(requestInfo);

            // A non-null response whose code Utility.authenticationValid rejects ends the task
            // here, with no result set and no error shown by this code.
            if(response != null && !Utility.authenticationValid(CompanyUrlEditActivity.this, response.getCode())){
                return;
            }

            // 网络通讯成功
            if(response != null && response.getCode() == 200) {
                CompanyResponse companyUpdateResponse = (CompanyResponse)response.getData();
                int completionRate = companyUpdateResponse.getCompletionRate();
                company.setCompletionRate(completionRate);

                // The updated company, with the completion rate from the reply, is put back into
                // RecruiterData.
                RecruiterData.INSTANCE.setRecruiterCompany(company);

                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Log.e("CompanyUrl", "api请求失败" + response);
                // The error message is posted to the UI thread because this code runs on a pool
                // thread.
                runOnUiThread(() -> Utility.showErrorMsgByResponse(response,
                        CompanyUrlEditActivity.this));
            }
        });
    }


    @Override
    public void back(View view) {

        String newValue = et_msg.getText().toString();

            Dialog dialog;
            // The dialog appears only for non-empty text that differs from oldValue; a cleared or
            // unchanged field closes at once with RESULT_OK.
            if(newValue.length() > 0 && !newValue.equals(oldValue)){
                dialog = new EaseAlertDialog(CompanyUrlEditActivity.this, null, "修改内容未保存," +
                        "确定退出？", null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        // Confirming finishes without setting a result; declining keeps the page
                        // open with the edit.
                        if (confirmed){
                            finish();
                        }
                    }
                }, true);
                dialog.show();

                // 显示白色背景
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(R.drawable.round_white);
                return;
            }
            setResult(RESULT_OK, new Intent());
            finish();
    }
}
