/*
 * Settings screen for either a job seeker or a recruiter, chosen by the integer "role" extra: 1
 * means user and 2 means boss. initData binds the views and fills in the role label and the
 * displayed mobile number from the matching data holder. onCreate then wires up the back, privacy,
 * logout, identity-switch and bound-mobile (account binding) clicks and the update badge. cRole
 * is passed on to every screen opened from here, so those screens see the same role.
 */
package com.example.android.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.AccountBindingActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.GreetingActivity;
import com.example.android.ui.IdentitySwitchActivity;
import com.example.android.ui.MobileChangeActivity;
import com.example.android.utils.AppVersionUtil;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import g.g0.e.ActivityTracker;

import s.a.a.BadgeView;

public class UserSettingActivity extends EpinBaseActivity {
    public Button bt_return;
    public Button bt_logout;
    public LinearLayout ll_switch;
    public TextView tv_crole;

    public TextView tv_version;
    public TextView tv_privacy_setting;
    public TextView tv_phone;

    public BadgeView versionBadgeView;

    /**
     * Stays 0 when the intent has no extras, and that 0 is then passed as "role" to the screens
     * opened from here.
     */
    public int cRole;

    private void initData() {
        bt_return = findViewById(R.id.bt_return);
        bt_logout = findViewById(R.id.bt_logout);
        ll_switch = findViewById(R.id.ll_switch);
        tv_crole = findViewById(R.id.tv_crole);
        tv_version = findViewById(R.id.tv_version);
        tv_privacy_setting = findViewById(R.id.privacy_setting);
        tv_phone = findViewById(R.id.tv_phone);

        String mobile = "";
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The default of 1 applies only when extras exist without a "role" key. For values
            // other than 1 or 2, mobile stays empty and the role label keeps its layout text.
            cRole = intent.getIntExtra("role", 1);
            switch (cRole) {
                case 1:
                    tv_crole.setText(getString(R.string.user));
                    mobile = UserData.INSTANCE.getUser().getUserInfo().getMobile();
                    break;
                case 2:
                    tv_crole.setText(getString(R.string.boss));
                    mobile = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getMobile();
                    // Recruiters never see the privacy-settings entry, so its click handler is
                    // reachable only for other roles.
                    tv_privacy_setting.setVisibility(View.GONE);
                    break;
            }

            tv_phone.setText(CommonUtil.getDisplayedMobile(mobile));
        }
    }

    /**
     * Finishes this screen after starting the identity switch, so going back does not return to
     * these settings.
     */
    private void jump() {
        Intent intent = new Intent(this, IdentitySwitchActivity.class);
        intent.putExtra("role", cRole);
        startActivity(intent);
        finish();
    }


    public void changeMobile(View v) {
        Intent intent = new Intent(this, MobileChangeActivity.class);
        // Passes the formatted text from tv_phone, that is the output of getDisplayedMobile, not
        // the raw number.
        intent.putExtra("mobile", tv_phone.getText().toString());
        startActivity(intent);
    }

    public void checkVersion(View v) {
        AppVersionUtil.checkVersion(this, true, false);
    }

    public void jumpToGreeting(View v) {
        Intent intent = new Intent(this, GreetingActivity.class);
        intent.putExtra("role", cRole);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_user_setting);
        // initData must run first, because every listener below uses the views it assigns.
        initData();
        ActivityTracker.apply(this);

        bt_return.setOnClickListener((view) -> {
            finish();
        });

        tv_privacy_setting.setOnClickListener((view) -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(UserSettingActivity.this, PrivacySettingActivity.class);
            intent.putExtra("role", cRole);
            startActivity(intent);
        });

        bt_logout.setOnClickListener((view) -> {
            // The callback logs out only when the dialog reports a confirmation; cancelling just
            // closes it.
            Dialog dialog = new EaseAlertDialog(this, null,
                    "确定要退出登录？", null, (confirmed, bundle) -> {
                if (confirmed) {
                    Utility.logout(this);
                }
            }, true);
            dialog.show();
            // The window background is set after show.
            dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
        });
        ll_switch.setOnClickListener((view) -> {
            if (!Utility.isValidClick()) {
                return;
            }
            jump();
        });
        tv_phone.setOnClickListener((view) -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(UserSettingActivity.this, AccountBindingActivity.class);
            intent.putExtra("role", cRole);
            startActivity(intent);
        });

        // The badge is created only when the field is still null, so repeated calls in this
        // instance reuse one badge.
        if (versionBadgeView == null) {
            versionBadgeView = new BadgeView(this);
        }
        // Show a dot badge next to the version entry when an update is available
        if (AppVersionUtil.isNewerVersionAvailable()) {
            versionBadgeView.setBadgeNumber(-1)
                    .bindTarget(tv_version)
                    .setBadgeGravity(Gravity.START | Gravity.CENTER)
                    .setBadgeMargin(4.0F, true);
        } else {
            // With no newer version available, the badge is passed 0 in place of the -1 used to
            // show the dot.
            versionBadgeView.setBadgeNumber(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.restore();
    }
}
