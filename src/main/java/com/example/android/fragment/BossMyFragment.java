/*
 * Recruiter profile page. It shows name, company, duty, company completion, open position count
 * and counts of upcoming interviews, favourites and in-chat users, and links to the edit and
 * management screens. onCreateView binds the views, then initData reads the recruiter and company
 * from RecruiterData and fills the header. onResume refreshes the header and statistics only while
 * the fragment is not hidden. Three badges flag an incomplete company, no open positions and a
 * newer app version. Edit screens started for a result trigger a header redraw in
 * onActivityResult. refreshStatistics also fetches the in-chat count in the background and updates
 * the cache and the label only when the count has changed.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.android.ui.AboutActivity;
import com.example.android.ui.CustomerActivity;
import com.example.android.ui.boss.BossFavoriteUserActivity;
import com.example.android.ui.boss.BossInfoEditActivity;
import com.example.android.ui.boss.BossInterviewCalendarActivity;
import com.example.android.ui.boss.CompanyEditActivity;
import com.example.android.ui.boss.InChatUserActivity;
import com.example.android.ui.boss.PositionManagementActivity;
import com.example.android.ui.user.CompanyViewActivity;
import com.example.android.ui.user.UserSettingActivity;
import com.example.android.utils.AppVersionUtil;
import com.example.android.utils.Utility;
import com.example.android.view.EpinActionSheet;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.cache.RedPotNoticeData;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.recruiter.RecruiterFavoriteUserIdHolder;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import s.a.a.BadgeView;

public class BossMyFragment extends Fragment {

    public static final String TAG = "BossMyFragment";

    public CircleImageView cv_head;
    public TextView tv_name,
            tv_company,
            tv_duty,
            tv_percent,
            tv_chat_no,
            tv_interview_no,
            tv_favorite_no,
            tv_setting,
            tv_about,
            tv_customer;
    public LinearLayout ll_chat,
            ll_interview,
            ll_favor,
            ll_company_home,
            ll_position_mgr,
            ll_dynamic,
            ll_basic,
            ll_advisor;
    public TextView position_num;
    /**
     * Captured in onCreateView. It is used to create the badges and to look up the favourites
     * holder.
     */
    public FragmentActivity context;
    /**
     * Each badge is created once and reused. On every refresh it is either bound to its target and
     * shown, or set to 0.
     */
    public BadgeView versionBadgeView;
    public BadgeView percentBadgeView;
    public BadgeView positionBadgeView;
    public Company company;
    /**
     * Tracks onHiddenChanged so that onResume skips refreshing while the fragment is hidden
     * through show/hide.
     */
    public boolean hidden;
    public Recruiter recruiter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();

        View viewLayout = inflater.inflate(R.layout.fragment_boss_my, null);

        //初始化界面组件
        cv_head = viewLayout.findViewById(R.id.recruit_header_url);
        tv_name = viewLayout.findViewById(R.id.tv_name);
        tv_company = viewLayout.findViewById(R.id.tv_company);
        tv_duty = viewLayout.findViewById(R.id.tv_duty);
        tv_percent = viewLayout.findViewById(R.id.tv_percent);

        tv_chat_no = viewLayout.findViewById(R.id.tv_chat_no);
        tv_interview_no = viewLayout.findViewById(R.id.tv_interview_no);
        tv_favorite_no = viewLayout.findViewById(R.id.tv_favor_no);
        tv_setting = viewLayout.findViewById(R.id.tv_setting);

        position_num = viewLayout.findViewById(R.id.position_num);

        ll_basic = viewLayout.findViewById(R.id.ll_basic);
        ll_company_home = viewLayout.findViewById(R.id.ll_company_home);
        ll_dynamic = viewLayout.findViewById(R.id.ll_dynamic);
        ll_position_mgr = viewLayout.findViewById(R.id.ll_position_mgr);

        ll_chat = viewLayout.findViewById(R.id.ll_chat);
        ll_interview = viewLayout.findViewById(R.id.ll_interview);
        ll_favor = viewLayout.findViewById(R.id.ll_favor);
        ll_advisor = viewLayout.findViewById(R.id.ll_advisor);

        tv_about = viewLayout.findViewById(R.id.tv_about);
        tv_customer = viewLayout.findViewById(R.id.boss_customer);

        //初始化数据
        initData();

        ll_basic.setOnClickListener(v -> {
            if(!Utility.isValidClick()){
                return;
            }
            Intent intent = new Intent(getActivity(), BossInfoEditActivity.class);
            // Request codes 1, 2 and 3 are all handled the same way in onActivityResult.
            startActivityForResult(intent, 1);
        });
        ll_advisor.setOnClickListener(v -> {
            EpinActionSheet.showSheet(getActivity(), getString(R.string.tel_advisor),
                "招聘顾问 陈老师");
        });
        ll_company_home.setOnClickListener(v -> {
            if(!Utility.isValidClick()){
                return;
            }
            // An owner value of 0 opens the read-only company page (id, short name, role 2). Any
            // other value opens the edit screen for a result. Either way the company-home flag is
            // then marked as checked.
            if(recruiter.getRecruiterInfo().getOwner() == 0){

                Intent intent =new Intent(getActivity(), CompanyViewActivity.class);
                intent.putExtra("companyId",company.getId());
                intent.putExtra("name",company.getBasicInfo().getShortName());
                intent.putExtra("role",2);
                startActivity(intent);
            }else{

                Intent intent = new Intent(getActivity(), CompanyEditActivity.class);
                startActivityForResult(intent, 2);
            }
            RedPotNoticeData.setCompanyHomeChecked(true);
        });
        ll_position_mgr.setOnClickListener(v -> {
            if(!Utility.isValidClick()){
                return;
            }
            Intent intent = new Intent(getActivity(), PositionManagementActivity.class);
            intent.putExtra("resetIndex",true);
            startActivityForResult(intent, 3);
            // Sets the flag read by initOrRefreshPositionCount, so the empty-position badge stops
            // once this screen has been opened.
            RedPotNoticeData.setPositionChecked(true);
        });
        ll_interview.setOnClickListener(v -> jumpToInterview());
        ll_favor.setOnClickListener(v -> jumpToFavoriteUser());
        ll_chat.setOnClickListener(v -> jumpToInChatUser());
        tv_setting.setOnClickListener(v -> onSettingClick());
        tv_about.setOnClickListener(v -> jumpToAbout());
        tv_customer.setOnClickListener(v -> jumpToCustomer());

        if(null == versionBadgeView){
            versionBadgeView =new BadgeView(context);
        }

        // After 2 s, shows the version badge on the settings entry if a newer version is
        // available, and otherwise sets it to 0.
        new Handler().postDelayed(()->{
            if (AppVersionUtil.isNewerVersionAvailable()) {
                versionBadgeView.setBadgeNumber(Color.WHITE).bindTarget(tv_setting).setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL).setBadgeMargin(4,true).setBadgeTextSize(40,true);
            }else{
                versionBadgeView.setBadgeNumber(0);
            }
        },2000);
        return viewLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data Intent is ignored, even when it is RESULT_OK (-1).
        if (null == data) {
            return;
        }
        if (resultCode == -1) {
            // Redraws from the recruiter and company fields held here; it does not re-read
            // RecruiterData.
            initOrRefreshBasicInfo();
        }
    }

    private void initData(){
        recruiter = RecruiterData.INSTANCE.getRecruiter();
        company =RecruiterData.INSTANCE.getRecruiterCompany();

        initOrRefreshBasicInfo();
    }

    private void initOrRefreshBasicInfo(){

        // The name is set only when it is non-empty, so otherwise the previous text stays.
        if (recruiter != null && !TextUtils.isEmpty(recruiter.getRecruiterInfo().getName())) {
            tv_name.setText(recruiter.getRecruiterInfo().getName());
        }

        // A null company skips the company name, duty and completion, but the header image and
        // position count still refresh.
        if(null != company){

            tv_company.setText(company.getBasicInfo().getShortName());
            tv_duty.setText("·"+ recruiter.getRecruiterInfo().getDuty());

            initOrRefreshPercent();
        }

        initOrRefreshHeaderImage();
        initOrRefreshPositionCount();
    }

    private void initOrRefreshHeaderImage() {
        ImageLoaderUtils.loadHeadBoss(recruiter.getRecruiterInfo().getHeadImg(), cv_head);
    }

    private void initOrRefreshPercent(){

        if(null == percentBadgeView){
            percentBadgeView =new BadgeView(context);
        }
        // The badge shows only for an incomplete company whose recruiter is an owner, which is the
        // same owner case that opens the edit screen. Example: a rate of 80 with owner 1 shows the
        // badge; a rate of 80 with owner 0 does not.
        if(company.getCompletionRate() < 100 && recruiter.getRecruiterInfo().getOwner() != 0){

            percentBadgeView.setBadgeNumber(Color.WHITE).bindTarget(ll_company_home).setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL).setBadgeMargin(4,true).setBadgeTextSize(40,true);
        }else{

            percentBadgeView.setBadgeNumber(0);
        }

        tv_percent.setText("完善程度" + company.getCompletionRate() + "%");
    }

    private void initOrRefreshPositionCount(){

        int count = RecruiterData.INSTANCE.getOpenPositionCount();

        if(null == positionBadgeView){
            positionBadgeView =new BadgeView(context);
        }
        // The badge shows only when there are no open positions and position management has not
        // yet been opened from this page.
        if(count <= 0 && !RedPotNoticeData.isPositionChecked()){

            positionBadgeView.setBadgeNumber(Color.WHITE).bindTarget(ll_position_mgr).setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL).setBadgeMargin(4,true).setBadgeTextSize(40,true);
        }else{

            positionBadgeView.setBadgeNumber(0);
        }

        position_num.setText(count + "个在线职位");
    }

    private void jumpToInterview() {

        if(!Utility.isValidClickWithNetWorkCheck(getContext())){
            return;
        }

        Intent intent = new Intent(getActivity(), BossInterviewCalendarActivity.class);
        startActivity(intent);

    }

    private void jumpToFavoriteUser() {
        if(!Utility.isValidClickWithNetWorkCheck(getContext())){
            return;
        }

        Intent intent = new Intent(getActivity(), BossFavoriteUserActivity.class);
        startActivity(intent);
    }

    private void jumpToInChatUser() {
        if(!Utility.isValidClickWithNetWorkCheck(getContext())){
            return;
        }

        Intent intent = new Intent(getActivity(), InChatUserActivity.class);
        startActivity(intent);
    }

    private void onSettingClick(){

        if(!Utility.isValidClick()){
            return;
        }
        Intent intent = new Intent(getActivity(), UserSettingActivity.class);
        intent.putExtra("role",2);
        startActivity(intent);
    }

    private void jumpToAbout(){
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    private void jumpToCustomer() {
        if(!Utility.isValidClick()){
            return;
        }
        Intent intent = new Intent(getActivity(), CustomerActivity.class);
        intent.putExtra("role",2);
        startActivity(intent);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the company but keeps the recruiter loaded in initData.
        if(!hidden){

            company =RecruiterData.INSTANCE.getRecruiterCompany();
            Log.i(TAG,"页面恢复");
            initOrRefreshBasicInfo();
            refreshStatistics();
        }

    }

    public void refreshStatistics(){

        tv_interview_no.setText(String.valueOf(InterviewData.getRecruiterInterface().getUpcomingInterviews(2)));

        // When the holder returns null, the favourites label keeps its previous text.
        if (RecruiterFavoriteUserIdHolder.getInstance(RecruiterData.INSTANCE.getUuid()).getData(context) != null) {

            List<String> favoriteUserIdList = (List<String>) RecruiterFavoriteUserIdHolder.getInstance(RecruiterData.INSTANCE.getUuid()).getData(context);
            int favoriteUserNum = (favoriteUserIdList == null) ? 0 : favoriteUserIdList.size();
            tv_favorite_no.setText(String.valueOf(favoriteUserNum));
        }

        // A negative cached count is shown as 0. This clamped value is also what the background
        // check compares against.
        int innerNum = Math.max(0, RecruiterData.INSTANCE.getInChatUserNum(true));
        tv_chat_no.setText(String.valueOf(innerNum));

        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{

            // The request asks for page 0 with a page size of 1, so the page count equals the
            // number of users. For example, 7 in-chat users means 7 pages.
            final ResponseBody<SummaryUserData> responseBody = RecruiterApiImpl.getInstance().getInChatUserData(recruiter.getRecruiterInfo().getUuid(),recruiter.getToken(),0,1);

            // Returns without change when there is no response or the authentication check on its
            // code fails.
            if (null == responseBody || !Utility.authenticationValid(BossMyFragment.this.context,responseBody.getCode())) {
                return;
            }

            if(responseBody.getCode() == 200){

                int count = responseBody.getData().getPagination().getPageCount();
                // When the server count matches the displayed value, neither the cache nor the
                // label is touched.
                if(innerNum == count){
                    return;
                }

                RecruiterData.INSTANCE.setInChatUserNum(count);

                // The cache is already updated at this point; if the fragment has been detached,
                // only the label update is dropped.
                Activity activity = getActivity();
                if (null == activity) {
                    return;
                }
                activity.runOnUiThread(()->{
                    System.out.println("改变沟通中的数字:" + count);
                    tv_chat_no.setText(String.valueOf(count));
                });
            }
        });
    }

}
