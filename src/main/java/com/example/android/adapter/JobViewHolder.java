/*
 * Looks up every view of a job card once when the holder is created, so JobSimpleAdapter can fill
 * the card on each bind without searching the view tree again. The fields are public and are read
 * and written by that adapter.
 */
package com.example.android.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jobAndroid.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class JobViewHolder extends RecyclerView.ViewHolder {
	public TextView tv_title;
	public TextView tv_salary;
	public TextView tv_boss;
	public TextView tv_location;
	public TextView tv_company;
	public TextView tv_requiredLevel;
	public TextView tv_requiretExperience;
	public TextView tv_distance;
	public TextView tv_nature;
	public TextView tv_note;
	public TextView tv_active_status;
	/**
	 * Shows the company-scale string, or an empty string when the scale map has no entry.
	 */
	public TextView job_company_scale;
	/**
	 * Block hidden when the adapter's hideCompany is set.
	 */
	public LinearLayout job_company;
	/**
	 * Its tag holds the URL last loaded into the image, which the adapter checks to skip
	 * reloading.
	 */
	public CircleImageView recruit_header_url;
	/**
	 * Row holding tv_note, shown only for styles above the default.
	 */
	public LinearLayout ll_bottom;
	/**
	 * Container of location and distance, hidden when both are blank.
	 */
	public RelativeLayout rl_address;

	public JobViewHolder(View itemView) {
		super(itemView);
		tv_title = (TextView)itemView.findViewById(R.id.job_title_name);
		tv_salary = (TextView)itemView.findViewById(R.id.job_title_salary);
		tv_boss = (TextView)itemView.findViewById(R.id.recruit_name_position);
		tv_location = (TextView)itemView.findViewById(R.id.job_location);
		tv_company = (TextView)itemView.findViewById(R.id.job_company_name);
		tv_salary = (TextView)itemView.findViewById(R.id.job_title_salary);
		tv_requiredLevel = (TextView)itemView.findViewById(R.id.job_require_level);
		tv_requiretExperience = (TextView)itemView.findViewById(R.id.job_require_time);
		tv_distance = (TextView)itemView.findViewById(R.id.tv_distance);
		tv_nature = (TextView)itemView.findViewById(R.id.tv_nature);
		tv_note = (TextView) itemView.findViewById(R.id.tv_note);
		tv_active_status = (TextView)itemView.findViewById(R.id.tv_active_status);
		job_company_scale = (TextView)itemView.findViewById(R.id.job_company_scale);
		recruit_header_url = (CircleImageView)itemView.findViewById(R.id.recruit_header_url);
		job_company = (LinearLayout)itemView.findViewById(R.id.job_company);
		ll_bottom = (LinearLayout)itemView.findViewById(R.id.ll_bottom);
		rl_address = (RelativeLayout)itemView.findViewById(R.id.address);

	}
}
