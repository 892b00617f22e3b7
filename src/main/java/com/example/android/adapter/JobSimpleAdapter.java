/*
 * Shows position summaries in a RecyclerView as job cards. Each card has title, company, education
 * and experience labels, company scale, recruiter, distance and a work-nature tag. The style field
 * picks an extra bottom note: follow, seen, time or favourite. Only the favourite style adds a
 * long press that deletes the favourite on a network thread and then removes the card on the UI
 * thread. A tap opens JobDetailActivity for a result and passes it the whole list and the index.
 * mDatas is the caller's own list; addData, setmDatas and the removal after deleting a favourite
 * all change or replace it.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.common.ActiveStatus;
import com.example.android.ui.user.JobDetailActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.EduItemHolder;
import com.hyphenate.common.data.holder.WorkExpItemHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.data.holder.user.UserFavoritePositionIdHolder;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.model.recruiter.RecruiterSummary;
import com.hyphenate.common.model.user.EduItem;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JobSimpleAdapter extends RecyclerView.Adapter<JobViewHolder> {

    public static final int DEFAULT_STYLE = 0;
    /**
     * Styles above DEFAULT_STYLE show the bottom note row and hide the active-status label.
     */
    public static final int DISPLAY_TIME = 1;
    // 查看过你
    public static final int DISPLAY_SEEN = 2;
    public static final int DISPLAY_FOLLOW = 3;
    // 收藏职位
    public static final int DISPLAY_TIME_FAVOR = 4;

    public Activity mContext;
    public LayoutInflater mInflater;
    public List<PositionSummaryInfo> mDatas;
    public int style = DEFAULT_STYLE;
    /**
     * Hides the company block when binding and swaps the divider lines when inflating. It is set
     * only in a constructor, so it holds for every holder.
     */
    public boolean hideCompany;

    public JobSimpleAdapter(Activity context, List<PositionSummaryInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public JobSimpleAdapter(Activity context, List<PositionSummaryInfo> datas, int style) {
        this(context, datas);
        this.style = style;
    }

    public JobSimpleAdapter(Activity context, List<PositionSummaryInfo> datas, boolean hideCompany) {
        this(context, datas);
        this.hideCompany = hideCompany;
    }

    /**
     * Scans the cached education list for a matching id. If the list is missing or no entry
     * matches, it returns the fallback label.
     */
    private String getEduStringById(int id) {
        List<EduItem> datas = (List<EduItem>) EduItemHolder.INSTANCE.getData(mContext);
        if (datas != null) {
            for (EduItem t : datas) {
                if (id == t.getId()) {
                    return t.getName();
                }
            }
        }
        return "学历不限";
    }

    /**
     * Same lookup over the cached work-experience items. If the list is null or empty, or no id
     * matches, it returns the fallback label.
     */
    private String getExpStringById(int id) {
        List<Item> datas = (List<Item>) WorkExpItemHolder.INSTANCE.getData(mContext);
        String name = "经验不限";
        if (datas != null && !datas.isEmpty()) {
            for (Item t : datas) {
                if (id == t.getId()) {
                    return t.getName();
                }
            }
        }
        return name;
    }

    /**
     * Appends and announces only the new range. For example, with 10 items and 5 new ones it
     * notifies the insert of 5 items starting at index 10.
     */
    public void addData(List<PositionSummaryInfo> newDatas) {
        if (newDatas.isEmpty()) {
            return;
        }
        int pos = mDatas.size();
        mDatas.addAll(newDatas);
        notifyItemRangeInserted(pos, newDatas.size());
    }

    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Reports the position's server id instead of the list index.
     */
    public long getItemId(int i){
        return mDatas.get(i).getPosition().getId();
    }

    @Override
    public void onBindViewHolder(final JobViewHolder holder, final int position) {
        final PositionSummaryInfo data = mDatas.get(position);
        final PositionShortInfo positionShortInfo = data.getPosition();
        final RecruiterSummary recruiter = data.getRecruiter();

        holder.tv_title.setText(positionShortInfo.getPositionName());
        if (hideCompany) {
            holder.job_company.setVisibility(View.GONE);
        } else {
            holder.tv_company.setText(data.getCompany().getShortName());
        }

        String required_level = getEduStringById(positionShortInfo.getEducation());
        holder.tv_requiredLevel.setText(required_level);
        holder.tv_location.setText(CommonUtil.getAddress(positionShortInfo.getCity(),
                positionShortInfo.getArea(), positionShortInfo.getBusinessArea()));

        String requiredExperienceString = getExpStringById(positionShortInfo.getWorkExperience());

        holder.tv_requiretExperience.setText(requiredExperienceString);
        // The map is keyed by the company's scale value and holds display strings.
        Map<?, ?> map = CompanyScaleItemHolder.INSTANCE.getScaleMap(mContext);
        // The scale map may lack the key; then the view's text is cleared.
        String scaleString = (String) map.get(data.getCompany().getCompanyScale());

        if (scaleString != null) {
            holder.job_company_scale.setText(scaleString);
        } else {
            holder.job_company_scale.setText("");
        }

        // Recruiter name and duty are joined by a middle dot, for example "Name·Manager".
        holder.tv_boss.setText(recruiter.getName() + "·" + recruiter.getDuty());
        holder.tv_distance.setText(data.getPosition().getDistance());

        // Each branch sets every text colour, because recycled holders keep the colours of their
        // previous row. A position that has stopped recruiting shows the stop label in place of
        // its salary.
        int status = data.getPosition().getStatus();
        // 2 is the status of a position that is still recruiting
        if (status != 2) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_company.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_requiredLevel.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_location.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_salary.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_requiretExperience.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.job_company_scale.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_boss.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_distance.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
            holder.tv_salary.setText("停止招聘");
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_company.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_requiredLevel.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_location.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_requiretExperience.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_distance.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_salary.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            holder.job_company_scale.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_boss.setTextColor(mContext.getResources().getColor(R.color.colorLightBlack));
            holder.tv_salary.setText(CommonUtil.getSalaryAndMonth(positionShortInfo.getSalaryDown(), positionShortInfo.getSalaryUp(), positionShortInfo.getSalaryMonth()));
        }
        // Derives an activity label from the recruiter's last online time; styles above the
        // default hide it further down.
        holder.tv_active_status.setText(ActiveStatus.getStatusByTime(recruiter.getOnlineAt()).value());
        String nature = positionShortInfo.getWorkNature();

        // Same nature-tag rule as the other position list, but the tag is hidden for any other
        // value so that a recycled tag does not linger.
        if ("兼职".equals(nature)) {
            holder.tv_nature.setBackground(mContext.getDrawable(R.drawable.blue_stroke));
            holder.tv_nature.setTextColor(mContext.getColor(R.color.btn_blue_normal));
            holder.tv_nature.setText(positionShortInfo.getWorkNature());
            holder.tv_nature.setVisibility(View.VISIBLE);
        }else if ("实习".equals(nature)) {
            holder.tv_nature.setBackground(mContext.getDrawable(R.drawable.orange_stroke));
            holder.tv_nature.setTextColor(mContext.getColor(R.color.orange));
            holder.tv_nature.setText(positionShortInfo.getWorkNature());
            holder.tv_nature.setVisibility(View.VISIBLE);
        } else
            holder.tv_nature.setVisibility(View.GONE);

            // The note text is the position's createdAt string. The follow and seen styles append
            // a fixed phrase and grey colour, while the time and favourite styles show the bare
            // value.
            if (style > 0) {
            holder.ll_bottom.setVisibility(View.VISIBLE);
            holder.tv_active_status.setVisibility(View.GONE);
            switch (style) {
                case DISPLAY_FOLLOW:
                    holder.tv_note.setText(positionShortInfo.getCreatedAt() + " 收藏了你");
                    holder.tv_note.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
                    break;
                case DISPLAY_SEEN:
                    holder.tv_note.setText(positionShortInfo.getCreatedAt() + " 查看了你");
                    holder.tv_note.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
                    break;
                case DISPLAY_TIME:
                    holder.tv_note.setText(positionShortInfo.getCreatedAt());
                    break;
                case DISPLAY_TIME_FAVOR:
                    holder.tv_note.setText(positionShortInfo.getCreatedAt());
                    break;
            }
        }
        // The view's tag remembers the URL it last loaded, so rebinding the same recruiter skips
        // reloading. A null URL always reloads and stores null as the tag.
        if (recruiter.getHeadImg() == null || !recruiter.getHeadImg().equals(holder.recruit_header_url.getTag())) {
            ImageLoaderUtils.loadHeadBoss(recruiter.getHeadImg(), holder.recruit_header_url);
            holder.recruit_header_url.setTag(recruiter.getHeadImg());
        }
        // Reads back the texts set above, so it must stay after the location and distance are
        // bound. The row is hidden only when both are blank.
        String address = holder.tv_location.getText().toString().trim();
        String distance = holder.tv_distance.getText().toString().trim();
        if (address.isEmpty() && distance.isEmpty()) {
            holder.rl_address.setVisibility(View.GONE);
        } else {
            holder.rl_address.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(
                v -> {
                    // Returns early when Utility.isValidClick rejects the click, before any
                    // activity is started.
                    if (!Utility.isValidClick()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, JobDetailActivity.class);
                    intent.putExtra("id", positionShortInfo.getId());
                    intent.putExtra("positionShortInfo", positionShortInfo);
                    // Passes the whole list and the index so the detail screen knows its
                    // neighbours. The cast relies on the list instance being Serializable.
                    intent.putExtra("list", (Serializable) mDatas);
                    intent.putExtra("index", position);
                    // Request code 9024 routes the result back to the hosting activity's
                    // onActivityResult.
                    mContext.startActivityForResult(intent, 9024);
                }
        );
        // Only the favourite style gets a long press. Other styles never set a listener here, so a
        // recycled holder keeps any listener it already has.
        if (style == DISPLAY_TIME_FAVOR) {
            holder.itemView.setOnLongClickListener(v -> {
                final Dialog dlg = new EaseAlertDialog(mContext, null,
                        "确定要取消收藏职位 " + "\"" + positionShortInfo.getPositionName() + "\"" + " 吗？"
                        , null, (confirmed, bundle) -> {
                    if (confirmed) {
                        // The delete request runs on the shared network pool; all view changes go
                        // back through runOnUiThread.
                        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                            System.out.println("取消收藏开始--------------------：");
                            ResponseBody responseBody = UserApiImpl.getInstance()
                                    .deleteFavoritePosition(
                                            UserData.INSTANCE.getUuid(),
                                            UserData.INSTANCE.getToken(),
                                            positionShortInfo.getId()
                                    );
                            // A null responseBody skips the authentication check and reaches the
                            // error branch below.
                            if (responseBody != null && !Utility.authenticationValid(mContext, responseBody.getCode())) {
                                // When Utility.authenticationValid rejects the code, the method
                                // stops without changing the list or showing the error message.
                                return;
                            }
                            if (responseBody != null && responseBody.getCode() == 200) {
                                mContext.runOnUiThread(() -> {
                                    // Removes by object, not by the captured index, because
                                    // earlier removals may have shifted the indexes.
                                    mDatas.remove(data);
                                    notifyDataSetChanged();
                                    List<Integer> list = (List<Integer>) UserFavoritePositionIdHolder.getInstance(UserData.INSTANCE.getUuid()).getData(mContext);
                                    if (list != null) {
                                        // Boxing the id makes this call remove(Object). A bare int
                                        // would call remove(int) and delete by index instead.
                                        list.remove(new Integer(positionShortInfo.getId()));
                                        if (list.isEmpty()) {
                                            // When the cached id list becomes empty, the host
                                            // activity's empty view is shown and its list is
                                            // hidden. The activity must contain both ids.
                                            mContext.findViewById(com.example.jobAndroid.R.id.empty_list)
                                                    .setVisibility(View.VISIBLE);
                                            mContext.findViewById(com.example.jobAndroid.R.id.favorite_list)
                                                    .setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else {
                                mContext.runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, mContext));
                            }
                        });
                    }
                }, true);
                dlg.show();
                // The window background is set after show.
                Window window = dlg.getWindow();
                window.setBackgroundDrawableResource(R.drawable.round_white);
                // Returning true consumes the long press, so no tap follows it.
                return true;
            });
        }
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(com.example.jobAndroid.R.layout.job_item, parent, false);
        if (hideCompany) {
            // Swaps the thick divider for the thin one when the company block is hidden.
            view.findViewById(com.example.jobAndroid.R.id.line).setVisibility(View.GONE);
            view.findViewById(com.example.jobAndroid.R.id.line_thin).setVisibility(View.VISIBLE);
        }
        return new JobViewHolder(view);
    }

    /**
     * Replaces the list reference, so later addData calls and removals change this new list.
     */
    public void setmDatas(List<PositionSummaryInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
