/*
 * Shows interview records split by status, with a horizontal row of status tabs above a pager that
 * has one page per status. Tabs and pages share the index order of InterviewStatus.types().
 * Tapping a tab moves the pager and marks the tab. Swiping the pager marks the matching tab.
 */
package com.example.android.ui.boss;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.android.adapter.InterviewRecordStatusAdapter;
import com.example.android.fragment.BossInterviewRecordFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.interview.InterviewStatus;

import java.util.ArrayList;
import java.util.List;

public class BossInterviewRecordActivity extends EpinBaseActivity {

    public RecyclerView recyclerView;
    public InterviewRecordStatusAdapter interviewRecordStatusAdapter;
    public ViewPager viewPager;
    public List<Fragment> fragments;

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        interviewRecordStatusAdapter = new InterviewRecordStatusAdapter(this, InterviewStatus.types(), 0,
                position -> {
                    // The tap is ignored unless Utility.isValidClickWithNetWorkCheck allows it, so
                    // the page does not change and the tab is not marked.
                    if (!Utility.isValidClickWithNetWorkCheck(this)) return;
                    viewPager.setCurrentItem(position);
                    interviewRecordStatusAdapter.onSelect(position);
                });
        recyclerView.setAdapter(interviewRecordStatusAdapter);
        // Runs after interviewRecordStatusAdapter is assigned, because the page listener set in
        // initPager calls it.
        initPager();
    }

    /**
     * 初始化viewpager
     */
    private void initPager() {
        // Fragments must be created before setAdapter, because MyPagerAdapter reads this list for
        // its count and its items. Each fragment is given the status at the same index as its tab.
        fragments = new ArrayList<>();
        int size = InterviewStatus.types().length;
        for (int i = 0; i < size; i++) {
            BossInterviewRecordFragment fragment = new BossInterviewRecordFragment();
            fragment.setInterviewStatus(InterviewStatus.types()[i]);
            fragments.add(fragment);
        }
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step when the user swipes instead of tapping a tab.
                interviewRecordStatusAdapter.onSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            // 恢复中时跳过初始化
            return;
        }
        setContentView(R.layout.activity_boss_interview_record);
        recyclerView = findViewById(R.id.recycler_view);
        viewPager = findViewById(R.id.view_pager);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An inner class, so it reads the activity's fragments list directly. The list's size sets the
     * number of pages.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
