/*
 * Lists the user's interviews from today onward, read from InterviewData into a ListView, and
 * shows an empty page when there are none; a tap opens that interview's detail screen. onCreate
 * shows the cached list first. refresh then fetches interviews on the network pool, stores them in
 * InterviewData and rebuilds the list on the UI thread. onResume loads the cached list into the
 * existing adapter.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.example.android.adapter.InterviewCalendarAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.List;

/** 个人面试界面 */
public class UserInterviewCalendarActivity extends EpinBaseActivity {
  public ListView lv_content;
  public LinearLayout empty_page;
  /**
   * The item click reads from this same list, so it has to match the data the adapter shows.
   */
  public List<Interview> interviews;
  private void initData() {
    interviews = InterviewData.getUserInterface().getInterviewsFromToday();
    // A new adapter is built on each call, so a completed refresh replaces the previous one.
    lv_content.setAdapter(new InterviewCalendarAdapter(this, interviews, 1));
    updateEmptyPage();
    lv_content.setOnItemClickListener(
        (parent, view, position, id) -> {
          Intent intent = new Intent(this, UserInterviewActivity.class);
          intent.putExtra("interview", interviews.get(position));
          startActivity(intent);
        });
  }

  private void refresh() {
    ThreadPoolUtil.getGetNetworkThreadPool()
        .execute(
            () -> {
              ResponseBody<List<Interview>> body =
                  UserApiImpl.getInstance()
                      .getInterviews(UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken());
              // A null body or non-200 code leaves the cached list on screen.
              if (body == null || body.getCode() != 200) return;
              InterviewData.getUserInterface().setInterviews(body.getData(), 1, false);
              // initData touches views, so it is posted to the UI thread.
              runOnUiThread(this::initData);
            });
  }

  private void updateEmptyPage() {
    // Treats null and empty alike, showing the empty page instead of the list.
    if (interviews == null || interviews.isEmpty()) {
      lv_content.setVisibility(View.GONE);
      empty_page.setVisibility(View.VISIBLE);
    } else {
      lv_content.setVisibility(View.VISIBLE);
      empty_page.setVisibility(View.GONE);
    }
  }

  public void jumpToRecord(View view) {
    startActivity(new Intent(this,UserInterviewRecordActivity.class));
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Returns before inflating the layout when the inherited isResuming flag is set.
    if (isResuming.get()) {
      return;
    }
    setContentView(R.layout.activity_user_interview_calendar);
    lv_content = findViewById(R.id.lv_content);
    empty_page = findViewById(R.id.empty_page);
    initData();
    // Runs after initData, so cached data shows while the fetch is in flight.
    refresh();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Visibility is decided from the list after the reload below, so the empty page reflects
    // the current data.
    interviews = InterviewData.getUserInterface().getInterviewsFromToday();
    ((InterviewCalendarAdapter) lv_content.getAdapter()).changeData(interviews);
    updateEmptyPage();
  }
}
