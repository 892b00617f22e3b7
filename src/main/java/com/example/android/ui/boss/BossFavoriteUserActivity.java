/*
 * Lists the users the recruiter has favourited and reloads them every time the screen resumes.
 * onCreate binds the views, sets the empty view and shows a loading dialog. onResume then calls
 * initData, which fetches the favourites on a network thread. It also refreshes
 * RecruiterFavoriteUserIdHolder with their uuids, then runs initView on the UI thread to create or
 * update the adapter.
 */
package com.example.android.ui.boss;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.android.adapter.SummaryUserAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.recruiter.RecruiterFavoriteUserIdHolder;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BossFavoriteUserActivity extends EpinBaseActivity {
    public SummaryUserAdapter userAdapter;
    public XRecyclerView user_info_list;
    /**
     * Replaced wholesale by each successful fetch; it starts as an empty list, so initView never
     * sees null from the initial value.
     */
    public List<SummaryUserInfo> favoriteUserInfoList = new ArrayList<>();
    public LinearLayout ll_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, setup is skipped and no views are bound.
        if (isResuming.get()) return;
        setContentView(R.layout.activity_boss_favorite_user);
        Button bt_return = findViewById(R.id.bt_return);
        ll_empty = findViewById(R.id.ll_empty_view);
        user_info_list = findViewById(R.id.user_info_list);
        // Pull-to-refresh is disabled, so reloading only happens through onResume.
        user_info_list.setPullRefreshEnabled(false);
        user_info_list.setEmptyView(ll_empty);
        NormalLoadingDialog.showLoading(this);
        bt_return.setOnClickListener(view -> {
            if (!Utility.isValidClick()){return;}
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means favourites changed on other screens are
        // shown on return.
        initData();
    }

    private void initData(){
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            ResponseBody<SummaryUserData> responseBody = RecruiterApiImpl.getInstance().getFavoriteUserData(RecruiterData.INSTANCE.getUuid(), RecruiterData.INSTANCE.getToken());
            // The loading dialog is stopped before the response is checked, so it closes on
            // failure too.
            NormalLoadingDialog.stopLoading();
            // When Utility.authenticationValid returns false for the response code, processing
            // stops and the list is not touched.
            if (!Utility.authenticationValid(this, responseBody.getCode())) return;
            if (responseBody != null && responseBody.getCode() == 200){
                favoriteUserInfoList = responseBody.getData().getUserLists();
                if (favoriteUserInfoList != null){
                    // The uuids are collected in server order; for example, three favourites give
                    // a list of three uuids for the id holder.
                    List<String> favoriteIds = new ArrayList<>();
                    for (int index = 0; index < favoriteUserInfoList.size(); ++index){
                        favoriteIds.add(favoriteUserInfoList.get(index).getUuid());
                    }
                    // The holder is keyed by the recruiter's uuid and receives the full id list
                    // each time, not only changes.
                    RecruiterFavoriteUserIdHolder.getInstance(RecruiterData.INSTANCE.getUuid()).refreshData(favoriteIds, this);
                    runOnUiThread(()->{
                        initView();
                    });
                }
            }
        });
    }

    private void initView(){
        // The first successful load creates the adapter and layout manager; later loads pass the
        // new list to changeData, which keeps the existing adapter.
        if (userAdapter == null){
            System.out.println("初始化:" + favoriteUserInfoList.size());
            userAdapter = new SummaryUserAdapter(favoriteUserInfoList, this, SummaryUserAdapter.FAVOR);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            user_info_list.setLayoutManager(linearLayoutManager);
            user_info_list.setAdapter(userAdapter);
        } else {
            userAdapter.changeData((favoriteUserInfoList));
        }
    }
}
