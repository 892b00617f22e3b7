/*
 * Binds a list of SummaryUserInfo candidate summaries to RecyclerView rows. Each row loads its
 * avatar off the UI thread and opens UserDetailActivity when tapped. The constructor picks a mode
 * for the whole adapter. A style equal to FAVOR lets a long press remove the candidate from
 * favorites through a network call. A non-null prefix shows a bottom strip with the time, the
 * prefix and a related position. The adapter shares mList with its caller and changes it in place:
 * addData appends to it, and a successful removal deletes from it on the UI thread.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.ui.boss.UserDetailActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.recruiter.RecruiterFavoriteUserIdHolder;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.utils.ImageCacheUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SummaryUserAdapter extends RecyclerView.Adapter<SummaryUserAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so addData and the favorites removal change the caller's
     * list; it must be mutable for either path to work.
     */
    public List<SummaryUserInfo> mList;
    /**
     * Only the most recently created ViewHolder ends up here, since each onCreateViewHolder
     * overwrites it; onBindViewHolder uses its own parameter, which shadows this field.
     */
    public ViewHolder holder;
    public Activity mActivity;
    /**
     * Defaults to 0 with the constructors that don't take it; only the value FAVOR changes
     * behaviour.
     */
    public int style;
    public static final int FAVOR = 4;
    /**
     * Stays null unless the prefix constructor is used; null selects the plain time-only row.
     */
    public String prefix;

    public SummaryUserAdapter(List<SummaryUserInfo> mList, Activity activity) {
        this.mList = mList;
        this.mActivity = activity;
    }

    public SummaryUserAdapter(List<SummaryUserInfo> mList, Activity activity, int style) {
        this.mList = mList;
        this.mActivity = activity;
        this.style = style;
    }

    public SummaryUserAdapter(List<SummaryUserInfo> mList, Activity activity, String prefix) {
        this.mList = mList;
        this.mActivity = activity;
        this.prefix = prefix;
    }


    /**
     * Inserts at the old end, so a list of 10 plus 5 new items reports positions 10 to 14; an
     * empty batch sends no notification, and a null batch throws.
     */
    public void addData(List<SummaryUserInfo> data) {
        if (!data.isEmpty()) {
            int position = mList.size();
            mList.addAll(data);
            notifyItemRangeInserted(position, data.size());
        }
    }

    /**
     * Swaps in the new list by reference, so later addData calls and removals change this new
     * list.
     */
    public void changeData(List<SummaryUserInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an item's id changes when rows before it are removed.
        return i;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        SummaryUserInfo summaryUserInfo = mList.get(i);
        holder.positionName.setText(summaryUserInfo.getPositionName());
        holder.userSalary.setText(CommonUtil.getSalary(summaryUserInfo.getStartSalary(), summaryUserInfo.getEndSalary()));
        holder.userDegrade.setText(summaryUserInfo.getEduDegree());
        holder.userWorkYears.setText(CommonUtil.getWorkYearDisplay(summaryUserInfo.getGraduateYear(), summaryUserInfo.getWorkYear()));
        holder.advantage.setText(summaryUserInfo.getAdvantage());
        holder.name.setText(summaryUserInfo.getName());
        // The avatar loads on a network pool thread and is set back on the UI thread; a late
        // result is dropped if the holder has since been bound to another row.
        holder.userHeaderImage.setTag(summaryUserInfo);
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            Bitmap bitmap = ImageCacheUtil.getImageBitmapByUrl(summaryUserInfo.getHeadImg(), mActivity);
            mActivity.runOnUiThread(() -> {
                if (holder.userHeaderImage.getTag() != summaryUserInfo) {
                    return;
                }
                holder.userHeaderImage.setImageBitmap(bitmap);
                // Gender code 2 picks the female icon and any other value the male one; the icon
                // is set only after the avatar bitmap arrives.
                int mImgRes = R.mipmap.male;
                if (summaryUserInfo.getGender() == 2) {
                    mImgRes = R.mipmap.female;
                }
                holder.userHeaderImageGander.setImageDrawable(mActivity.getDrawable(mImgRes));
            });
        });
        // prefix is fixed for the adapter's life, so every row takes the same branch.
        if (prefix != null) {
            holder.ll_bottom_position.setVisibility(View.VISIBLE);
            // Joins the creation time and the prefix with one space, e.g. createdAt "T" and prefix
            // "P" give "T P".
            holder.tv_prefix.setText(summaryUserInfo.getCreatedAt() + " " + prefix);
            holder.tv_position.setText(summaryUserInfo.getRelationPositionName());
        } else {
            holder.tv_time.setText(summaryUserInfo.getCreatedAt());
        }

        // Taps for which Utility.isValidClick() returns false are ignored. The intent carries the
        // whole object plus its uuid and positionId as separate extras.
        holder.itemView.setOnClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(mActivity, UserDetailActivity.class);
            intent.putExtra("summaryUserInfo", summaryUserInfo);
            intent.putExtra("uuid", summaryUserInfo.getUuid());
            intent.putExtra("positionId", summaryUserInfo.getPositionId());
            mActivity.startActivity(intent);
        });

        // Without FAVOR no long-press listener is set; all rows in this adapter share one style.
        if (style == FAVOR) {
            holder.itemView.setOnLongClickListener(v -> {
                // The confirmation prompt quotes the candidate's name; the removal runs only if
                // the user confirms.
                Dialog dialog = new EaseAlertDialog(mActivity, null, "确定要取消收藏人才 \"" + summaryUserInfo.getName() + "\" 吗？",
                        null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // The delete request must not run on the UI thread, so it goes to the
                            // network pool; list and view changes are posted back with
                            // runOnUiThread.
                            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                                System.out.println("取消收藏开始--------------------：");
                                // Identifies the recruiter by the uuid and token in RecruiterData,
                                // and the candidate by its own uuid.
                                ResponseBody responseBody = RecruiterApiImpl.getInstance().deleteFavoriteUser(RecruiterData.INSTANCE.getUuid(), RecruiterData.INSTANCE.getToken(), summaryUserInfo.getUuid());
                                // If Utility.authenticationValid returns false for a non-null
                                // response, the task stops here: it shows no error and leaves the
                                // list alone.
                                if (responseBody != null && !Utility.authenticationValid(mActivity, responseBody.getCode())) {
                                    return;
                                }
                                // Any response other than code 200, or no response at all, is
                                // shown as an error, and the row stays.
                                if (responseBody == null || responseBody.getCode() != 200) {
                                    mActivity.runOnUiThread(() -> {
                                        Utility.showErrorMsgByResponse(responseBody, mActivity);
                                    });
                                } else {
                                    mActivity.runOnUiThread(() -> {
                                        // Removes by object equality rather than position, because
                                        // rows may have shifted while the request ran; a full
                                        // refresh then redraws everything.
                                        mList.remove(summaryUserInfo);
                                        notifyDataSetChanged();
                                        // Keeps the cached favorite-id list for this recruiter in
                                        // step with the server. When that list becomes empty, the
                                        // activity switches to its empty view, so its layout must
                                        // contain ll_empty_view and user_info_list.
                                        List<String> uuids = (List<String>) RecruiterFavoriteUserIdHolder.getInstance(RecruiterData.INSTANCE.getUuid()).getData(mActivity);
                                        if (uuids != null) {
                                            uuids.remove(summaryUserInfo.getUuid());
                                            // Emptiness is judged from the cached ids, not from
                                            // mList.
                                            if (uuids.isEmpty()) {
                                                mActivity.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
                                                mActivity.findViewById(R.id.user_info_list).setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }

                }, true);
                dialog.show();
                // The window background is set after show().
                dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
                // Returning true consumes the long press, so the click listener doesn't also open
                // the detail screen.
                return true;
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // without adding the view twice.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_boss_user_summary_item, viewGroup, false);
        holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CircleImageView userHeaderImage;
        public CircleImageView userHeaderImageGander;
        public TextView advantage;
        public TextView userWorkYears;
        public TextView userDegrade;
        public TextView userSalary;
        public TextView positionName;
        public TextView tv_time;
        public TextView tv_prefix;
        public TextView tv_position;
        public LinearLayout ll_bottom_position;

        /**
         * Finds each child view once, so binding doesn't search the layout again.
         */
        private ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.username);
            tv_time = view.findViewById(R.id.tv_time);
            userHeaderImage = view.findViewById(R.id.user_head_image_url);
            userHeaderImageGander = view.findViewById(R.id.user_header_gender);
            advantage = view.findViewById(R.id.user_advantage);
            userWorkYears = view.findViewById(R.id.user_work_years);
            userDegrade = view.findViewById(R.id.user_degrade);
            userSalary = view.findViewById(R.id.user_salary);
            positionName = view.findViewById(R.id.position_name);
            tv_prefix = view.findViewById(R.id.tv_prefix);
            tv_position = view.findViewById(R.id.tv_position);
            ll_bottom_position = view.findViewById(R.id.ll_bottom_position);
        }

    }

}
