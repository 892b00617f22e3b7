/*
 * Backs a RecyclerView row of interview-record status tabs, one row for each string in mDatas,
 * with at most one row highlighted as selected. Rows are built by InterviewRecordStatusViewHolder.
 * A tap on a row sends that row's index to the OnRecyclerItemClickListener. onSelect moves the
 * highlight and redraws every row.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.listener.OnRecyclerItemClickListener;
import com.hyphenate.easeui.R;

public class InterviewRecordStatusAdapter extends
        RecyclerView.Adapter<InterviewRecordStatusViewHolder> {
    public Activity mContext;
    public LayoutInflater mInflater;
    public String[] mDatas;
    public OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Index of the highlighted row. A value outside 0..length-1 leaves every row unhighlighted.
     */
    public int selected;
    public int role;

    public InterviewRecordStatusAdapter(Activity context, String[] mDatas, int selected,
                                        OnRecyclerItemClickListener onRecyclerItemClickListener){
        this.mContext = context;
        this.mDatas = mDatas;
        this.selected = selected;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns the same constant type, so all rows share one layout and one pool of
        // recycled holders.
        return 1;
    }

    @Override
    public void onBindViewHolder(
            @NonNull InterviewRecordStatusViewHolder holder,
            final int position) {
        String status = mDatas[position];
        holder.tv_status.setText(status);
        // Both branches set the colour and the underline, because a recycled holder may still
        // carry the look of the row it last showed.
        if (selected == position) {
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorDarkGreen));
            holder.iv_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.iv_line.setVisibility(View.GONE);
        }
        // The lambda captures the index at bind time; it stays correct because onSelect rebinds
        // every row through notifyDataSetChanged.
        holder.ll_status.setOnClickListener(v -> onRecyclerItemClickListener.onItemClick(position));
    }


    @Override
    public InterviewRecordStatusViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View view = mInflater.inflate(com.example.jobAndroid.R.layout.interview_record_status_item,
                parent, false);
        InterviewRecordStatusViewHolder holder = new InterviewRecordStatusViewHolder(
                view);

        return holder;
    }

    /**
     * Rebinding everything clears the old highlight and draws the new one in one pass. For
     * example, moving from 0 to 2 repaints both rows.
     */
    public void onSelect(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }
}
