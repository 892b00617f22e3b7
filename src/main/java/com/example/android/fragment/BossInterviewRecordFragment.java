/*
 * Lists the recruiter's interviews from
 * InterviewData.getRecruiterInterface().getInterviewsUtilYesterday() in a ListView, or shows an
 * empty page when there are none. setInterviewStatus chooses a category. For any type other than
 * "全部", onResume reloads the interviews, filters them by that category's status set, and hands the
 * result to the adapter. Tapping a row opens BossInterviewActivity with the tapped Interview as an
 * extra.
 */
package com.example.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.android.adapter.BossInterviewRecordAdapter;
import com.example.android.ui.boss.BossInterviewActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewStatus;

import java.util.List;
import java.util.Set;

public class BossInterviewRecordFragment extends Fragment {
    public List<Interview> interviews;
    /**
     * allInterviews is the unfiltered load, and interviews is the shown subset. The click handler
     * indexes interviews, so it must be the same list the adapter holds.
     */
    public List<Interview> allInterviews;
    public BossInterviewRecordAdapter adapter;
    public ListView lv_content;
    public LinearLayout empty_page;
    public Set<InterviewStatus> interviewStatus;
    public TextView tv_empty;
    public String type;

    /**
     * Shows either the list or the empty page, never both, based on whether interviews is empty.
     */
    private void show() {
        if (null == interviews || interviews.isEmpty()) {
            lv_content.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        } else {
            lv_content.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview_record, null);
        lv_content = view.findViewById(R.id.lv_content);
        empty_page = view.findViewById(R.id.empty_page);
        tv_empty = view.findViewById(R.id.tv_empty);
        allInterviews = InterviewData.getRecruiterInterface().getInterviewsUtilYesterday();
        interviews = allInterviews;
        adapter = new BossInterviewRecordAdapter(getActivity(), interviews);
        lv_content.setAdapter(adapter);

        lv_content.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent = new Intent(getContext(), BossInterviewActivity.class);
            // The row position is used as an index into interviews, which onResume keeps in step
            // with the adapter through changeData.
            intent.putExtra("interview",interviews.get(position));
            startActivity(intent);
        });
        show();
        return view;
    }

    @Override
    public void onResume() {
        allInterviews = InterviewData.getRecruiterInterface().getInterviewsUtilYesterday();
        // Any type other than this literal, including a type that was never set, goes through
        // filterInterview with interviewStatus.
        if ("全部".equals(type)) {
            interviews = allInterviews;
            tv_empty.setText("暂无面试记录");
        } else {
            interviews = ChatUtils.filterInterview(allInterviews,interviewStatus);
            tv_empty.setText("暂无相关记录");
        }
        show();
        adapter.changeData(interviews);
        super.onResume();
    }

    public void setInterviewStatus(String type) {
        this.type = type;
        // Stores type for onResume and derives the status set from it.
        interviewStatus = InterviewStatus.fromType(type);
    }
}
