/*
 * Shows the bound mobile number for either account type, masked through
 * CommonUtil.getDisplayedMobile, and opens MobileChangeActivity to change it.
 */
package com.example.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.utils.CommonUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;

/**
 *  绑定与安全
 */

public class AccountBindingActivity extends EpinBaseActivity {
    public TextView tv_phone;
    public int cRole;

    private void initData() {
        tv_phone = findViewById(R.id.tv_phone);
        if (getIntent() != null) {
            cRole = getIntent().getIntExtra("role", 1);

            // Role 1, which is also the default when the extra is missing, reads the number from
            // UserData; any other role reads it from RecruiterData.
            String mobile = cRole == 1 ? UserData.INSTANCE.getUser().getUserInfo().getMobile() :
                    RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getMobile();
            tv_phone.setText(CommonUtil.getDisplayedMobile(mobile));
        }
    }

    public void changeMobile(View v) {
        Intent intent = new Intent(AccountBindingActivity.this, MobileChangeActivity.class);
        // The extra carries the displayed, formatted text from tv_phone, not the raw number read
        // in initData.
        intent.putExtra("mobile", tv_phone.getText().toString());
        startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If isResuming is set, no layout is inflated and tv_phone stays null.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_account_binding);
        initData();
    }
}
