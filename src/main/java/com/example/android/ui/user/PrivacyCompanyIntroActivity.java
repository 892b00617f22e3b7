/*
 * Shows a static explanation screen whose only control is a return button that closes it.
 */
package com.example.android.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;

public class PrivacyCompanyIntroActivity extends EpinBaseActivity {

    public Button bt_return;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns after the base setup when the inherited isResuming flag is set, installing no
        // layout or listener.
        if (isResuming.get()) {
            return;
        }

        this.setContentView(R.layout.activity_privacy_company_intron);
        bt_return = findViewById(R.id.bt_return);
        bt_return.setOnClickListener(view -> {

            // The screen stays open whenever the network-checked click guard returns false.
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;

            finish();
        });
    }
}
