/*
 * Shows the recruiter's current company side by side with the company they picked before the
 * switch is confirmed. The pick is either an existing PrivacyCompany from the "company" extra or a
 * new draft Company from the "newCompany" extra. initData sets one of the two fields, and
 * onConfirm branches on them. On a network thread, onConfirm first creates a draft company to get
 * its id, or reuses the picked company's id. postRecruiterInfo then posts the recruiter info with
 * that company id and opens PositionPostActivity on success.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.PrivacyCompany;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.makeramen.roundedimageview.RoundedImageView;

public class CompanyChangeConfirmActivity extends EpinBaseActivity {

    public static final String TAG = "CompanyChangeConfirm";
    /**
     * Set only when the "company" extra is absent or null, so at most one of newCompany and
     * privacyCompany is filled.
     */
    public Company newCompany;
    public PrivacyCompany privacyCompany;
    public RoundedImageView iv_logo_old;
    public TextView tv_short_name_old;
    public TextView tv_full_name_old;
    public TextView tv_boss_count_old;
    public TextView tv_industry_old;
    public RoundedImageView iv_logo;
    public TextView tv_short_name;
    public TextView tv_full_name;
    public TextView tv_boss_count;
    public TextView tv_industry;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_company_change_confirm);

        iv_logo_old = findViewById(R.id.iv_logo_old);
        tv_short_name_old = findViewById(R.id.tv_short_name_old);
        tv_full_name_old = findViewById(R.id.tv_full_name_old);
        tv_boss_count_old = findViewById(R.id.tv_boss_count_old);
        tv_industry_old = findViewById(R.id.tv_industry_old);

        iv_logo = findViewById(R.id.iv_logo);
        tv_short_name = findViewById(R.id.tv_short_name);
        tv_full_name = findViewById(R.id.tv_full_name);
        tv_boss_count = findViewById(R.id.tv_boss_count);
        tv_industry = findViewById(R.id.tv_industry);

        initData();
    }

    private void initData() {
        Company oldCompany = RecruiterData.INSTANCE.getRecruiterCompany();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The "company" extra takes priority, and "newCompany" is read only when it is null.
            privacyCompany = (PrivacyCompany) getIntent().getSerializableExtra("company");
            if (privacyCompany != null) {
                tv_short_name.setText(privacyCompany.getShortName());
                tv_full_name.setText(privacyCompany.getName());
                tv_boss_count.setText(privacyCompany.getRecruiterCount() + "个招聘官");
                tv_industry.setText(privacyCompany.getIndustry());
                ImageLoaderUtils.loadLogo(privacyCompany.getLogo(), iv_logo);
            } else {
                newCompany = (Company) getIntent().getSerializableExtra("newCompany");
                if (newCompany != null) {
                    tv_short_name.setText(newCompany.getBasicInfo().getShortName());
                    tv_full_name.setText(newCompany.getBasicInfo().getName());
                    // A draft that has not been saved has no recruiters, so the count is fixed at
                    // zero and no logo is loaded.
                    tv_boss_count.setText("0个招聘官");
                    tv_industry.setText(newCompany.getBasicInfo().getIndustry(this));
                }
            }
        }

        // The current company's side is filled whether or not any extra was supplied.
        tv_short_name_old.setText(oldCompany.getBasicInfo().getShortName());
        tv_full_name_old.setText(oldCompany.getBasicInfo().getName());
        tv_boss_count_old.setText(oldCompany.getRecruiterCount() + "个招聘官");
        tv_industry_old.setText(oldCompany.getBasicInfo().getIndustry(this));
        ImageLoaderUtils.loadLogo(oldCompany.getBasicInfo().getLogo(), iv_logo_old);
    }

    public void onConfirm(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }

        // Read on the UI thread before the task starts; the worker then writes the chosen company
        // id into it.
        RecruiterInfo recruiterInfo = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo();

        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            int companyId;
            // A non-null draft means the company must be created on the server before its id
            // exists.
            if (newCompany != null) {   //说明公司信息以新建草稿态跳转
                RequestInfo<Company> postCompanyRequest = new RequestInfo<>();
                postCompanyRequest.setRequestBody(newCompany);
                postCompanyRequest.setToken(RecruiterData.INSTANCE.getToken());

                // The dialog is opened only on this branch and is closed either in the failure
                // path below or in postRecruiterInfo.
                NormalProgressDialog.showLoading(this, "正在保存...");
                ResponseBody<CompanyResponse> responseBody = CompanyApiImpl.getInstance().postCompany(postCompanyRequest);
                if (responseBody != null && responseBody.getCode() == 200) {
                    // Copies the server-assigned id and completion rate into the draft; that id
                    // becomes the recruiter's company id.
                    newCompany.setId(responseBody.getData().getId());
                    newCompany.setCompletionRate(responseBody.getData().getCompletionRate());
                    companyId = newCompany.getId();
                } else {
                    NormalProgressDialog.stopLoading();
                    Log.e(TAG, "api请求失败" + responseBody);
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, this));
                    // Returning here skips postRecruiterInfo, so the recruiter keeps the old
                    // company.
                    return;
                }
            } else {
                // An existing company needs no company request; its id is used directly.
                companyId = privacyCompany.getId();
            }

            recruiterInfo.setCompanyId(companyId);
            postRecruiterInfo(recruiterInfo);
        });
    }

    /**
     * 网络请求，请在子线程调用该方法
     *
     * @param recruiterInfo {@link RecruiterInfo}
     */
    private void postRecruiterInfo(RecruiterInfo recruiterInfo) {
        RequestInfo<RecruiterInfo> postRecruiterRequest = new RequestInfo<>();
        // The request carries the recruiter info's own uuid, the session token and the info object
        // as the body.
        postRecruiterRequest.setUuid(recruiterInfo.getUuid());
        postRecruiterRequest.setToken(RecruiterData.INSTANCE.getToken());
        postRecruiterRequest.setRequestBody(recruiterInfo);
        ResponseBody responseBody = RecruiterApiImpl.getInstance().postRecruiterInfo(postRecruiterRequest, this);
        // Closes the dialog before the result is checked, so it goes away on success and on
        // failure alike.
        NormalProgressDialog.stopLoading();
        if (responseBody != null && responseBody.getCode() == 200) {
            Log.i(TAG, "api请求成功" + responseBody.toString());
            // Opens PositionPostActivity without calling finish, so this screen stays under it in
            // the back stack.
            startActivity(new Intent(this, PositionPostActivity.class));
        } else {
            Log.e(TAG, "api请求失败" + responseBody);
            runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, this));
        }
    }
}
