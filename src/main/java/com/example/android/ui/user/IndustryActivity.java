/*
 * Shows an industry picker: comma-separated selections from the launching intent become removable
 * labels, a one-page ViewPager hosts a RecyclerViewFragment for choosing, and save or back returns
 * a result under the "name" extra. initData must run after the views are bound and before the
 * adapter is set, because it adds labels, hides views and sets singleValue, which getItem reads.
 * Save joins the current labels, while back returns the incoming value unchanged. In single-pick
 * mode the label area and save button are hidden.
 */
package com.example.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.fragment.RecyclerViewFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;

import com.dpizarro.autolabel.library.Label;

import java.util.List;

public class IndustryActivity extends EpinBaseActivity {

    public TextView tv_type, tv_save, tv_note;
    public AutoLabelUI mAutoLabel;

    public Button bt_back;

    /**
     * Incoming selection string. It becomes null if the extras have no "value" entry, and back
     * returns it as is.
     */
    public String oldValue = "";
    /**
     * Set from the "singleValue" extra, and false when that extra is absent.
     */
    public boolean singleValue;

    public class simpleAdapter extends FragmentPagerAdapter {
        public simpleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int i) {
            // A new fragment is built on each call. Single-pick is applied only if initData has
            // already set singleValue.
            RecyclerViewFragment fragment = new RecyclerViewFragment();
            if (singleValue) {
                fragment.setSinglePick(true);
            }
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class flags a resume, all setup is skipped, so no layout, views or
        // listeners are set.
        if (isResuming.get()) {
            return;
        }

        setContentView(R.layout.activity_industry);

        mAutoLabel = findViewById(R.id.label_view);
        mAutoLabel.setBackgroundResource(R.drawable.checked_bg_no_stroke);
        mAutoLabel.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
        mAutoLabel.setTextSize(Utility.dip2px(mAutoLabel.getContext(), 13));
        mAutoLabel.setLabelPadding(10);
        mAutoLabel.setIconCross(R.mipmap.close_cycle);
        mAutoLabel.setLabelsClickables(true);

        tv_save = findViewById(R.id.tv_save);
        bt_back = findViewById(R.id.bt_back);
        tv_note = findViewById(R.id.tv_note);
        tv_type = findViewById(R.id.tv_type);

        initData();

        final ViewPager mViewPager = findViewById(R.id.view_pager);
        // Set after initData so that getItem sees the final singleValue.
        mViewPager.setAdapter(new simpleAdapter(getSupportFragmentManager()));

        tv_save.setOnClickListener(view -> {
            // Ignores rapid repeated taps, as judged by Utility.
            if (!Utility.isValidClick()) {
                return;
            }

            String value = getLabelsValue();
            Intent intent = new Intent();
            intent.putExtra("name", value);

            setResult(Activity.RESULT_OK, intent);

            finish();
        });
        bt_back.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Back still reports RESULT_OK, so the caller receives the old value in the same form
            // as a save.
            intent.putExtra("name", oldValue);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent != null && intent.getExtras() != null) {
            oldValue = intent.getExtras().getString("value");

            // A null, empty or sentinel value adds no labels. Otherwise "A,B" yields labels A and
            // B.
            if (oldValue != null && !oldValue.isEmpty() && !oldValue.equals("不限")) {
                String[] labels = oldValue.split(",");
                for (String s : labels) {
                    mAutoLabel.addLabel(s);
                }
            }
            singleValue = intent.getExtras().getBoolean("singleValue");
            if (singleValue) {
                mAutoLabel.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                tv_note.setText("请选择行业,最多1个");
                tv_type.setText("公司行业");
                findViewById(R.id.tv_count).setVisibility(View.GONE);
                findViewById(R.id.tv_max_count).setVisibility(View.GONE);
            }
        }
    }

    private String getLabelsValue() {
        StringBuilder builder = new StringBuilder();

        List<Label> labels = mAutoLabel.getLabels();
        if (labels == null || labels.isEmpty()) {
            return "";
        }

        int size = labels.size();
        // Joins with commas and no trailing comma, so labels A and B give "A,B", the same format
        // initData splits.
        for (int i = 0; i < size; i++) {
            builder.append(labels.get(i).getText());
            if (i < size - 1) builder.append(",");
        }

        return builder.toString();
    }
}
