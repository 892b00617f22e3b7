/*
 * Shows the signed-in recruiter's company details, taken from RecruiterData, and handles leaving
 * that company. onCreate binds the views and calls initData, which fills the text fields and then
 * calls setUpPopView. setUpPopView builds a bottom popup and fills it, on a network thread, with
 * the company's recruiter list. onLeaveClick then either opens that popup to pick a successor,
 * which leads to showTransferConfirmDialog, or goes straight to showLeaveDialog. Both
 * confirmations send leaveCompany and, on code 200, clear the recruiter's status and company id
 * and open BossInfoActivity.
 */
package com.example.android.ui.boss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.adapter.CompanyRecruiterAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.CompanyStageItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.CompanyBasicInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterSummary;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class BossCompanyActivity extends EpinBaseActivity {
    public Button bt_back;
    public RoundedImageView iv_logo;
    public TextView tv_short_name, tv_full_name, tv_scale, tv_stage, tv_industry, tv_weburl;
    public PopupWindow popupWindow;
    public View popView;
    public ListView lv_boss;
    /**
     * Stays null until the recruiter-list request returns 200; onLeaveClick treats null as having
     * no recruiters to hand over to.
     */
    public CompanyRecruiterAdapter companyRecruiterAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, the whole setup is skipped, so no views,
        // popup or recruiter fetch are created.
        if (isResuming.get()) return;
        if (isResuming.get()) return;
        setContentView(R.layout.activity_boss_company);
        iv_logo = findViewById(R.id.iv_logo);
        tv_short_name = findViewById(R.id.tv_short_name);
        tv_full_name = findViewById(R.id.tv_full_name);
        tv_scale = findViewById(R.id.tv_scale);
        tv_stage = findViewById(R.id.tv_stage);
        tv_industry = findViewById(R.id.tv_industry);
        tv_weburl = findViewById(R.id.tv_website);
        bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(view -> this.finish());
        initData();
    }

    private void initData(){
        CompanyBasicInfo companyInfo = RecruiterData.INSTANCE.getRecruiterCompany().getBasicInfo();
        tv_short_name.setText(companyInfo.getShortName());
        tv_full_name.setText(companyInfo.getName());
        // The stored scale code is looked up in the holder's map, so a code missing from the map
        // yields null text rather than a label.
        tv_scale.setText(CompanyScaleItemHolder.INSTANCE.getScaleMap(this).get(companyInfo.getCompanyScale()));
        tv_industry.setText(companyInfo.getIndustry(this));
        // An empty logo URL falls back to a bundled placeholder image instead of calling the image
        // loader.
        if (TextUtils.isEmpty(companyInfo.getLogo())){
            iv_logo.setBackgroundResource(R.mipmap.new_company);
        } else {
            ImageLoaderUtils.loadLogo(companyInfo.getLogo(), iv_logo);
        }
        // 公司融资阶段
        String stageName = CompanyStageItemHolder.INSTANCE.getStageMap(this).get(companyInfo.getFinancing());
        if (TextUtils.isEmpty(stageName)){
            tv_stage.setText("暂无");
            tv_stage.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
        } else {
            tv_stage.setText(stageName);
        }
        // An empty website also shows the grey placeholder text.
        if (TextUtils.isEmpty(companyInfo.getWebsiteUrl())){
            tv_weburl.setText("暂无");
            tv_weburl.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
        } else {
            tv_weburl.setText(companyInfo.getWebsiteUrl());
        }
        setUpPopView();
    }

    private void setUpPopView(){
        // The popup takes half the display height; for example, a 1920-pixel-tall display gives a
        // 960-pixel popup at full width.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        popView = getLayoutInflater().inflate(R.layout.bottom_list_view_pop, null);
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                height/2);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        popupWindow.setBackgroundDrawable(this.getDrawable(R.drawable.bottom_pop_shape));
        // Restoring alpha 1.0 on dismiss undoes the 0.6 dimming applied in showPopWindow,
        // whichever way the popup closes.
        popupWindow.setOnDismissListener(() -> Utility.changeBackgroundAlpha(BossCompanyActivity.this, 1.0f));
        ImageView iv_close = popView.findViewById(R.id.iv_close);
        TextView tv_title = popView.findViewById(R.id.tv_title);
        tv_title.setText("选择公司新管理员");
        lv_boss = popView.findViewById(R.id.lv_content);
        // The request runs off the UI thread; the adapter and item listener are attached back on
        // the UI thread only for code 200, so any other code leaves the list empty and
        // companyRecruiterAdapter null.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            int id = RecruiterData.INSTANCE.getRecruiterCompany().getId();
            String uuid = RecruiterData.INSTANCE.getUuid();
            ResponseBody<List<RecruiterSummary>> responseBody = CompanyApiImpl.getInstance().getRecruiterList(id, uuid, RecruiterData.INSTANCE.getToken());
            if (responseBody.getCode() == 200){
                runOnUiThread(()->{
                    companyRecruiterAdapter = new CompanyRecruiterAdapter(BossCompanyActivity.this, responseBody.getData());
                    lv_boss.setAdapter(companyRecruiterAdapter);
                    lv_boss.setOnItemClickListener((adapterView, view, i, l) -> {
                        // The row at position i is cast to RecruiterSummary and becomes the
                        // successor named in the confirmation dialog.
                        showTransferConfirmDialog((RecruiterSummary)lv_boss.getAdapter().getItem(i));
                    });
                });
            }
        });
        iv_close.setOnClickListener(view -> popupWindow.dismiss());
    }

    /**
     * Confirms leaving without naming a successor, so an empty string is passed as the successor
     * uuid to leaveCompany.
     */
    private void showLeaveDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("离开后您的职位会被删除， 确认离开该公司吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    // The recruiter object is read before the request starts, and it is this same
                    // object that is updated on success.
                    Recruiter recruiter = RecruiterData.INSTANCE.getRecruiter();
                    ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
                        ResponseBody responseBody = RecruiterApiImpl.getInstance()
                                .leaveCompany(RecruiterData.INSTANCE.getUuid(), "", RecruiterData.INSTANCE.getToken());
                        if (responseBody.getCode() == 200){
                            // On success, infoStatus and companyId are both reset to 0, then
                            // BossInfoActivity is opened and this screen finishes.
                            recruiter.setInfoStatus(0);
                            recruiter.getRecruiterInfo().setCompanyId(0);
                            startActivity(new Intent(this,BossInfoActivity.class));
                            finish();
                        } else {
                            // Failures are reported on the UI thread through
                            // Utility.showErrorMsgByResponse, and the activity stays open.
                            runOnUiThread(()->{
                                Utility.showErrorMsgByResponse(responseBody, this);
                            });
                        }
                    });
                    // The dialog closes right away without waiting for the request to finish.
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
        alertDialog.show();
        // AlertDialog buttons exist only after show(), so the colours are set after it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    private void showPopWindow(){
        // Anchors the popup to the view with id root at the bottom of the screen and dims the
        // background to 0.6 until it is dismissed.
        popupWindow.showAtLocation((View) this.findViewById(R.id.root), Gravity.BOTTOM, 0,0);
        Utility.changeBackgroundAlpha(BossCompanyActivity.this, 0.6f);
    }

    /**
     * Follows the same flow as showLeaveDialog but passes the chosen recruiter's uuid as the
     * successor, and closes the selection popup first.
     */
    private void showTransferConfirmDialog(RecruiterSummary recruiterSummary){
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("确认离开该公司并把管理员权限移交给\"" + recruiterSummary.getName() + "\"吗?")
                .setPositiveButton("确定", (dialog, which) -> {
                    popupWindow.dismiss();
                    Recruiter recruiter = RecruiterData.INSTANCE.getRecruiter();
                    ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
                        ResponseBody responseBody = RecruiterApiImpl.getInstance()
                                .leaveCompany(RecruiterData.INSTANCE.getUuid(), recruiterSummary.getUuid(),
                                        RecruiterData.INSTANCE.getToken());
                        if (responseBody.getCode() == 200){
                            recruiter.setInfoStatus(0);
                            recruiter.getRecruiterInfo().setCompanyId(0);
                            startActivity(new Intent(this,BossInfoActivity.class));
                            finish();
                        } else {
                            runOnUiThread(()->{
                                Utility.showErrorMsgByResponse(responseBody, this);
                            });
                        }
                    });
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    public void onChangeClick(View view) {
        // The "change" extra set to true is what CompanyActivity receives for this flow.
        Intent intent = new Intent(this, CompanyActivity.class);
        intent.putExtra("change", true);
        startActivity(intent);
    }

    public void onLeaveClick(View view) {
        // An owner with other recruiters in the company must pick a new administrator first
        if (RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getOwner() != 0
                && companyRecruiterAdapter != null && companyRecruiterAdapter.getRecruiterSummaries() != null
                && !companyRecruiterAdapter.getRecruiterSummaries().isEmpty()){
            // This path leads to showTransferConfirmDialog only through an item click in the
            // popup; closing the popup cancels the leave.
            showPopWindow();
        } else {
            showLeaveDialog();
        }
    }
}
