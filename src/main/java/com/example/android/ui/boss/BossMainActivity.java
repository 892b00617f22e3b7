package com.example.android.ui.boss;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.android.fragment.BossMyFragment;
import com.example.android.fragment.FindUserFragment;
import com.example.android.ui.user.MainActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;

/**
 * The recruiter's main screen: the talent, messages and "me" tabs (the companies tab is hidden). It logs the
 * recruiter in to chat as "r" + uuid with the REST token.
 */
public class BossMainActivity extends MainActivity {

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
