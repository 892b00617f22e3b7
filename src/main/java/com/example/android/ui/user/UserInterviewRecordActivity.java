/*
 * Shows the user's interview records split by status. A horizontal RecyclerView of status tabs
 * sits above a ViewPager that holds one UserInterviewRecordFragment for each
 * InterviewStatus.types() entry, in the same order. Tapping a tab checks the network, moves the
 * pager and marks the tab. Swiping the pager marks the matching tab through the page-change
 * listener, so tab and page indexes stay aligned.
 */
package com.example.android.ui.user;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.android.adapter.InterviewRecordStatusAdapter;
import com.example.android.fragment.UserInterviewRecordFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.interview.InterviewStatus;

import java.util.ArrayList;
import java.util.List;

/** 个人面试记录界面 */
public class UserInterviewRecordActivity extends EpinBaseActivity {

  public RecyclerView recyclerView;
  public ViewPager viewPager;
  /**
   * Index i holds the fragment for InterviewStatus.types()[i]; the pager adapter serves pages from
   * this list.
   */
  public List<Fragment> fragments;

  public InterviewRecordStatusAdapter interviewRecordStatusAdapter;

  private void initData() {
    // 初始化recycle UI
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    interviewRecordStatusAdapter =
            new InterviewRecordStatusAdapter(
                    this,
                    InterviewStatus.types(),
                    0,
                    (position) -> {
                      // 使用网络状态校验器
                      if(!Utility.isValidClickWithNetWorkCheck(this)){
                        // Without network the tap is ignored, and neither the page nor the tab
                        // changes.
                        return;
                      }
                      viewPager.setCurrentItem(position);
                      interviewRecordStatusAdapter.onSelect(position);
                    });
    recyclerView.setAdapter(interviewRecordStatusAdapter);

    // 初始化fragments
    initPager();
  }

  private void initPager() {
    fragments = new ArrayList<>();
    // The page count comes from the same status array as the tabs, so each tab position has a
    // matching page.
    int statusLength = InterviewStatus.types().length;
    UserInterviewRecordFragment interviewRecordFragment;
    for (int i = 0; i < statusLength; i++) {
      interviewRecordFragment = new UserInterviewRecordFragment();
      interviewRecordFragment.setInterviewStatus(InterviewStatus.types()[i]);
      fragments.add(interviewRecordFragment);
    }
    // Set only after fragments is filled, since getCount reads its size.
    viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Keeps the tab selection in step with swipes.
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
    // Returns before inflating the layout when the inherited isResuming flag is set.
    if (isResuming.get()) {
      return;
    }
    setContentView(R.layout.activity_user_interview_record);
    recyclerView = findViewById(R.id.recycler_view);
    viewPager = findViewById(R.id.view_pager);

    // initData needs recyclerView and viewPager bound first.
    initData();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Inner class so it can read the activity's fragments list; getItem returns the instances built
   * in initPager, not new ones.
   */
  public class MyPagerAdapter extends FragmentPagerAdapter {
    public MyPagerAdapter(@NonNull FragmentManager fm) {
      super(fm);
    }

    // 设置有几项
    @Override
    public int getCount() {
      return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }
  }
}
