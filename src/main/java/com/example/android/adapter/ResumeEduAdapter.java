/*
 * Lists education entries, one row per entry, showing school, date range, degree and major. The
 * degree text comes from EduLevelDialogFragment's level lookup. The last row gets extra bottom
 * padding under the major. The list is held as passed in and read through getItem.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.fragment.EduLevelDialogFragment;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.user.EducateExperience;

import java.util.List;

public class ResumeEduAdapter  extends BaseAdapter {
	public List<EducateExperience> experienceList;
	public LayoutInflater inflater;
	public ResumeEduAdapter(Context context, List<EducateExperience> list){
		this.experienceList = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return experienceList == null ? 0 : experienceList.size();
	}

	@Override
	public Object getItem(int i) {
		return experienceList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		int layoutId = R.layout.resume_edu_item;//设置布局
		View contentView = inflater.inflate(layoutId, null);//从布局文件中加载视图
		EducateExperience experience = (EducateExperience) getItem(position);
		TextView tvSchool = (TextView) contentView.findViewById(R.id.tv_school);
		tvSchool.setText(experience.getSchoolName());
		TextView tvDuration = (TextView) contentView.findViewById(R.id.tv_duration);
		// Start and end are joined with a hyphen. For example, "2015.09" and "2019.06" give
		// "2015.09-2019.06".
		tvDuration.setText(experience.getStartTime() + "-" + experience.getEndTime());
		TextView tvLevel = (TextView) contentView.findViewById(R.id.tv_level);
		// The stored degree level is turned into display text by EduLevelDialogFragment.
		tvLevel.setText(EduLevelDialogFragment.getDegreeByLevelId(experience.getEduDegree()));
		TextView tvMajor = (TextView) contentView.findViewById(R.id.tv_major);
		tvMajor.setText(experience.getMajorName());
		// Only the last row gets 15 dp under the major. The other rows are inflated fresh, so they
		// keep the layout's padding and need no reset.
		if(position == getCount() - 1){
			tvMajor.setPaddingRelative(0, 0, 0, Utility.dip2px(tvMajor.getContext(), 15.0f));
		}
		return contentView;
	}
}
