/*
 * Privacy settings screen whose content depends on the integer passed in the "role" extra. For
 * role 1 a switch mirrors the cached user's invisible flag, a link opens the blocked-company list,
 * and tapping the resume row flips visibility on the server, asking for confirmation before
 * hiding. After a successful call the switch and the cached user data are updated together on the
 * UI thread. For role 2 the company and resume sections are hidden and no listeners are set.
 */
package com.example.android.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.suke.widget.SwitchButton;

public class PrivacySettingActivity extends EpinBaseActivity {

    public Button bt_return;
    public TextView tv_privacy_company;
    public SwitchButton switchButton;
    public LinearLayout ll_privacy_company;
    public LinearLayout ll_top_privacy_resume;
    public LinearLayout ll_privacy_resume;
    /**
     * Stays 0 when the intent has no extras, so neither switch case runs and no row listeners are
     * attached; extras without "role" give 1.
     */
    public int cRole;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        this.setContentView(R.layout.activity_privacy_setting);
        // initData must precede initView because initView branches on cRole.
        initData();
        initView();
        // The return button closes the screen without any click guard.
        bt_return.setOnClickListener(view -> finish());
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            cRole = intent.getIntExtra("role",1);
        }


    }

    private void initView() {

        bt_return = findViewById(R.id.bt_return);
        tv_privacy_company = findViewById(R.id.privacy_company);
        switchButton = findViewById(R.id.privacy_resume);
        ll_privacy_resume = findViewById(R.id.ll_privacy_resume);
        ll_top_privacy_resume = findViewById(R.id.ll_top_privacy_resume);
        ll_privacy_company = findViewById(R.id.ll_privacy_company);

        switch (cRole){

            case 1:

                // The switch is enabled only around setChecked and then disabled again, so it
                // changes only through the row handlers; both success callbacks repeat this
                // pattern.
                switchButton.setEnabled(true);
                // Only an invisible value of 1 counts as hidden; any other value shows the switch
                // unchecked.
                if(UserData.INSTANCE.getUser().getUserInfo().getInvisible() == 1){
                    switchButton.setChecked(true);
                }else{
                    switchButton.setChecked(false);
                }
                 switchButton.setEnabled(false);

                tv_privacy_company.setOnClickListener(view -> {

                    if (!Utility.isValidClick()) return;
                    // Two guards run in sequence; either returning false cancels the navigation.
                    if (!Utility.isValidClickWithNetWorkCheck(this)) return;

                    Intent intent = new Intent(this,PrivacyCompanyActivity.class);
                    startActivity(intent);

                });

                ll_privacy_resume.setOnClickListener(view -> {

                    // A checked switch means the resume is hidden, so this branch asks the server
                    // to make it visible.
                    if(switchButton.isChecked()){
                        //隐藏--点击显示

                        if (!Utility.isValidClickWithNetWorkCheck(this)) return;
                        //去掉隐藏的限制
                        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

                            // Sends 0 to clear the invisible flag for the cached uuid and token.
                            ResponseBody responseBody= UserApiImpl.getInstance(). setUserInvisible(UserData.INSTANCE.getUuid(),UserData.INSTANCE.getToken(),0);

                            // Only a 200 response changes the switch and cache; any other result,
                            // including null, just shows an error.
                            if(responseBody != null && responseBody.getCode() == 200){

                                runOnUiThread(()->{
                                    switchButton.setEnabled(true);
                                    switchButton.setChecked(false);
                                    switchButton.setEnabled(false);
                                    UserData.INSTANCE.getUser().getUserInfo().setInvisible(0);
                                });


                            }else{
                                runOnUiThread(()->{
                                    Utility.showErrorMsgByResponse(responseBody,this);
                                });
                            }



                        });

                    }else{
                        //显示--->点击隐藏

                        if (!Utility.isValidClickWithNetWorkCheck(this)) return;

                        // Hiding runs only after the dialog is confirmed; cancelling sends no
                        // request.
                        Dialog dialog = new EaseAlertDialog(this,null,"隐藏简历后，您将不会被推荐给招聘官，除非您主动联系，否则招聘官无法查看您的简历，也无法与您沟通",null,( confirmed, extras )->{
                            if(confirmed){

                                ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

                                    // Sends 1 to set the invisible flag.
                                    ResponseBody responseBody= UserApiImpl.getInstance(). setUserInvisible(UserData.INSTANCE.getUuid(),UserData.INSTANCE.getToken(),1);
                                    if(responseBody != null && responseBody.getCode() == 200){

                                        runOnUiThread(()->{

                                            switchButton.setEnabled(true);
                                            switchButton.setChecked(true);
                                            switchButton.setEnabled(false);
                                            // Cache and switch are updated together so the screen
                                            // and stored user agree on the hidden state.
                                            UserData.INSTANCE.getUser().getUserInfo().setInvisible(1);
                                        });
                                     


                                    }else{
                                        runOnUiThread(()->{
                                            Utility.showErrorMsgByResponse(responseBody,this);
                                        });
                                    }



                                });

                            }


                        },true);

                        dialog.show();

                        // The rounded white background is applied to the dialog's window after
                        // showing it.
                        dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);

                    }
                });

                break;
            case 2:
                // Role 2 hides both the company entry and the top resume section and leaves their
                // rows without listeners.
                ll_privacy_company.setVisibility(View.GONE);
                ll_top_privacy_resume.setVisibility(View.GONE);
                break;
        }

       
    }
}
