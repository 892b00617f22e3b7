/*
 * Builds and refreshes a job seeker's personal page: it reads the cached user from UserData, fills
 * the page's labels, counters, avatar and badge dots, and opens a screen for each tappable area.
 * onCreateView binds every view first, then initDataOrView fills them, and onResume and
 * onActivityResult refresh them again later. Counters show local values at once and are corrected
 * from the server on a background pool, with the UI change posted back through the activity.
 * SharedPreUtil flags keyed by the user's uuid remember which badges were tapped, and the hidden
 * flag stops onResume from refreshing while the fragment is hidden.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.android.ui.AboutActivity;
import com.example.android.ui.CommonWebActivity;
import com.example.android.ui.CustomerActivity;
import com.example.android.ui.user.FavoriteCompanyActivity;
import com.example.android.ui.user.FavoritePositionActivity;
import com.example.android.ui.user.InChatPositionActivity;
import com.example.android.ui.user.JobDesireManagerActivity;
import com.example.android.ui.user.OnLineResumeActivity;
import com.example.android.ui.user.ResumeActivity;
import com.example.android.ui.user.ResumePostPositionActivity;
import com.example.android.ui.user.UserInfoEditActivity;
import com.example.android.ui.user.UserInterviewCalendarActivity;
import com.example.android.ui.user.UserSettingActivity;
import com.example.android.utils.AppVersionUtil;
import com.example.android.utils.Utility;
import com.example.android.view.EpinActionSheet;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.cache.UserRoleSwitch;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.data.holder.user.UserFavoritePositionIdHolder;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.ImageCacheUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import s.a.a.BadgeView;

/**
 * “我的”主页面
 */
public class My_Fragment extends Fragment {
    /**
     * Prefix of the SharedPreUtil key, with the user's uuid appended, that the attachment click
     * sets to true so the empty-resume badge stops showing.
     */
    public static final String MY_RESUME_CLICKED = "attachment_resume_checked-";
    /**
     * Used when the stored work status is zero or negative; it maps to the third entry of
     * R.array.workStatus.
     */
    public static final int DEFAULT_WORK_STATUS = 3;
    public LinearLayout ll_basic;
    public LinearLayout ll_desire;
    public LinearLayout ll_attachment;
    public LinearLayout ll_dynamic;
    public LinearLayout ll_chat;
    public LinearLayout ll_post;
    public LinearLayout ll_favor;
    public LinearLayout ll_advisor;
    public LinearLayout ll_interview;
    public TextView tv_status;
    public TextView my_resume;
    public TextView tv_setting;
    public TextView tv_about;
    public TextView tv_interview_no;
    public TextView tv_favor_no;
    public TextView tv_name, tv_chat_no, tv_post_no;
    public TextView tv_customer;
    public TextView tv_cv_refresh;
    public CircleImageView cv_head;
    public RelativeLayout rl_name;
    /**
     * Taken from UserData when the view is created and read by the refresh methods and click
     * listeners.
     */
    public User user;
    /**
     * The hosting activity, captured in onCreateView and used for preferences, badges and posting
     * work back to the UI thread.
     */
    public FragmentActivity context;
    public TextView tv_resume, tv_favorite_company;
    public BadgeView desireBadgeView, resumeBadgeView, versionBadgeView;
    /**
     * Last value given to onHiddenChanged; onResume skips most of its refresh while it is true.
     */
    public boolean hidden;

    /**
     * Must run after all views are bound in onCreateView, since each step writes to a bound view.
     */
    private void initDataOrView() {
        user = UserData.INSTANCE.getUser();
        initView();
        initOrRefreshWorkStatus();
        initOrRefreshHeaderImage();
    }

    private void initOrRefreshHeaderImage() {
        // Image loading runs on the network pool, and only the setImageBitmap call is posted back
        // to the UI thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            Bitmap bitmap = ImageCacheUtil.getImageBitmapByUrl(user.getUserInfo().getHeadImg(), context);
            context.runOnUiThread(() -> {
                cv_head.setImageBitmap(bitmap);
            });
        });
    }

    /**
     * The count is the size of the user's file resume list, so a null list counts as zero.
     */
    private void initOrRefreshResumeNumber() {
        int number = 0;
        if (user.getFileResume() != null) {
            number = user.getFileResume().size();
        }
        if (resumeBadgeView == null) {
            resumeBadgeView = new BadgeView(context);
        }
        // With one or more resumes the text shows the count and the badge falls through to be
        // cleared.
        if (number > 0) {
            my_resume.setText("已上传" + number + "份");
        } else {
            my_resume.setText("未上传");
            // The badge stays only while no resume is uploaded and the attachment row has never
            // been tapped for this uuid; the early return keeps it from being cleared below.
            if (!SharedPreUtil.getBoolean(context, MY_RESUME_CLICKED + user.getUserInfo().getUuid())) {
                resumeBadgeView.setBadgeNumber(-1).bindTarget(ll_attachment).setBadgeMargin(4, true).setBadgeGravity(8388629).setBadgeTextSize(40, true);
                return;
            }
        }
        // Reached when resumes exist or the row was already tapped, so any badge from an earlier
        // refresh is removed.
        resumeBadgeView.setBadgeNumber(0);
    }

    private void initOrRefreshWorkStatus() {
        int workStatus = user.getUserInfo().getWorkStatus();
        // Statuses are one-based, so 0 or a negative value falls back to the default. Example: 0
        // becomes 3 and reads index 2, while a stored 2 reads index 1.
        if (workStatus <= 0) {
            workStatus = DEFAULT_WORK_STATUS;
        }

        tv_status.setText(getResources().getStringArray(R.array.workStatus)[workStatus - 1]);
    }

    private void initView() {
        Drawable drawable;
        // An invisible flag of 1 picks one edit icon and any other value picks the other.
        if (user.getUserInfo().getInvisible() == 1) {
            drawable = getResources().getDrawable(R.mipmap.unable_edit_while);
        } else {
            drawable = getResources().getDrawable(R.mipmap.edit_while);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_resume.setCompoundDrawables(drawable, null, null, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning screen triggers these refreshes, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        initOrRefreshWorkStatus();
        initOrRefreshHeaderImage();
        initOrRefreshResumeNumber();
        // Request code 5 is used only by the resume-exposure web page opened from tv_cv_refresh.
        if (requestCode == 5) {
            // A null data intent or a missing extra counts as no jump.
            boolean value = data != null && data.getBooleanExtra("jump", false);
            if (value) {
                RadioGroup rg = getActivity().findViewById(R.id.main_rg);
                // The bottom tab is moved to messages first (which adds the message fragment if it
                // was never shown), and then the fragment is switched to its tv_seen_me view.
                rg.check(R.id.rb_message);
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("message_fragment");
                // The message fragment may not exist yet, so the switch to its tv_seen_me view is
                // skipped when the lookup fails.
                if (fragment != null && fragment instanceof Message_Fragment) {
                    Message_Fragment message_fragment = (Message_Fragment) fragment;
                    message_fragment.onClick(message_fragment.getView().findViewById(R.id.tv_seen_me));
                }
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initDataOrView because its refresh methods use context.
        context = getActivity();
        // Inflated with no parent, so the layout root's own layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_my, null);
        tv_status = view.findViewById(R.id.tv_status);
        cv_head = view.findViewById(R.id.recruit_header_url);
        tv_resume = view.findViewById(R.id.tv_resume);
        rl_name = view.findViewById(R.id.rl_name);
        ll_basic = view.findViewById(R.id.ll_basic);
        ll_desire = view.findViewById(R.id.ll_desire);
        ll_attachment = view.findViewById(R.id.ll_attachment);
        ll_dynamic = view.findViewById(R.id.ll_dynamic);
        ll_chat = view.findViewById(R.id.ll_chat);
        ll_post = view.findViewById(R.id.ll_post);
        ll_interview = view.findViewById(R.id.ll_interview);
        ll_favor = view.findViewById(R.id.ll_favor);
        ll_advisor = view.findViewById(R.id.ll_advisor);
        my_resume = view.findViewById(R.id.my_resume);
        tv_interview_no = view.findViewById(R.id.tv_interview_no);
        tv_favorite_company = view.findViewById(R.id.favorite_company);
        tv_favor_no = view.findViewById(R.id.tv_favor_no);
        tv_chat_no = view.findViewById(R.id.tv_chat_no);
        tv_post_no = view.findViewById(R.id.tv_post_no);
        tv_setting = view.findViewById(R.id.tv_setting);
        tv_about = view.findViewById(R.id.tv_about);
        tv_name = view.findViewById(R.id.tv_name);
        tv_customer = view.findViewById(R.id.tv_customer);
        tv_cv_refresh = view.findViewById(R.id.tv_cv_refresh);
        // Runs only after every findViewById above, because it writes to tv_status, tv_resume and
        // cv_head.
        initDataOrView();
        tv_setting.setOnClickListener(view1 -> {
            // isValidClick gates this and the other listeners, and a false result drops the tap.
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), UserSettingActivity.class);
            intent.putExtra("role", 1);
            startActivity(intent);
        });

        tv_customer.setOnClickListener(view1 -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), CustomerActivity.class);
            intent.putExtra("role", 1);
            startActivity(intent);
        });

        tv_about.setOnClickListener(view1 -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            intent.putExtra("role", 1);
            startActivity(intent);
        });

        tv_favorite_company.setOnClickListener(view1 -> {
            // This variant also takes a context so it can check the network before allowing the
            // tap.
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            startActivity(new Intent(getActivity(), FavoriteCompanyActivity.class));
        });

        tv_cv_refresh.setOnClickListener(view1 -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) return;
            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
            intent.putExtra("title", "提升简历曝光");
            intent.putExtra("cacheMode",WebSettings.LOAD_DEFAULT);
            // The page URL is the station address plus a hash route and the user's uuid, giving a
            // string ending in "#/resume-exposure/" followed by the uuid.
            StringBuilder builder = new StringBuilder(RemoteLocationHolder.getmStation());
            builder.append("#/resume-exposure");
            builder.append("/").append(user.getUserInfo().getUuid());
            System.out.println("打开简历曝光，url="+builder);
            intent.putExtra("url", builder.toString());
            // Opened for result so onActivityResult can handle request code 5 and its jump extra.
            startActivityForResult(intent, 5);
        });

        //click listener for areas
        rl_name.setOnClickListener(view1 -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), OnLineResumeActivity.class);
            // The name area and the basic-info row both open the online resume with request code
            // 1.
            startActivityForResult(intent, 1);
        });

        ll_basic.setOnClickListener(view14 -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), OnLineResumeActivity.class);
            startActivityForResult(intent, 1);
        });
        // Tapping here shows an action sheet with the advisor phone number from resources; it does
        // no click-rate check.
        ll_advisor.setOnClickListener(view12 -> {
            String phone = getString(R.string.tel_advisor);
            EpinActionSheet.showSheet(getActivity(), phone, "求职顾问 张老师");
        });
        cv_head.setOnClickListener(view13 -> {
            if (!Utility.isValidClick()) {
                return;
            }
            startActivityForResult(new Intent(getActivity(), UserInfoEditActivity.class), 1);
        });

        ll_desire.setOnClickListener(view15 -> {
            if (!Utility.isValidClick()) {
                return;
            }
            startActivityForResult(new Intent(getActivity(), JobDesireManagerActivity.class), 2);
            // Sets the flag onResume reads, so the desire badge is not shown again for this uuid.
            SharedPreUtil.putBoolean(context, "desire_checked-" + user.getUserInfo().getUuid(), true);
        });

        ll_attachment.setOnClickListener(view1 -> {
            if (!Utility.isValidClick()) {
                return;
            }
            startActivityForResult(new Intent(getActivity(), ResumeActivity.class), 3);
            // Stops initOrRefreshResumeNumber from showing the empty-resume badge for this uuid.
            SharedPreUtil.putBoolean(context, MY_RESUME_CLICKED + user.getUserInfo().getUuid(), true);
        });

        // These four rows check the network before opening their lists.
        ll_interview.setOnClickListener(view1 -> jumpToInterview());
        ll_favor.setOnClickListener(view1 -> jumpToFavor());
        ll_chat.setOnClickListener(view1 -> jumpToChatList());
        ll_post.setOnClickListener(view1 -> jumpToPostList());

        // Created only once, so a recreated view reuses the same badge object.
        if (versionBadgeView == null) {
            versionBadgeView = new BadgeView(context);
        }
        // The version check runs on the UI thread two seconds after the view is built, then shows
        // or clears the settings badge.
        new Handler().postDelayed(() -> {
            if (AppVersionUtil.isNewerVersionAvailable()) {
                versionBadgeView.setBadgeNumber(-1).bindTarget(tv_setting).setBadgeGravity(8388629).setBadgeMargin(4, true).setBadgeTextSize(40, true);
            } else {
                versionBadgeView.setBadgeNumber(0);
            }
        }, 2000);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only recorded here; onResume reads it on its next call.
        this.hidden = hidden;
    }

    private void jumpToInterview() {
        if (!Utility.isValidClickWithNetWorkCheck(context)) {
            return;
        }
        startActivity(new Intent(getActivity(), UserInterviewCalendarActivity.class));
    }

    private void jumpToFavor() {
        if (!Utility.isValidClickWithNetWorkCheck(context)) {
            return;
        }
        startActivity(new Intent(getActivity(), FavoritePositionActivity.class));
    }

    private void jumpToChatList() {
        if (!Utility.isValidClickWithNetWorkCheck(context)) {
            return;
        }
        startActivity(new Intent(getActivity(), InChatPositionActivity.class));
    }

    private void jumpToPostList() {
        if (!Utility.isValidClickWithNetWorkCheck(context)) {
            return;
        }
        startActivity(new Intent(getActivity(), ResumePostPositionActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is only replaced when it is non-empty, so an empty name leaves the text shown
        // before.
        if (user !=null && !TextUtils.isEmpty(user.getUserInfo().getName())){
            tv_name.setText(user.getUserInfo().getName());
        }
        if (!hidden) {
            initOrRefreshWorkStatus();
            if (desireBadgeView == null) {
                desireBadgeView = new BadgeView(context);
            }
            // The desire badge shows only when a role switch was recorded and the desire row has
            // not yet been tapped for this uuid; otherwise any badge is cleared.
            if (UserRoleSwitch.isUserRoleSwitchHappen(context) && !SharedPreUtil.getBoolean(context, "desire_checked-" + user.getUserInfo().getUuid())) {
                desireBadgeView.setBadgeNumber(-1).bindTarget(ll_desire).setBadgeGravity(8388629).setBadgeMargin(4, true).setBadgeTextSize(40, true);
            } else {
                desireBadgeView.setBadgeNumber(0);
            }
            // Rerun each visible resume because the invisible flag or resume list may have changed
            // on another screen.
            initView();
            initOrRefreshResumeNumber();
            refreshNumbers();
        }
    }

    public void refreshNumbers() {
        // The interview count comes from InterviewData for the argument 1 and is set without a
        // server call.
        tv_interview_no.setText(String.valueOf(InterviewData.getUserInterface().getUpcomingInterviews(1)));
        List<Integer> favorList = UserFavoritePositionIdHolder.getInstance(UserData.INSTANCE.getUuid()).getData(context);
        // A null list leaves the old favorite count on screen.
        if (favorList != null) {
            int i = favorList.size();
            System.out.println("收藏职位数:" + i);
            tv_favor_no.setText(String.valueOf(i));
        } else {
            System.out.println("收藏职位数为空");
        }
        int chatCount, postCount;
        // Negative cached values are clamped, so a cached -1 is shown as 0.
        chatCount = Math.max(0, UserData.INSTANCE.getInChatPositionNumber(true));
        postCount = Math.max(0, UserData.INSTANCE.getResumePostNumber(true));
        tv_chat_no.setText(String.valueOf(chatCount));
        tv_post_no.setText(String.valueOf(postCount));
        // The local counts are shown first; the two calls below compare them with the server on
        // the network pool.
        refreshChatNo(chatCount);
        refreshPostNo(postCount);

    }

    private void refreshChatNo(int localCount) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<PositionSummaryData> responseBody = UserApiImpl.getInstance().getInChatPositions(user.getUserInfo().getUuid(), user.getToken(), 0, 1);
            // When the code is not a valid authentication code this returns at once; a null
            // response is skipped by the check below.
            if (responseBody != null && !Utility.authenticationValid(context, responseBody.getCode())) {
                return;
            }
            if (responseBody != null && responseBody.getCode() == 200) {
                // The pagination page count of the request made with arguments 0 and 1 is taken as
                // the number of chats.
                int pageCount = responseBody.getData().getPagination().getPageCount();
                // When the server count matches the local one, neither the cache nor the label
                // changes.
                if (pageCount == localCount) {
                    return;
                }
                // Example: local 3 and server 5 store 5 and post 5 to tv_chat_no.
                UserData.INSTANCE.setInChatPositionNumber(pageCount);
                // The fragment may be detached by the time the request ends, so the UI update is
                // skipped when there is no activity.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> tv_chat_no.setText(String.valueOf(pageCount)));
                }
            }
        });
    }

    private void refreshPostNo(int localCount) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<PositionSummaryData> responseBody = UserApiImpl.getInstance().getResumePostPositions(user.getUserInfo().getUuid(), user.getToken(), 0, 1);
            // Unlike the chat count, there is no authentication check here, so a failing code
            // leaves everything unchanged.
            if (responseBody != null && responseBody.getCode() == 200) {
                int pageCount = responseBody.getData().getPagination().getPageCount();
                // The cache is updated before the comparison, so it is written even when the count
                // is unchanged.
                UserData.INSTANCE.setResumePostNumber(pageCount);
                if (localCount == pageCount) {
                    return;
                }
                // The label changes only when the server count differs from the local one and the
                // fragment is still attached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> tv_post_no.setText(String.valueOf(pageCount)));
                }
            }
        });
    }

}
