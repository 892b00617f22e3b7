/*
 * Renders full position rows with name, salary, location, degree, experience and a work-nature
 * badge. Positions whose status is anything other than 2 have five text fields greyed out and a
 * status label filled from PositionStatusItemHolder, with a right arrow. Two work-nature values
 * get an outlined badge, one blue and one orange. Any other value leaves the badge as the layout
 * defines it.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.utils.CommonUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.PositionStatusItemHolder;
import com.hyphenate.common.model.position.PositionShortInfo;

import java.util.List;

public class PositionInfoAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<PositionShortInfo> positionList;
	public Context context;
	public PositionInfoAdapter(Context context, List<PositionShortInfo> positionList) {
		this.context = context;
		this.positionList = positionList;
		this.inflater = LayoutInflater.from(context);
	}



	@Override
	public int getCount() {
		// A null list reports zero rows.
		return positionList== null ? 0 : positionList.size();
	}

	@Override
	public Object getItem(int position) {
		return positionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		int layoutId = R.layout.position_item;
		View contentView = inflater.inflate(layoutId, null);
		PositionShortInfo position = (PositionShortInfo) getItem(i);
		TextView textViewName = (TextView) contentView.findViewById(R.id.tv_name);
		TextView textViewSalary = (TextView) contentView.findViewById(R.id.tv_salary);
		TextView textViewLocation = (TextView) contentView.findViewById(R.id.tv_location);
		TextView textViewDegree = (TextView) contentView.findViewById(R.id.tv_degree);
		TextView textViewExp = contentView.findViewById(R.id.tv_exp);
		TextView textViewNature = contentView.findViewById(R.id.tv_nature);

		textViewName.setText(position.getPositionName());
		// CommonUtil formats the salary from the lower bound, the upper bound and the number of
		// salary months.
		textViewSalary.setText(CommonUtil.getSalaryAndMonth(position.getSalaryDown(), position.getSalaryUp(), position.getSalaryMonth()));
		// The location joins city, area and business area through CommonUtil.
		textViewLocation.setText(CommonUtil.getAddress(position.getCity(), position.getArea(), position.getBusinessArea()));
		// CommonUtil turns the education and work-experience values into display text.
		textViewDegree.setText(CommonUtil.getDegree(position.getEducation()));
		textViewExp.setText(CommonUtil.getExp(position.getWorkExperience()));
		// Status 2 keeps the layout's default colors and status view. Every other status greys the
		// text and adds the status label, so status 2 and status 1 rows differ only in this block.
		if (position.getStatus() != 2) {
			textViewName.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			textViewSalary.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			textViewLocation.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			textViewDegree.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			textViewExp.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			// tv_status is looked up only in this branch, so for status 2 it keeps whatever the
			// layout gives it.
			TextView textViewStatus = (TextView) contentView.findViewById(R.id.tv_status);
			// The display name for the status id is looked up through PositionStatusItemHolder,
			// which uses the context.
			textViewStatus.setText(PositionStatusItemHolder.INSTANCE.getDisplayNameById(position.getStatus(), context));
			textViewStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getDrawable(R.mipmap.arrow_right_grey), null);
		}

		// equals is called on the literal, so a null work nature matches neither branch and the
		// badge keeps its layout state.
		if ("兼职".equals(position.getWorkNature())) {
			// The blue stroke background and blue text mark this nature. The row shows the raw
			// work-nature string as the badge text.
			textViewNature.setBackground(context.getDrawable(com.hyphenate.easeui.R.drawable.blue_stroke));
			textViewNature.setTextColor(context.getColor(com.hyphenate.easeui.R.color.btn_blue_normal));
			textViewNature.setText(position.getWorkNature());
			textViewNature.setVisibility(View.VISIBLE);
		} else if ("实习".equals(position.getWorkNature())) {
			// The orange stroke background and orange text mark the second recognized nature.
			textViewNature.setBackground(context.getDrawable(com.hyphenate.easeui.R.drawable.orange_stroke));
			textViewNature.setTextColor(context.getColor(com.hyphenate.easeui.R.color.orange));
			textViewNature.setText(position.getWorkNature());
			textViewNature.setVisibility(View.VISIBLE);
		}

		return contentView;
	}


}
