/*
 * Lists project experiences, one row per entry, with name, role, date range, description and an
 * optional performance line. An empty performance hides its view. Otherwise the text gets a label
 * prefix, and on the last row it gets 14 dp of bottom padding.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.user.ProjectExperience;

import java.util.List;

public class ResumeProjectAdapter extends BaseAdapter {
	public List<ProjectExperience> projectExperienceList;
	public LayoutInflater inflater;
	public ResumeProjectAdapter(Context context, List<ProjectExperience> list){
		this.projectExperienceList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return projectExperienceList == null ? 0 : projectExperienceList.size();
	}

	@Override
	public Object getItem(int i) {
		return projectExperienceList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		int layoutId = R.layout.resume_project_item;//设置布局
		View contentView = inflater.inflate(layoutId, null);//从布局文件中加载视图
		ProjectExperience pro = (ProjectExperience) getItem(position);
		TextView tvName= (TextView) contentView.findViewById(R.id.tv_name);
		tvName.setText(pro.getProjectName());
		TextView tvRole = (TextView) contentView.findViewById(R.id.tv_role);
		tvRole.setText(pro.getProjectRole());
		TextView tvDuration = (TextView) contentView.findViewById(R.id.tv_duration);
		// Start and end times are joined with a hyphen, e.g. "2020.01-2020.06".
		tvDuration.setText(pro.getStartTime() + "-" + pro.getEndTime());
		TextView tvDescription = (TextView) contentView.findViewById(R.id.tv_description);
		tvDescription.setText(pro.getProjectDesc());
		TextView tvPerformance = (TextView) contentView.findViewById(R.id.tv_performance);
		String performance = pro.getProjectPerformance();
		// An empty performance hides the line entirely. A value such as "top 3" is shown as
		// "成绩:top 3".
		if(!performance.isEmpty())
		{
			performance = "成绩:" + performance;
			tvPerformance.setText(performance);
			// The last-row padding is added only when performance is shown. A hidden line on the
			// last row gets no extra padding.
			if(position == getCount() - 1){
				tvPerformance.setPaddingRelative(0, 0, 0, Utility.dip2px(tvPerformance.getContext(), 14.0f));
			}
		}else{
			tvPerformance.setVisibility(View.GONE);
		}
		return contentView;
	}
}
