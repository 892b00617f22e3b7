/*
 * Lists a company's recruiters, each row giving the name above the duty in the platform's two-line
 * list row.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.common.model.recruiter.RecruiterSummary;

import java.util.ArrayList;
import java.util.List;

/** The company's other recruiters, name and duty, for handing positions over when leaving the company. */
public class CompanyRecruiterAdapter extends BaseAdapter {
    public Activity mContext;
    public List<RecruiterSummary> recruiterSummaries;

    public CompanyRecruiterAdapter(Activity context, List<RecruiterSummary> recruiterSummaries) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount gives 0. A non-null list is held as given,
        // and getRecruiterSummaries returns that same list, not a copy.
        this.recruiterSummaries = recruiterSummaries == null ? new ArrayList<>() : recruiterSummaries;
    }

    public List<RecruiterSummary> getRecruiterSummaries() {
        return recruiterSummaries;
    }

    @Override
    public int getCount() {
        return recruiterSummaries.size();
    }

    @Override
    public Object getItem(int position) {
        return recruiterSummaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise android.R.layout.simple_list_item_2 is inflated,
        // whose text1 and text2 hold the name and the duty.
        View view = convertView != null ? convertView
                : mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        RecruiterSummary recruiter = recruiterSummaries.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(recruiter.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(recruiter.getDuty());
        return view;
    }
}
