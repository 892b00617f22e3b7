/*
 * Lists users linked to one position, ten per page with load-more. The "positionActionType" extra
 * picks the list: 1 calls getInChatUserData, 2 getFollowMeUserData and 3 getPeepUserData. initData
 * reads the extras and calls fetchData(0), which requests on a network pool thread and then
 * returns to the UI thread. There, page 0 builds the list through initView and later pages append
 * through the adapter. currentPage and totalPage, taken from the server's pagination, let
 * onLoadMore decide whether to fetch again or stop. setTextView fills the title, remark and empty
 * text for the chosen type.
 */
package com.example.android.ui.boss;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.android.adapter.SummaryUserAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PositionTargetUserActivity extends EpinBaseActivity {
    /**
     * Expected to be 1, 2 or 3; any other value, including the default 0, sends no request and
     * leaves the response null.
     */
    public int positionActionType;
    /**
     * Page index as reported by the server, starting at 0.
     */
    public int currentPage;
    public int totalPage;
    public Recruiter recruiter;
    public int positionId;
    public SummaryUserAdapter summaryUserAdapter;

    /**
     * Starts empty so setTextView can call size and isEmpty before the first response; page 0
     * replaces it wholesale.
     */
    public List<SummaryUserInfo> summaryUserInfos = new ArrayList<>();
    public XRecyclerView mRecyclerView;
    public TextView tv_empty;
    public TextView tv_title;
    public TextView tv_remark;

    private void fetchData(int page){
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            // The loading dialog is shown for each request and stopped whichever branch ran.
            NormalLoadingDialog.showLoading(PositionTargetUserActivity.this);
            ResponseBody<SummaryUserData> summaryUserDataResponseBody = null;
            // Page size is fixed at 10 for every type.
            switch (positionActionType) {
                case 1:
                    summaryUserDataResponseBody = RecruiterApiImpl.getInstance().getInChatUserData(recruiter.getRecruiterInfo()
                            .getUuid(), recruiter.getToken(), page, 10, positionId);
                    break;
                case 2:
                    summaryUserDataResponseBody = RecruiterApiImpl.getInstance()
                                .getFollowMeUserData(recruiter.getRecruiterInfo().getUuid(),recruiter.getToken(), page,
                                        10, positionId);
                    break;
                case 3:
                    summaryUserDataResponseBody = RecruiterApiImpl.getInstance()
                            .getPeepUserData(recruiter.getRecruiterInfo()
                                    .getUuid(),recruiter.getToken(), page, 10, positionId);
                    break;
            }
            NormalLoadingDialog.stopLoading();
            // Auth validity is checked only when a response exists; an invalid result stops
            // processing here.
            if (summaryUserDataResponseBody != null
                    && !Utility.authenticationValid(this, summaryUserDataResponseBody.getCode())) {
                return;
            }
            if (summaryUserDataResponseBody != null && summaryUserDataResponseBody.getCode() == 200){
                // Pagination is written on the worker thread, before the UI post, and read later
                // by onLoadMore.
                currentPage = summaryUserDataResponseBody.getData().getPagination().getPage();
                totalPage = summaryUserDataResponseBody.getData().getPagination().getPageCount();
                // Stored through setInChatPositionNumber whatever type was requested.
                UserData.INSTANCE.setInChatPositionNumber(summaryUserDataResponseBody.getData().getPagination().getTotalCount());
                List<SummaryUserInfo> newData = summaryUserDataResponseBody.getData().getUserLists();
                runOnUiThread(()->{
                    // Page 0 replaces the list and creates the adapter in initView, so the
                    // recycler is configured only after the first successful response. Later pages
                    // come only from onLoadMore, so the adapter already exists when they append.
                    if (page == 0){
                        summaryUserInfos = newData;
                        initView();
                    }
                    else {
                        if (summaryUserInfos != null) {
                            summaryUserAdapter.addData(newData);
                        }
                    }
                    setTextView();
                });
            }
        });
    }

    private void initData(){
        recruiter = RecruiterData.INSTANCE.getRecruiter();
        // If the extras are missing, type and id stay 0.
        if (getIntent()!= null){
            positionActionType = getIntent().getIntExtra("positionActionType", 0);
            positionId = getIntent().getIntExtra("positionId",0);
        }
        // Sets titles before the fetch; the list is still empty, so the remark row is hidden.
        setTextView();
        fetchData(0);
    }

    private void initView(){
        mRecyclerView.setEmptyView(findViewById(R.id.ll_empty_view));
        // Pull-to-refresh is off, which is why onRefresh is empty.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // After a 300 ms delay it fetches the next page or stops. With totalPage 3, pages
                // 1 and 2 are fetched, and at currentPage 2 the check 2 < 2 fails and setNoMore is
                // applied. loadMoreComplete runs right after the fetch starts, not after its data
                // arrives.
                new Handler().postDelayed(() -> {
                    if (currentPage < totalPage - 1){
                        fetchData(currentPage +1 );
                    }
                    else {
                        mRecyclerView.setNoMore(true);
                    }
                    mRecyclerView.loadMoreComplete();
                }, 300);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        summaryUserAdapter = new SummaryUserAdapter(summaryUserInfos, this);
        mRecyclerView.setAdapter(summaryUserAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_position_target_user);

        mRecyclerView= findViewById(R.id.user_info_list);
        tv_title = findViewById(R.id.tv_title);
        tv_remark = findViewById(R.id.tv_remark);
        tv_empty = findViewById(R.id.tv_empty);

        initData();
    }

    /**
     * Hides the remark row when the list is empty and shows it otherwise.
     */
    private void setTextView(){
        if (summaryUserInfos.isEmpty()){
            findViewById(R.id.ll_remark).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
        }
        // Types other than 1 to 3 leave the texts as laid out.
        switch (positionActionType){
            case 1:
                tv_title.setText("沟通过的人才");
                tv_remark.setText(summaryUserInfos.size() + "位人才沟通过该职位");
                tv_empty.setText("仅显示最近一年的数据, 暂无人才沟通过该职位");
                break;
            case 2:
                tv_title.setText("感兴趣的人才");
                tv_remark.setText(summaryUserInfos.size() + "位人才对该职位感兴趣");
                tv_empty.setText("暂无人才对该职位感兴趣");
                break;
            case 3:
                tv_title.setText("查看过的人才");
                tv_remark.setText(summaryUserInfos.size() + "位人才查看了您的职位");
                tv_empty.setText("仅显示最近一年的数据, 暂无人才查看过该职位");
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
