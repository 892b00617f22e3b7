/*
 * Shows the about screen: the current version string, links that open the user agreement and
 * privacy pages in CommonWebActivity, a customer-service phone sheet, and a badge on the version
 * row when AppVersionUtil reports a newer release. onCreate inflates the layout, binds the views
 * in initData, applies ActivityTracker and wires the click listeners. onDestroy calls
 * ActivityTracker.restore to pair with that apply.
 */
package com.example.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.utils.AppVersionUtil;
import com.example.android.utils.Utility;
import com.example.android.view.EpinActionSheet;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;

import g.g0.e.ActivityTracker;

import s.a.a.BadgeView;

public class AboutActivity extends EpinBaseActivity {
    public Button bt_return;
    public TextView version, tv_version, web_agreement, web_privacy;
    public int cRole;
    public LinearLayout ll_customer;
    public BadgeView versionBadgeView;

    private void initData() {
        bt_return = findViewById(R.id.bt_return);
        tv_version = findViewById(R.id.tv_version);
        version = findViewById(R.id.version);
        web_agreement = findViewById(R.id.web_agreement);
        web_privacy = findViewById(R.id.web_privacy);
        ll_customer = findViewById(R.id.ll_customer);
        Intent intent = getIntent();
        // cRole keeps its default 0 when the intent has no extras; with extras but no role key it
        // becomes 1.
        if (intent != null && intent.getExtras() != null) {
            cRole = intent.getIntExtra("role", 1);
        }
        version.setText("当前版本 " + getResources().getString(R.string.app_version));
    }

    /**
     * Delegates to AppVersionUtil with this activity as context and two fixed flags.
     */
    public void checkVersion(View v) {
        AppVersionUtil.checkVersion(AboutActivity.this, true, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited isResuming flag is set, onCreate stops before setContentView, so no
        // views are bound and no listeners are attached.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_about);
        initData();
        ActivityTracker.apply(this);

        bt_return.setOnClickListener(view -> finish());
        ll_customer.setOnClickListener(v -> {
            EpinActionSheet.showSheet(AboutActivity.this, getResources().getString(R.string.telephone), "客服热线");
        });

        web_agreement.setOnClickListener(v -> {
            // The link does nothing when Utility.isValidClickWithNetWorkCheck rejects the click.
            // Otherwise the page URL is the station address from RemoteLocationHolder plus a hash
            // route.
            if (!Utility.isValidClickWithNetWorkCheck(AboutActivity.this)) return;
            Intent intent = new Intent(AboutActivity.this, CommonWebActivity.class);
            intent.putExtra("url", RemoteLocationHolder.getmStation() + "#/agreement/user");
            startActivity(intent);
        });

        web_privacy.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(AboutActivity.this)) return;
            Intent intent = new Intent(AboutActivity.this, CommonWebActivity.class);
            intent.putExtra("url", RemoteLocationHolder.getmStation() + "#/agreement/privacy");
            startActivity(intent);
        });



        // The badge is created once per activity and is bound to tv_version only in the
        // newer-version branch; in the other branch its number is just set to 0.
        if (versionBadgeView == null) {
            versionBadgeView = new BadgeView(this);
        }
        if (AppVersionUtil.isNewerVersionAvailable()) {
            versionBadgeView.setBadgeNumber(-1)
                    .bindTarget(tv_version)
                    .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                    .setBadgeMargin(4, true)
                    .setBadgeTextSize(20,true)
            ;

        } else {
            versionBadgeView.setBadgeNumber(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.restore();
    }


}
