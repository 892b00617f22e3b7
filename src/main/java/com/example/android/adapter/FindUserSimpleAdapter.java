/*
 * Binds job-seeker summaries into find_user_item rows of a RecyclerView and opens
 * UserDetailActivity when a row is tapped. The constructors and the refresh methods set the
 * backing list and, optionally, a position id, a search key and the allowChangePosition flag. The
 * click listener reads these fields when the tap happens, not when the row is bound. addData
 * appends pages in place, while refresh swaps the list reference and rebinds every row. Each row
 * takes name, tags, avatar and advantage from getUserInfo(), and degree, salary and latest job
 * from getWorkInfo().
 */
package com.example.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.ui.boss.UserDetailActivity;
import com.example.android.utils.CommonUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.user.UserShortWorkInfo;
import com.hyphenate.common.model.user.UserSummaryInfo;
import com.hyphenate.common.utils.ImageLoaderUtils;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class FindUserSimpleAdapter extends RecyclerView.Adapter<FindUserViewHolder> {

    /**
     * Backing list, kept by reference. addData appends into it, and the click handler casts it to
     * Serializable, so the list given must support both.
     */
    public List<UserSummaryInfo> mDatas;
    /**
     * Zero means no position. The click handler adds it to the Intent only when it is greater than
     * zero.
     */
    public int positionId;
    public String key;
    public LayoutInflater mInflater;
    /**
     * These are read once, when the adapter is built. Calendar.MONTH is zero-based, hence the +1,
     * which gives 1..12 to match the month part of the strings that getLatestWorkTime parses.
     */
    public int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    public int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /**
     * Only the PositionShortInfo constructor sets this to true. Its value is sent to the detail
     * screen on every click.
     */
    public boolean allowChangePosition;

    public Activity mContext;

    public FindUserSimpleAdapter(Activity context, List<UserSummaryInfo> datas) {
        mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * allowChangePosition becomes true even when positionInfo is null; positionId then stays 0.
     */
    public FindUserSimpleAdapter(Activity context, List<UserSummaryInfo> datas, PositionShortInfo positionInfo) {
        this(context, datas);
        if (positionInfo != null) {
            positionId = positionInfo.getId();
        }
        allowChangePosition = true;
        System.out.println("职位ID=" + positionId);
    }

    public FindUserSimpleAdapter(Activity context, List<UserSummaryInfo> datas, String key, int positionId) {
        this(context, datas);
        this.key = key;
        this.positionId = positionId;
        System.out.println("关键字=" + key);
    }

    /**
     * Turns a start and an end, each a "year.month" string, into a duration label; an end of 至今
     * uses the current year and month instead. Example: start 2019.3 and end 2021.10 give
     * (2021-2019)*12+10-3 = 31 months; 31/12 = 2 with 7 left over, so the result is 2年半.
     */
    private String getLatestWorkTime(String startTime, String endTime) {
        // The before-1990 marker on either side returns the 30-plus-years label at once, without
        // parsing anything.
        if (startTime.equals("1990以前") || endTime.equals("1990以前")) {
            return "30年以上";
        }

        int duration;
        int endYear = currentYear;
        int endMonth = currentMonth;
        if (!endTime.equals("至今")) {
            String[] endTimes = endTime.split("\\.");
            endYear = Integer.valueOf(endTimes[0]);
            endMonth = Integer.valueOf(endTimes[1]);
        }
        String[] startTimes = startTime.split("\\.");
        // Whole months between the two dates. A zero or negative result, where the end is not
        // after the start, gets the within-one-month label.
        duration = (endYear - Integer.valueOf(startTimes[0])) * 12 + endMonth - Integer.valueOf(startTimes[1]);
        if (duration < 12) {
            if (duration <= 0) {
                return "1个月以内";
            }
            return duration + "个月";
        } else {
            int years = duration / 12;
            int months = duration % 12;
            // Leftover months 0 to 5 round down to whole years, and 6 to 11 add the half-year
            // suffix. For example, 17 months gives 1年 and 18 months gives 1年半.
            if (months < 6) {
                return years + "年";
            } else {
                return years + "年半";
            }

        }
    }

    /**
     * Appends a page after the current last row and notifies only that range, so existing rows are
     * not rebound. Example: with 20 rows and 10 new ones, the insert is at index 20 with count 10.
     * An empty page changes nothing.
     */
    public void addData(List<UserSummaryInfo> datas) {

        if (!datas.isEmpty()) {

            int index = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(index, datas.size());
        }
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(FindUserViewHolder holder, final int position) {

        final UserSummaryInfo data = mDatas.get(position);

        UserShortWorkInfo companyInfo = data.getWorkInfo();

        holder.tv_username.setText(data.getUserInfo().getName());
        // 1. 求职者信息
        // 1.1 求职者工作年限
        holder.tv_workyears.setText(CommonUtil.getWorkYearDisplay(data.getUserInfo().getGraduateYear(), data.getUserInfo().getWorkYear()));
        // 1.3 求职者最新公司信息&&求职者最新职位信息
        if (!data.getUserInfo().getWorkYear().startsWith("无工作") && !TextUtils.isEmpty(data.getWorkInfo().getCompanyName())) {
            // Reached when the work-year text does not start with 无工作 and the latest company has a
            // name. The else branch hides the block again, which matters because holders are
            // reused for other rows.
            holder.user_company.setVisibility(View.VISIBLE);
        }else{
            holder.user_company.setVisibility(View.GONE);
        }
        holder.tv_degrade.setText(CommonUtil.getDegree(companyInfo.getEduDegree()));
        holder.tv_salary.setText(CommonUtil.getSalary(companyInfo.getStartSalary(), companyInfo.getEndSalary()));
        holder.tv_user_company_name.setText(companyInfo.getCompanyName());
        holder.tv_user_company_job_name.setText(companyInfo.getPositionName());
        // A blank advantage, after trim, hides the whole ll_adv section. Otherwise the section is
        // shown again and filled in.
        String adv = data.getUserInfo().getAdvantage().trim();
        if (adv.isEmpty()) {
            holder.itemView.findViewById(R.id.ll_adv).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.ll_adv).setVisibility(View.VISIBLE);
            holder.tv_user_adv.setText(adv);
        }

        // 2.1.1 求职者头像及性别
        if (data.getUserInfo().getHeadImg() == null || !data.getUserInfo().getHeadImg().equals(holder.cv_header.getTag())) {
            // The avatar is reloaded only when its URL is null or differs from the tag left on
            // this holder by its last bind, so rebinding the same user skips the load. The gender
            // icon and the tag are updated in the same branch.
            ImageLoaderUtils.loadHeadUser(data.getUserInfo().getHeadImg(), holder.cv_header, data.getUserInfo().getGender());
            int gender = R.mipmap.male;
            // Gender code 2 picks the female icon; any other value shows the male icon.
            if (data.getUserInfo().getGender() == 2) {
                gender = R.mipmap.female;
            }
            holder.cv_gender.setImageDrawable(mContext.getDrawable(gender));
            holder.cv_header.setTag(data.getUserInfo().getHeadImg());
        }
        holder.tv_age.setText(CommonUtil.getAge(data.getUserInfo().getBirthday()) + "岁");

        // Tags arrive as one comma-separated string. Each piece becomes a tag_tv_plain chip
        // through a new TagAdapter built on every bind; with no tags, the layout is hidden.
        if (!TextUtils.isEmpty(data.getUserInfo().getTags())) {
            holder.tv_user_tags.setVisibility(View.VISIBLE);
            String[] tags = data.getUserInfo().getTags().split(",");
            holder.tv_user_tags.setAdapter(new TagAdapter(tags) {
                @Override
                public View getView(FlowLayout flowLayout, int position, Object o) {
                    TextView tv = (TextView) LayoutInflater.from(flowLayout.getContext()).inflate(R.layout.tag_tv_plain,
                            holder.tv_user_tags, false);
                    tv.setText(o.toString());
                    return tv;
                }
            });
        } else {
            holder.tv_user_tags.setVisibility(View.GONE);
        }


        // positionId, key, allowChangePosition and mDatas are read when the row is tapped, so
        // values changed by refresh after binding are the ones sent.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UserDetailActivity.class);
            intent.putExtra("uuid", data.getUserInfo().getUuid());
            // Sends the work-year text already formatted in this row, not the raw graduate and
            // work-year fields.
            intent.putExtra("workYear", holder.tv_workyears.getText().toString());
            intent.putExtra("desireId", data.getWorkInfo().getDesireId());
            intent.putExtra("summary", data);
            // The whole list and this row's bound index go along with the row's own summary.
            intent.putExtra("list", (Serializable) mDatas);
            intent.putExtra("index", position);
            if (positionId > 0) {
                intent.putExtra("positionId", positionId);
            }
            if (!TextUtils.isEmpty(key)) {
                intent.putExtra("key", key);
            }
            intent.putExtra("allowChangePosition", allowChangePosition);
            // Started for a result with request code 9024, so the hosting Activity's
            // onActivityResult receives the outcome under that code.
            mContext.startActivityForResult(intent, 9024);
        });
    }

    @Override
    public FindUserViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        // Inflated with attachToRoot false: RecyclerView attaches the view itself, while the
        // parent still supplies the layout params.
        View view = mInflater.inflate(R.layout.find_user_item, parent, false);
        FindUserViewHolder holder = new FindUserViewHolder(view);

        return holder;
    }

    /**
     * Replaces the list reference rather than copying it, so later addData calls append into
     * userList. A null positionInfo or null key keeps the earlier value. Every row is then
     * rebound.
     */
    public void refresh(List<UserSummaryInfo> userList, PositionShortInfo positionInfo, String key) {
        mDatas = userList;
        if (positionInfo != null) {
            this.positionId = positionInfo.getId();
        }
        if (key != null) {
            this.key = key;
        }
        notifyDataSetChanged();
    }

    /**
     * positionId is set after the three-argument refresh, so the int argument always overrides the
     * id taken from positionInfo.
     */
    public void refresh(List<UserSummaryInfo> userList, PositionShortInfo positionInfo, String key, int positionId) {
        refresh(userList, positionInfo, key);
        this.positionId = positionId;
    }
}
