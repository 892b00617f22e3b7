/*
 * Shows short position rows with a name and a salary, and highlights the row whose id matches
 * currentPositionId. role picks how each row looks: 2 shows the salary and hides the detail area,
 * while any other value hides the salary and shows the detail area. Tapping the detail area opens
 * JobDetailActivity for that position. The highlighted id can be set in the four-argument
 * constructor or later with setCurrentPositionId. refresh replaces the list and redraws.
 */
package com.example.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.ui.user.JobDetailActivity;
import com.example.android.utils.CommonUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.position.PositionShortInfo;

import java.util.List;

public class PositionBasicInfoAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<PositionShortInfo> positionList;
	public Context context;
	/**
	 * Stays 2 when the two-argument constructor is used; only the four-argument constructor sets
	 * another value.
	 */
	public int role = 2;

	public PositionBasicInfoAdapter(Context context, List<PositionShortInfo> positionList) {
		this.context = context;
		this.positionList = positionList;
		this.inflater = LayoutInflater.from(context);
	}


	/**
	 * Defaults to 0. getView highlights only when this is positive, so 0 or a negative id
	 * highlights no row.
	 */
	public int currentPositionId;
	public  PositionBasicInfoAdapter(Context context, List<PositionShortInfo> positionList, int positionId, int role){
		// Sets context, list and inflater first, so both constructors leave the same base state.
		this(context, positionList);
		currentPositionId =  positionId;
		this.role = role;
	}
	@Override
	public int getCount() {
		return positionList== null ? 0 : positionList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null here, though getCount keeps such positions from being requested.
		return positionList == null ? null : positionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		int layoutId = R.layout.interview_position_item;
		View contentView = inflater.inflate(layoutId, null);
		PositionShortInfo position = (PositionShortInfo) getItem(i);
		TextView textViewName = (TextView) contentView.findViewById(R.id.tv_name);
		TextView textViewNote = (TextView) contentView.findViewById(R.id.tv_note);
		TextView textViewSalary = (TextView) contentView.findViewById(R.id.tv_salary);
		LinearLayout linearLayout = contentView.findViewById(R.id.ll_detail);
		// Role 2 shows the salary text and hides the detail area. Any other role does the reverse,
		// which also removes the only clickable area of the row.
		if(role == 2){
			linearLayout.setVisibility(View.GONE);
			textViewSalary.setVisibility(View.VISIBLE);
		}else{
			linearLayout.setVisibility(View.VISIBLE);
			textViewSalary.setVisibility(View.GONE);
		}


		textViewName.setText(position.getPositionName());
		// CommonUtil builds the salary text from the lower bound, the upper bound and the number
		// of salary months.
		textViewSalary.setText(CommonUtil.getSalaryAndMonth(position.getSalaryDown(), position.getSalaryUp(), position.getSalaryMonth()));
		// Both branches set typeface, color and note visibility, so every row gets a definite
		// style. For example, with currentPositionId 7, the row with id 7 is bold dark green with
		// its note shown, and the row with id 8 is plain light black with its note hidden.
		if (currentPositionId > 0 && currentPositionId == position.getId()) {
			textViewName.setTypeface(Typeface.DEFAULT_BOLD);
			textViewName.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));

			textViewSalary.setTypeface(Typeface.DEFAULT_BOLD);
			textViewSalary.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));

			textViewNote.setVisibility(View.VISIBLE);
		}else{
			textViewName.setTypeface(Typeface.DEFAULT);
			textViewSalary.setTypeface(Typeface.DEFAULT);

			textViewName.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
			textViewSalary.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));

			textViewNote.setVisibility(View.GONE);
		}

		// The listener is attached in every role. The area can only be tapped when role is not 2,
		// because with role 2 it is GONE.
		linearLayout.setOnClickListener(v -> {
			Intent intent = new Intent(context, JobDetailActivity.class);
			// The row's position id goes to JobDetailActivity under the key "id".
			intent.putExtra("id", position.getId());
			context.startActivity(intent);
		});

		return contentView;
	}


	/**
	 * Swaps in the new list by reference and redraws; currentPositionId keeps its value.
	 */
	public void refresh(List<PositionShortInfo> positionShortInfoList){
		this.positionList = positionShortInfoList;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the id. Rows already drawn keep their old highlight until the adapter is
	 * notified, for example through refresh.
	 */
	public void setCurrentPositionId(int currentPositionId) {
		this.currentPositionId = currentPositionId;
	}
}
