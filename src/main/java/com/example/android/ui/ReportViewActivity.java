/*
 * Shows one report passed in the launching intent under the "report" extra. onCreate binds every
 * view field and wires the back button before initData fills them. The reply section is filled
 * only for answered reports.
 */
package com.example.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.Report;
import com.hyphenate.common.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReportViewActivity extends EpinBaseActivity{
	public TextView title;
	public TextView desc;
	public TextView duty;
	public TextView reply_time;
	public TextView reply_info;
	public TextView create_time;
	public TextView category_name;
	public TextView reason;
	public TextView status;
	public CircleImageView circleImageView;
	public LinearLayout reply_info_list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isResuming belongs to the base class. When it is set, the method returns before the
        // layout is inflated, so none of the view fields are bound and initData is not run.
        if (isResuming.get()) {
        	return;
        }
		
		setContentView(R.layout.activity_report_view);
		circleImageView = findViewById(R.id.head_image);
		title = findViewById(R.id.title);
		desc = findViewById(R.id.desc);
		duty = findViewById(R.id.duty);
		reply_time = findViewById(R.id.reply_time);
		reply_info = findViewById(R.id.reply_info);
		create_time = findViewById(R.id.create_time);
		category_name = findViewById(R.id.category_name);
		reason = findViewById(R.id.reason);
		status = findViewById(R.id.status);
		reply_info_list = findViewById(R.id.reply_info_list);
		findViewById(R.id.bt_return).setOnClickListener(v -> finish());
		initData();
    }

	/**
	 * 初始化页面数据
	 */
	private void initData(){
		Intent intent = getIntent();
		if (intent != null){
			// The extra must hold a serialized Report. Every setText below reads from this one
			// object.
			Report report = (Report) getIntent().getSerializableExtra("report");
			title.setText(report.getTitle());
			desc.setText(report.getDesc());
			duty.setText(report.getDuty());

			// 如果已回复
			if (report.getStatus() == 1) {
				status.setText("已回复");
				reply_info_list.setVisibility(View.VISIBLE);
				reply_time.setText(report.getReplyAt());
				reply_info.setText(report.getReply());
			} else {
				status.setText("等待回复");
			}

			create_time.setText(report.getCreatedAt());
			category_name.setText(report.getCategoryName());
			reason.setText(report.getInformReason());
			ImageLoaderUtils.loadHeadBoss(report.getHeadImg(), circleImageView);
			// Each time the data is loaded, a centered toast repeats the report title.
			Utility.showToastMsgCenter(report.getTitle(),this);
		}
	}
}
