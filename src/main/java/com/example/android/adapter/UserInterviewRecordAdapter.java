/*
 * Lists interview records in a ListView-style BaseAdapter. Each row shows the company short name
 * with the recruiter name, the position with its salary, the interview time, a status label and a
 * logo. Every getView call inflates a fresh row. changeData replaces the list, and refresh redraws
 * after in-place edits to it.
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

public class UserInterviewRecordAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows, so getItem is never reached.
     */
    public List<Interview> interviews;
    public LayoutInflater inflater;
    public Activity activity;

    public UserInterviewRecordAdapter(Activity activity, List<Interview> interviews) {
        this.interviews = interviews;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }


    /**
     * Gives e.g. "name · " followed by CommonUtil's salary text built from the lower bound, upper
     * bound and months; a null position throws.
     */
    private String getInfo(Interview item) {
        return item.getPosition().getPositionName() + " · " + CommonUtil.getSalaryAndMonth(item.getPosition().getSalaryDown(),
                item.getPosition().getSalaryUp(), item.getPosition().getSalaryMonth());
    }

    public void changeData(List<Interview> value) {
        this.interviews = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getView and getItem are not called for it.
        return interviews == null ? 0 : interviews.size();
    }

    @Override
    public Object getItem(int i) {
        // Has no bounds or null check; it is only safe to call with positions below getCount().
        return interviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so every row is inflated anew. Passing a null root drops
        // the ListView's layout params for the row's top view.
        view = inflater.inflate(R.layout.user_interview_record_item, null);
        Interview data = (Interview) getItem(i);

        ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        TextView tv_company = view.findViewById(R.id.tv_company);
        TextView tv_info = view.findViewById(R.id.tv_info);
        TextView tv_date = view.findViewById(R.id.tv_date);
        TextView tv_status = view.findViewById(R.id.tv_status);

        tv_company.setText(data.getShortName() + " · "+data.getRecruiterName());
        tv_date.setText(data.getInterviewAt());
        // The raw status code is mapped through InterviewStatus.fromCode, and its short label is
        // displayed.
        tv_status.setText(InterviewStatus.fromCode(data.getStatus()).getSimpleValue());
        tv_info.setText(getInfo(data));
        ImageLoaderUtils.loadLogo(data.getLogo(), iv_logo);
        return view;
    }

    public void refresh() {
        // Needed after the caller edits the current list in place, because changeData is the only
        // other notifier.
        notifyDataSetChanged();
    }
}
