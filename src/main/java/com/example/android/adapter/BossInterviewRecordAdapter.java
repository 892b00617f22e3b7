/*
 * Shows interview records, one row per Interview. Each row holds the candidate name, interview
 * time, a short status label, the position name with its salary text, and a head image. changeData
 * swaps in a new list, while refresh redraws after the caller has edited the current list in
 * place.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.utils.CommonUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.utils.ImageLoaderUtils;

import java.util.List;

public class BossInterviewRecordAdapter extends BaseAdapter {

    public List<Interview> interviews;
    public LayoutInflater inflater;
    public Activity activity;

    public BossInterviewRecordAdapter(Activity activity, List<Interview> interviews) {
        this.interviews = interviews;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    public void changeData(List<Interview> interviews) {
        this.interviews = interviews;
        this.notifyDataSetChanged();
    }

    /**
     * Produces the position name, then " · ", then the salary text CommonUtil builds from the
     * position's lower salary bound, upper bound and month count.
     */
    private String getInfo(Interview interview) {
        return interview.getPosition().getPositionName() + " · " +
                CommonUtil.getSalaryAndMonth(interview.getPosition().getSalaryDown(), interview.getPosition().getSalaryUp(), interview.getPosition().getSalaryMonth());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before data arrives.
        return interviews == null ? 0 : interviews.size();
    }

    @Override
    public Object getItem(int position) {
        return interviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call, so nothing from a
        // recycled row carries over, at the cost of one inflation per row shown.
        convertView = inflater.inflate(R.layout.boss_interview_record_item, null);
        Interview interview = (Interview) getItem(position);
        ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        tv_name.setText(interview.getUserName());
        tv_time.setText(interview.getInterviewAt());
        // The numeric status is mapped through InterviewStatus.fromCode and displayed in its short
        // form.
        tv_status.setText(InterviewStatus.fromCode(interview.getStatus()).getSimpleValue());
        tv_info.setText(getInfo(interview));
        ImageLoaderUtils.loadHeadBoss(interview.getUserHeadImg(), iv_head);
        return convertView;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }
}
