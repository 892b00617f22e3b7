/*
 * Lists the user's interview records up to yesterday, optionally narrowed to one status group, and
 * shows an empty page in place of the list when nothing matches. setInterviewStatus stores the
 * type and its status set. onCreateView builds the list with every record, and onResume reloads
 * the records and applies the filter each time the fragment returns to the foreground. Tapping a
 * row opens the detail screen for the record at that position in the current list.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.android.adapter.UserInterviewRecordAdapter;
import com.example.android.ui.user.UserInterviewActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewStatus;

import java.util.List;
import java.util.Set;

public class UserInterviewRecordFragment extends Fragment {
    public ListView lv_content;
    public LinearLayout empty_page;
    public TextView tv_empty;
    /**
     * Holds all records as loaded. interviews is either this same list or a filtered result of it.
     */
    public List<Interview> allInterviews;
    public List<Interview> interviews;
    public UserInterviewRecordAdapter adapter;
    public String type;
    public Set<InterviewStatus> interviewStatus;


    /**
     * Null and empty are treated alike: the list is hidden and the empty page is shown.
     */
    private void show() {
        if (interviews == null || interviews.isEmpty()) {
            lv_content.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        } else {
            lv_content.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_interview_record, null);
        lv_content = v.findViewById(R.id.lv_content);
        empty_page = v.findViewById(R.id.empty_page);
        tv_empty = v.findViewById(R.id.tv_empty);

        // 拿到面试通知的数据
        allInterviews = InterviewData.getUserInterface().getInterviewsUtilYesterday();
        interviews = allInterviews;
        adapter = new UserInterviewRecordAdapter(getActivity(), interviews);
        lv_content.setAdapter(adapter);

        lv_content.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), UserInterviewActivity.class);
            // Reads the interviews field at click time, so the position indexes the list the
            // adapter was last given.
            intent.putExtra("interview", interviews.get(position));
            startActivity(intent);
        });

        show();
        return v;
    }

    @Override
    public void onResume() {
        allInterviews = InterviewData.getUserInterface().getInterviewsUtilYesterday();
        // The type 全部 shows everything with its own empty text. Any other type, including an unset
        // one, goes through filterInterview with interviewStatus.
        if ("全部".equals(type)){
            interviews = allInterviews;
            tv_empty.setText("暂无面试记录");
        } else {
            interviews = ChatUtils.filterInterview(allInterviews, interviewStatus);
            tv_empty.setText("暂无相关记录");
        }

        show();
        adapter.changeData(interviews);
        super.onResume();
    }

    /**
     * Call this before the fragment resumes. The type string is kept for the 全部 check and is
     * converted to a status set by InterviewStatus.fromType.
     */
    public void setInterviewStatus(String type) {
        this.type = type;
        interviewStatus = InterviewStatus.fromType(type);
    }
}
