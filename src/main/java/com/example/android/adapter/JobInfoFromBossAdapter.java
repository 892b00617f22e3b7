/*
 * Fills a ListView or similar widget with a recruiter's positions. Each row shows salary, address,
 * degree, experience and a work-nature tag, all formatted through CommonUtil. One position can be
 * marked as selected with a grey background and a bold name, and refreshSelection changes that
 * mark. Positions whose status is not 2 are greyed out and show a status label instead.
 */
package com.example.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

public class JobInfoFromBossAdapter extends BaseAdapter{
	public List<PositionShortInfo> positionList;
	public LayoutInflater inflater;
	public Context context;
	/**
	 * Matched against rows by id, not by reference, so a separate copy of the same position still
	 * gets highlighted.
	 */
	public PositionShortInfo selectedPosition;

	public JobInfoFromBossAdapter(Context context, List<PositionShortInfo> positionList) {
		super();
		this.context = context;
		this.positionList = positionList;
		this.inflater = LayoutInflater.from(context);
	}

	public JobInfoFromBossAdapter(Context context, List<PositionShortInfo> positionList, PositionShortInfo position) {
		this(context, positionList);
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than throwing.
		return positionList == null ? 0 : positionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this is not null-guarded; it is only reached for indexes under
		// getCount.
		return positionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on every call. That is why the
		// highlight and the grey styling below need no branch that resets them.
		View view = inflater.inflate(R.layout.job_boss_item, null);
		PositionShortInfo position1 = (PositionShortInfo) getItem(position);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		TextView tv_salary = (TextView)view.findViewById(R.id.tv_salary);
		TextView tv_location = (TextView)view.findViewById(R.id.tv_location);
		TextView tv_degree = (TextView)view.findViewById(R.id.tv_degree);
		TextView tv_exp = (TextView)view.findViewById(R.id.tv_exp);
		TextView tv_nature = (TextView)view.findViewById(R.id.tv_nature);

		tv_name.setText(position1.getPositionName());
		// Ids are compared with ==, which is a value comparison only if getId returns a primitive.
		if(selectedPosition != null && selectedPosition.getId() == position1.getId()){
			view.setBackgroundColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorHigtGrey));
			tv_name.setTypeface(Typeface.DEFAULT_BOLD);
		}
		tv_salary.setText(CommonUtil.getSalaryAndMonth(position1.getSalaryDown(), position1.getSalaryUp(), position1.getSalaryMonth()));
		tv_location.setText(CommonUtil.getAddress(position1.getCity(), position1.getArea(), position1.getBusinessArea()));
		tv_degree.setText(CommonUtil.getDegree(position1.getEducation()));
		tv_exp.setText(CommonUtil.getExp(position1.getWorkExperience()));


		// 2 is the status of a position that is still recruiting
		if (position1.getStatus() != 2) {
			tv_name.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			tv_salary.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			tv_location.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			tv_degree.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			tv_exp.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
			
			// The status label is only filled here; rows that are still recruiting keep whatever
			// the layout gives tv_status.
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			// Turns the numeric status into a readable name through the shared status holder,
			// which needs the context.
			tv_status.setText(PositionStatusItemHolder.INSTANCE.getDisplayNameById(position1.getStatus(),context));
		}
		
		String nature =position1.getWorkNature();
		// Only these two nature values get a tag: blue outline for the first, orange for the
		// second. Any other value, null included, leaves tv_nature as the layout defines it.
		if("兼职".equals(nature)){
            tv_nature.setBackground(context.getDrawable(com.hyphenate.easeui.R.drawable.blue_stroke));
            tv_nature.setTextColor(context.getColor(com.hyphenate.easeui.R.color.btn_blue_normal));
			tv_nature.setText(position1.getWorkNature());
			tv_nature.setVisibility(View.VISIBLE);
		}else if("实习".equals(nature)){
            tv_nature.setBackground(context.getDrawable(com.hyphenate.easeui.R.drawable.orange_stroke));
            tv_nature.setTextColor(context.getColor(com.hyphenate.easeui.R.color.orange));
            tv_nature.setText(position1.getWorkNature());
            tv_nature.setVisibility(View.VISIBLE);
		}
		return view;
	}
	/**
	 * Swapping the selected item and notifying redraws every row, so the old highlight goes away
	 * and the new one appears.
	 */
	public void refreshSelection(PositionShortInfo position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
}
