/*
 * Lists work experiences, one row per entry, with company, position and department, date range,
 * content and tag labels. When the stored position name is empty, the name is looked up in
 * JobDataHolder's job map by position type, or left blank if there is no entry. Tags are split on
 * commas and each non-empty piece becomes a label.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.model.company.WorkExperience;

import java.util.List;

public class ResumeWorkAdapter extends BaseAdapter {
	public List<WorkExperience> workExperienceList;
	/**
	 * Kept for the JobDataHolder lookup when a position name is empty.
	 */
	public Context context;
	public LayoutInflater inflater;
	public ResumeWorkAdapter(Context context, List<WorkExperience> list){
		this.context = context;
		this.workExperienceList = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return workExperienceList == null ? 0 : workExperienceList.size();
	}

	@Override
	public Object getItem(int i) {
		return workExperienceList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		int layoutId = R.layout.resume_work_item;//设置布局
		View contentView = inflater.inflate(layoutId, null);//从布局文件中加载视图
		WorkExperience work = (WorkExperience) getItem(i);
		TextView tvCompany = (TextView) contentView.findViewById(R.id.tv_company);
		tvCompany.setText(work.getCompanyName());
		TextView tvPosition = (TextView) contentView.findViewById(R.id.tv_position_department);
		String positonName = work.getPositionName();
		// The fallback runs only when the name is empty. It reads the job value map keyed by
		// position type, and a missing key gives null, which is replaced with "".
		if(positonName.isEmpty())
		{
			positonName= JobDataHolder.INSTANCE.getJobValueMap(this.context).get(work.getPositionType());
			if(positonName == null) positonName = "";
		}
		// Two spaces separate the name from the department. For example, "Engineer" and "R&D" give
		// "Engineer  R&D". With a blank name, the text starts with the two spaces.
		tvPosition.setText(positonName + "  " +work.getDepartment());
		TextView tvDuration = (TextView) contentView.findViewById(R.id.tv_duration);
		tvDuration.setText(work.getStartTime() + "-" + work.getEndTime());
		TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		tvContent.setText(work.getWorkContent());
		AutoLabelUI labelUi = (AutoLabelUI) contentView.findViewById(R.id.al_tag);
		String tags = work.getTags();
		// Empty pieces are skipped, so "a,,b" adds labels a and b. An empty tags string splits
		// into one empty piece and adds no labels.
		for(String item:tags.split(",")){
			if(!item.isEmpty())
				labelUi.addLabel(item);
		}
		return  contentView;
	}
}
