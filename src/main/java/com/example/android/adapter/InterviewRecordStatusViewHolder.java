/*
 * Caches the status text, underline image and clickable container of one status row, looked up
 * once when the holder is created so that binding does not search the tree again.
 */
package com.example.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jobAndroid.R;

public class InterviewRecordStatusViewHolder extends RecyclerView.ViewHolder {
	public TextView tv_status;
	public ImageView iv_line;
	public LinearLayout ll_status;
	
	public InterviewRecordStatusViewHolder(View itemView) {
		super(itemView);
		tv_status = (TextView)itemView.findViewById(R.id.tv_status);
		iv_line = (ImageView)itemView.findViewById(R.id.iv_line);
		ll_status = (LinearLayout)itemView.findViewById(R.id.ll_status);
	}
}
