/*
 * Shows a recruiter's interviews on a calendar limited to today through 28 days ahead, with a list
 * below it. The list starts with interviews from today onward, taken from the cached store in
 * InterviewData. Picking a day swaps the list for that day's interviews, and days that have
 * interviews are marked on the calendar. onCreate binds the views, fills the screen from the
 * cache, then fetches from the server on a pool thread; a successful fetch rewrites the cache and
 * rebuilds the screen on the UI thread. onResume reloads the cached list and switches between the
 * content and the empty page.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.adapter.InterviewCalendarAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.jobAndroid.R;
import com.haibin.calendarview.CalendarView;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BossInterviewCalendarActivity extends EpinBaseActivity {

    public ListView lv_content;
    public CalendarView calendarView;
    public TextView tv_date;
    public LinearLayout ll_main;
    public LinearLayout empty_page;
    /**
     * Shared by the list adapter, the click handler and markCalendar; it is replaced whenever a
     * day is picked or the data is reloaded.
     */
    public List<Interview> interviews;

    /**
     * 初始化数据
     */
    private void initData() {
        interviews = InterviewData.getRecruiterInterface().getInterviewsFromToday();
        lv_content.setAdapter(new InterviewCalendarAdapter(this, interviews, 2));
        // The click reads the current field value, not the list captured here, so after a day is
        // picked the position indexes that day's list.
        lv_content.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, BossInterviewActivity.class);
            intent.putExtra("interview", interviews.get(position));
            startActivity(intent);
        });

        // 日历
        Calendar today = Calendar.getInstance();
        // The end of the range is 28 days after today, so it can fall in the next month or year.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 28);
        // Calendar.MONTH counts from zero, so one is added: January is 0 and becomes 1 for the
        // calendar view.
        calendarView.setRange(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1,
                later.get(Calendar.DAY_OF_MONTH));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Reuses the adapter set in initData rather than creating a new one, so the item
                // click listener stays attached.
                InterviewCalendarAdapter adapter = (InterviewCalendarAdapter) lv_content.getAdapter();
                interviews = InterviewData.getRecruiterInterface().getInterviewsFromDay(new Date(calendar.getTimeInMillis()));
                adapter.changeData(interviews);
            }
        });

        calendarView.setOnMonthChangeListener((year, month) -> refreshDate(year, month));
        markCalendar();
        refreshDate(calendarView.getCurYear(), calendarView.getCurMonth());
    }

    /**
     * Marks each day that has at least one interview. The map key is the day's toString, so two
     * interviews on the same day give only one mark.
     */
    private void markCalendar() {
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // With no data this returns without calling setSchemeDate, so any earlier marks stay.
        if (interviews == null) return;
        for (Interview job : interviews) {
            com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
            calendar.setYear(job.getCalenderDate().get(java.util.Calendar.YEAR));
            calendar.setMonth(job.getCalenderDate().get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(job.getCalenderDate().get(java.util.Calendar.DAY_OF_MONTH));
            map.put(calendar.toString(), calendar);
        }
        calendarView.setSchemeDate(map);
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<List<Interview>> interviews = RecruiterApiImpl.getInstance().getInterviews(RecruiterData.INSTANCE.getUuid(),
                    RecruiterData.INSTANCE.getToken());
            // A null response or any code other than 200 leaves the cache and the screen as they
            // are.
            if (interviews != null && interviews.getCode() == 200) {
                InterviewData.getRecruiterInterface().setInterviews(interviews.getData(), 2, false);
                // initData runs again, so it sets a new adapter and re-registers the calendar
                // listeners using the refreshed cache.
                runOnUiThread(() -> {
                    initData();
                    boolean empty = this.interviews == null || this.interviews.isEmpty();
                    ll_main.setVisibility(empty ? View.GONE : View.VISIBLE);
                    empty_page.setVisibility(empty ? View.VISIBLE : View.GONE);
                });
            }
        });
    }

    /**
     * The month comes from the calendar view, and the text is built as year, 年, month, 月.
     */
    private void refreshDate(int year, int month) {
        tv_date.setText(year + "年" + month + "月");
    }

    public void jumpToRecord(View view) {
        Intent intent = new Intent(this, BossInterviewRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            // 恢复中时跳过初始化
            return;
        }
        // The views must be bound before initData, because initData uses every one of them.
        setContentView(R.layout.activity_boss_interview_calendar);
        lv_content = findViewById(R.id.lv_content);
        ll_main = findViewById(R.id.ll_main);
        calendarView = findViewById(R.id.calendarView);
        tv_date = findViewById(R.id.tv_date);
        empty_page = findViewById(R.id.empty_page);

        initData();
        // 刷新
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        interviews = InterviewData.getRecruiterInterface().getInterviewsFromToday();
        // Depends on initData having set an adapter during onCreate.
        InterviewCalendarAdapter adapter = (InterviewCalendarAdapter) lv_content.getAdapter();
        adapter.changeData(interviews);
        if (interviews == null || interviews.isEmpty()) {
            ll_main.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        } else {
            ll_main.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }
        markCalendar();
    }
}
