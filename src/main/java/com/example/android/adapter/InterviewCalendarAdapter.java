/*
 * Lists interviews as calendar rows, showing a date header only when an interview falls on a
 * different day from the row before it. A null or empty list is replaced by a one-element list
 * holding the shared empty placeholder, and getView returns a hidden row for any item with no user
 * name. role decides the name shown: with 1, the company short name and recruiter name; with any
 * other value, the candidate's name. role also decides which completed-but-waiting status is still
 * tinted green as active.
 */
package com.example.android.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.hyphenate.common.utils.DateUtil;
import com.hyphenate.easeui.utils.EaseDateUtils;

import java.util.ArrayList;
import java.util.List;

public class InterviewCalendarAdapter extends BaseAdapter {
    public List<Interview> interviews;
    public LayoutInflater inflater;
    public Context mContext;
    public int role;
    /**
     * Placeholder used in place of an empty list. getView hides any item whose user name is null
     * or empty.
     */
    public static final Interview empty = new Interview();

    public InterviewCalendarAdapter(Context context, List<Interview> data, int role) {
        this.interviews = data;
        if (interviews == null || interviews.isEmpty()) {
            this.interviews = new ArrayList<>();
            interviews.add(empty);
        }
        this.inflater = LayoutInflater.from(context);
        mContext = context;
        this.role = role;

    }

    /**
     * Builds the line from the position name, a middle dot, and the salary range and months
     * formatted by CommonUtil.getSalaryAndMonth. It needs getPosition() to be non-null.
     */
    private String getInfo(Interview interview) {
        return interview.getPosition().getPositionName() + " · "
                + CommonUtil.getSalaryAndMonth(interview.getPosition().getSalaryDown(), interview.getPosition().getSalaryUp(),
                interview.getPosition().getSalaryMonth());
    }

    public void changeData(List<Interview> datas) {
        this.interviews = datas;
        if (interviews == null || interviews.isEmpty()) {
            this.interviews = new ArrayList<>();
            interviews.add(empty);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        // Returns 0 when interviews is null; any list passed through the constructor or changeData
        // holds at least one item.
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
        // Inflates a new view on every call and ignores convertView. So no styling carries over
        // from another row, which is why the green tint and the date header are only ever turned
        // on below.
        View view = inflater.inflate(R.layout.interview_calendar_item, null);
        Interview interview = (Interview) getItem(position);
        if (TextUtils.isEmpty(interview.getUserName())) {
            view.setVisibility(View.GONE);
            return view;
        }
        TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
        TextView infoTV = (TextView) view.findViewById(R.id.tv_info);
        TextView dateTV = (TextView) view.findViewById(R.id.tv_date);
        TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
        TextView statusTV = (TextView) view.findViewById(R.id.tv_status);
        ImageView videoIV = (ImageView) view.findViewById(R.id.iv_video);
        if (role == 1) {
            nameTV.setText(interview.getShortName() + " · " + interview.getRecruiterName());
        } else {
            nameTV.setText(interview.getUserName());
        }

        dateTV.setText(EaseDateUtils.getDate(interview.getDate()));
        timeTV.setText(EaseDateUtils.getTime(interview.getDate()));
        statusTV.setText(InterviewStatus.fromCode(interview.getStatus()).getSimpleValue());
        infoTV.setText(getInfo(interview));
        if (interview.getInterviewType() == 1) {
            videoIV.setVisibility(View.VISIBLE);
        } else {
            videoIV.setVisibility(View.GONE);
        }


        // Green tint for statuses still in progress: WAIT_INTERVIEW, WAIT_ACCEPT and UPCOMING for
        // every role, plus COMPLETED_WAIT_RESULT when role is 2 and COMPLETED_WAIT_FEEDBACK when
        // role is 1.
        if (interview.getStatus() == InterviewStatus.WAIT_INTERVIEW.getCode()
                || interview.getStatus() == InterviewStatus.WAIT_ACCEPT.getCode()
                || interview.getStatus() == InterviewStatus.UPCOMING.getCode()
                || (interview.getStatus() == InterviewStatus.COMPLETED_WAIT_RESULT.getCode() && role == 2)
                || (interview.getStatus() == InterviewStatus.COMPLETED_WAIT_FEEDBACK.getCode() && role == 1)
        ) {


            statusTV.setTextColor(mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));

            view.findViewById(R.id.iv_splitter).setBackgroundColor(mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
            view.findViewById(R.id.ll_content).setBackgroundColor(mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorLightGreen));

            nameTV.setTextColor(mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
            timeTV.setTextColor(mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
            infoTV.setTextColor(mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
        }
        // The first row always shows its date. A later row shows it only when
        // DateUtil.differentDays from the previous item is positive, so with the list in date
        // order, two interviews on the same day share one header.
        boolean needShowDate = true;
        if (position != 0) {
            Interview lastInterview = (Interview) getItem(position - 1);
            needShowDate = DateUtil.differentDays(lastInterview.getDate(), interview.getDate()) > 0;
        }
        if (needShowDate) {
            dateTV.setVisibility(View.VISIBLE);
            view.findViewById(R.id.splitter).setVisibility(View.VISIBLE);

        }
        return view;
    }

    /**
     * Redraws the list after the caller has changed items in interviews in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
