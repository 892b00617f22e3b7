/*
 * Edits the company description with a limit of 1000 counted characters. The editor starts from
 * the cached company's description and updates the counter in tv_count on every change, showing it
 * in red over the limit. The done button checks the count and posts the whole company object. On
 * success it stores the returned completion rate in RecruiterData and finishes with RESULT_OK.
 * Back asks for confirmation only when the text is non-empty and differs from the value loaded at
 * start.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

public class CompanyDescEditActivity extends EpinBaseActivity {
    /**
     * Compared with Utility.getCount rather than String.length, both for the counter and the
     * submit check.
     */
    public static final int MAX_COUNT = 1000;
    public EditText et_msg;
    public TextView tv_done;
    public TextView tv_count;
    public Company company;
    /**
     * Snapshot of the description when the screen opened, used to spot unsaved edits and submits
     * that change nothing.
     */
    public String oldValue = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(com.example.jobAndroid.R.layout.activity_company_desc_edit);

        et_msg = findViewById(com.example.jobAndroid.R.id.et_msg);
        tv_done = findViewById(com.example.jobAndroid.R.id.tv_done);
        tv_count = findViewById(com.example.jobAndroid.R.id.tv_count);

        initData();
        tv_done.setOnClickListener((v) -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyDescEditActivity.this)) {
                return;
            }

            int size = Utility.getCount(et_msg);
            // Exactly 1000 counted characters are accepted; 1001 shows the error toast.
            if (size <= MAX_COUNT) {
                submit();
            } else {
                showErrorToast("公司描述不能大于1000字");
            }
        });
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts on every edit, so the counter always follows the current text.
                refreshCountFormat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_msg.requestFocus();
        Utility.showSoftBoard(this);
    }

    private void initData() {
        company = RecruiterData.INSTANCE.getRecruiterCompany();
        oldValue = company.getDescription();
        et_msg.setText(oldValue);
        refreshCountFormat();
    }

    @Override
    public void back(View view) {
        String newValue = et_msg.getText().toString();
        // An empty field skips the dialog: clearing the text and pressing back finishes with
        // RESULT_OK and nothing saved.
        if (newValue.length() > 0 && !newValue.equals(oldValue)) {
            EaseAlertDialog alertDialog = new EaseAlertDialog(this, null,
                    "修改内容未保存,确定退出？",
                    null, callback, true);
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
        } else {
            // Reports RESULT_OK even though nothing was posted on this path.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Confirming finishes without setResult, so the caller gets the default RESULT_CANCELED;
     * cancelling keeps the user in the editor.
     */
    private EaseAlertDialog.AlertDialogUser callback = (confirmed, bundle) -> {
        if (confirmed) {
            finish();
        }

    };

    private void refreshCountFormat() {
        int currentLength = Utility.getCount(et_msg);
        // For 1005 characters this gives "1005/1000", and the color covers offsets 0 to 4, which
        // tints only the count before the slash.
        String formatStr = currentLength + "/" + MAX_COUNT;
        int color;
        if (currentLength > MAX_COUNT) {
            color = Color.RED;
        } else {
            color = getResources().getColor(R.color.colorGreen);
        }
        SpannableString ss = new SpannableString(formatStr);
        tv_count.setText(SpannableUtils.setTextColor(ss, color, 0, formatStr.indexOf("/")));
    }

    private void showErrorToast(String reason) {
        runOnUiThread(() -> Utility.showToastMsg(reason, CompanyDescEditActivity.this));
    }

    private void submit() {
        String msg = et_msg.getText().toString();

        // Unchanged text sends no request and takes back, which finishes with RESULT_OK because
        // the text equals oldValue.
        if (msg.equals(oldValue)){
            //未修改
            back(null);
            return;
        }

        // The new text is written into the company object before the request, so the request body
        // carries it.
        company.setDescription(msg);

        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo<Company> postCompanyRequest = new RequestInfo<>();
            postCompanyRequest.setRequestBody(company);
            postCompanyRequest.setToken(RecruiterData.INSTANCE.getToken());
            ResponseBody<CompanyResponse> responseBody = CompanyApiImpl.getInstance().postCompany(postCompanyRequest);
            // An authentication-rejected reply ends the task here, with no toast and no finish.
            if (responseBody != null && !Utility.authenticationValid(CompanyDescEditActivity.this, responseBody.getCode())) {
                return;
            }

            if (responseBody != null && responseBody.getCode() == 200) { //提交成功
                //更新本地保存的公司信息
                int completionRate = responseBody.getData().getCompletionRate();
                company.setCompletionRate(completionRate);
                RecruiterData.INSTANCE.setRecruiterCompany(company);
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Log.e("CompanyDesc", "api请求失败" + responseBody);
                runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, CompanyDescEditActivity.this));
            }
        });
    }
}
