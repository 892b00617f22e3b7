package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.android.fragment.BossMyFragment;
import com.example.android.fragment.FindUserFragment;
import com.example.android.ui.user.MainActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.utils.ThreadPoolUtil;

/**
 * The recruiter's main screen: the talent, messages and "me" tabs (the companies tab is hidden). It logs the
 * recruiter in to chat as "r" + uuid with the REST token.
 */
public class BossMainActivity extends MainActivity {

    /** Loads the recruiter's company, which the "me" tab, the share texts and the company screens read from RecruiterData. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) return;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<Company> company = CompanyApiImpl.getInstance().getCompany(
                    RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getCompanyId(), RecruiterData.INSTANCE.getToken());
            if (company != null && company.getCode() == 200) RecruiterData.INSTANCE.setRecruiterCompany(company.getData());
        });
    }

    @Override
    protected Fragment[] createTabs() {
        findViewById(R.id.rb_company).setVisibility(View.GONE);
        return new Fragment[]{new FindUserFragment(), null, messageFragment(2), new BossMyFragment()};
    }

    /** "index" (0 talent, 1 messages, 2 me) comes back from PositionManagementActivity. */
    @Override
    protected int firstTab(Intent intent) {
        int[] byIndex = {R.id.rb_find_nor, R.id.rb_message, R.id.rb_my};
        int index = intent.getIntExtra("index", 0);
        return index >= 0 && index < byIndex.length ? byIndex[index] : R.id.rb_find_nor;
    }

    @Override
    protected void openPosition(int positionId) {
        Intent detail = new Intent(this, PositionDetailActivity.class);
        detail.putExtra("id", positionId);
        startActivity(detail);
    }

    @Override
    protected void loginChat() {
        loginChat("r" + RecruiterData.INSTANCE.getUuid(), RecruiterData.INSTANCE.getToken());
    }
}
