/*
 * Holds the views of one find_user_item row, each looked up once when the row is inflated, so that
 * FindUserSimpleAdapter.onBindViewHolder can fill them on every bind without searching again.
 */
package com.example.android.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jobAndroid.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class FindUserViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_username;
    public TextView tv_workyears;
    public TextView tv_degrade;
    public TextView tv_salary;
    public CircleImageView cv_gender;
    /**
     * The adapter stores the last loaded avatar URL in this view's tag and compares it on the next
     * bind to skip reloading the same image.
     */
    public CircleImageView cv_header;
    public TextView tv_user_company_name;
    public TextView tv_user_company_job_name;
    /**
     * Despite the tv_ prefix, this is a TagFlowLayout; the adapter gives it a new TagAdapter on
     * each bind or hides it.
     */
    public TagFlowLayout tv_user_tags;
    public TextView tv_user_adv;
    public TextView tv_age;
    /**
     * Contains the company name and job name views; the adapter shows or hides them together as
     * one block.
     */
    public LinearLayout user_company;

    public FindUserViewHolder(View view) {
        super(view);
        tv_username = (TextView) view.findViewById(R.id.find_username);
        tv_workyears = (TextView) view.findViewById(R.id.user_work_years);
        tv_degrade = (TextView) view.findViewById(R.id.user_degrade);
        tv_salary = (TextView) view.findViewById(R.id.user_salary);
        cv_header = (CircleImageView) view.findViewById(R.id.user_head_image_url);
        cv_gender = (CircleImageView) view.findViewById(R.id.user_header_gender);
        tv_user_company_name = (TextView) view.findViewById(R.id.user_company_name);
        tv_user_company_job_name = (TextView) view.findViewById(R.id.user_company_job_name);
        tv_user_tags = (TagFlowLayout) view.findViewById(R.id.user_tags);
        tv_user_adv = view.findViewById(R.id.user_adv);

        tv_age = (TextView) view.findViewById(R.id.tv_age);

        user_company = (LinearLayout) view.findViewById(R.id.user_company);

    }

}
