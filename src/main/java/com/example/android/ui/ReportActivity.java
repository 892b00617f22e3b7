/*
 * Lets the logged-in user or recruiter report a position, company or user with a chosen category
 * and a written reason. initData reads the target and role from the intent and picks the matching
 * token and uuid. It then loads the categories for the report type on a pool thread into
 * reportCategories and niceSpinner. submit maps the spinner text back to a category id, attaches
 * the target field that fits the role and type pair, and posts the report. The submit button is
 * enabled only while the reason holds non-blank text, and checkEmpty repeats that check before
 * sending.
 */
package com.example.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CommonApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Report;
import com.hyphenate.common.model.ReportCategory;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import r.a.a.e_2;

public class ReportActivity extends EpinBaseActivity {


    public static final String TAG = "ReportActivity";

    /**
     * role decides whose session data is used: 1 reads UserData, any other value reads
     * RecruiterData.
     */
    public int role = 1;//1. user  2. recruiter
    /**
     * type is also passed to both the category lookup and the report post.
     */
    public int type;//1职位2企业3用户
    public String userUuid;//被举报者uuid

    /**
     * Only one of positionId, companyId or userUuid is sent, as chosen in submit; the ids default
     * to 0 when absent from the intent.
     */
    public int positionId;//职位id
    public int companyId;//企业id

    public String token;//用户或招聘者token
    public String uuid;//用户或招聘者uuid

    public Button bt_return, bt_done;
    public TextView bt_report_list;
    public EditText reason;//详细申请理由
    public NiceSpinner niceSpinner;
    /**
     * Filled from the server response; submit looks titles up here, so it stays empty until the
     * category request succeeds.
     */
    public ArrayList<ReportCategory> reportCategories = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_report);
        bt_return = findViewById(R.id.bt_return);
        bt_report_list = findViewById(R.id.report_list);
        niceSpinner = findViewById(R.id.nice_spinner);
        reason = findViewById(R.id.reason);
        bt_done = findViewById(R.id.bt_done);

        bt_return.setOnClickListener((v) -> finish());

        bt_done.setOnClickListener((v) -> submit());

        // Opens this role's report history, after the same click and network guard used by submit.
        bt_report_list.setOnClickListener(v -> {

            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent i = new Intent(this, ReportListActivity.class);
            i.putExtra("role", role);
            startActivity(i);

        });

        // Enabling happens in onTextChanged and disabling in afterTextChanged, both on the trimmed
        // text, so a reason of only spaces leaves the button off or turns it off.
        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    bt_done.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    bt_done.setEnabled(false);
                }
            }
        });

        initData();

    }


    /**
     * 拦截触屏事件，触摸时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the soft keyboard on any down, move or scroll, but still passes every event on, so
        // taps keep reaching the views.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_SCROLL:
                Utility.hideActivitySoftKeyboard(this);
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    private void initData() {

        Intent intent = getIntent();

        if (intent != null) {
            // Without these extras the screen acts as a user reporting a position (type 1, role
            // 1).
            type = intent.getIntExtra("type", 1);
            role = intent.getIntExtra("role", 1);

            positionId = intent.getIntExtra("positionId", 0);

            companyId = intent.getIntExtra("companyId", 0);

            userUuid = intent.getStringExtra("uuid");


            // Token and uuid are captured once here and reused by submit for the post.
            token = role == 1 ? UserData.INSTANCE.getToken() : RecruiterData.INSTANCE.getToken();
            uuid = role == 1 ? UserData.INSTANCE.getUuid() : RecruiterData.INSTANCE.getUuid();

            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                ResponseBody<List<ReportCategory>> responseBody = CommonApiImpl.getInstance().getUserReportCategory(uuid, token, type);
                // A null response or failed authentication stops the load and leaves the spinner
                // without entries.
                if (responseBody == null || !Utility.authenticationValid(this, responseBody.getCode())) {
                    return;
                }
                if (responseBody != null) {
                    if (responseBody.getCode() == 200) {
                        // The cast requires the data to be an ArrayList. Titles go into dataset in
                        // the same order as reportCategories, which lets submit match them back.
                        reportCategories = (ArrayList<ReportCategory>) responseBody.getData();
                        ArrayList<String> dataset = new ArrayList<>();
                        for (int i = 0; i < reportCategories.size(); i++) {
                            dataset.add(reportCategories.get(i).getTitle());
                            runOnUiThread(() -> {
                                niceSpinner.a(dataset);
                            });
                        }

                    }
                }
            });

        }

        niceSpinner.setOnSpinnerItemSelectedListener(new e_2() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                String item = (String) parent.a(position);
            }
        });

    }

    /**
     * Posts the toast to the UI thread so submit can call it from its pool thread.
     */
    private void showErrorToast(String message) {
        runOnUiThread(() -> Utility.showToastMsg(message, this));
    }

    private void submit() {

        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }

        // A reason of only whitespace is refused here with a centred toast before any request is
        // made.
        if (checkEmpty()) {
            Utility.showToastMsgCenter("请填写详细申请理由",this);
            return;
        }


        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            Report report = new Report();
            // The spinner text is matched against category titles. If none matches, no category id
            // is set; if titles repeat, the last match wins.
            String title = niceSpinner.getText().toString().trim();

            for(int i=0;i<reportCategories.size();i++){
                if (reportCategories.get(i).getTitle().equals(title)) {
                    report.setCategoryId(reportCategories.get(i).getId());
                }
            }
            // Only three pairs attach a target: user reporting a position (1,1), user reporting a
            // company (1,2), recruiter reporting a user (2,3). Any other pair sends just the
            // category and reason.
            if (role == 1 && type == 1) {
                report.setPositionId(positionId);
            }
            if (role == 1 && type == 2) {
                report.setCompanyId(companyId);
            }
            if (role == 2 && type == 3) {
                report.setUserUuid(userUuid);
            }

            report.setInformReason(reason.getText().toString().trim());


            //构造body
            RequestInfo<Report> requestInfo = new RequestInfo<>();
            requestInfo.setUuid(uuid);
            requestInfo.setToken(token);
            requestInfo.setRequestBody(report);

            Log.e(TAG, "开始发出修改基本信息api请求,请求数据：" + report.toString());
            ResponseBody responseBody = CommonApiImpl.getInstance().postReport(requestInfo, type);

            // A null response or failed authentication ends the task without a message.
            if (responseBody == null || !Utility.authenticationValid(this, responseBody.getCode())) {
                return;
            }

            // On 200 a centred success toast is queued and the activity finishes. Otherwise the
            // server's message is shown and the form stays open for another try.
            if (responseBody != null && responseBody.getCode() == 200) {
                Log.i(TAG, "api请求成功" + responseBody.toString());
                //显示举报成功的提示
                runOnUiThread(() -> Utility.showToastMsgCenter("举报成功", this));
                finish();
            } else {
                Log.e(TAG, "api请求失败" + responseBody);

                showErrorToast(responseBody.getMessage());
            }


        });
    }


    //判空
    private boolean checkEmpty() {
        // True when the reason is empty after trimming.
        return (reason.getText().toString().trim().length() == 0);
    }


}
