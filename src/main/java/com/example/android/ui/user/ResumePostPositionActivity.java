/*
 * Lists the positions the current user has sent resumes to, fetched 10 at a time on a network
 * thread pool and shown in an XRecyclerView that loads more pages as the user scrolls. initData
 * reads the user from UserData and asks for page 0. Page 0 replaces the list and builds the view
 * on the UI thread; each later page is appended to both the list and the adapter. The background
 * task writes currentPage and totalPage, and the load-more handler reads them to decide whether to
 * fetch again or mark the end.
 */
package com.example.android.ui.user;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.example.android.adapter.JobSimpleAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ResumePostPositionActivity extends EpinBaseActivity {

    public XRecyclerView mRecyclerView;
    public JobSimpleAdapter jobSimpleAdapter;

    /**
     * Page 0 replaces this reference before initView runs, so the adapter is built with the list
     * the server returned.
     */
    public List<PositionSummaryInfo> positionSummaryInfoLists = new ArrayList<>();
    public User user;
    public int currentPage;
    public int totalPage;
    private volatile boolean fetching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While the inherited isResuming flag is set, no layout is inflated and no fetch starts.
        if (isResuming.get()){
            return;
        }

        setContentView(R.layout.activity_resume_post_position);

        mRecyclerView = findViewById(R.id.position_info_list);
        // stopLoading further down is reached once the first response has been handled.
        NormalLoadingDialog.showLoading(this);

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        user = UserData.INSTANCE.getUser();
        fetchData(0);
    }

    private void fetchData(int page) {
        fetching = true;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            // Runs on a pool thread. It sends the user's uuid and token, the zero-based page
            // number and a page size of 10.
            ResponseBody<PositionSummaryData> resumePostPositionSummary = UserApiImpl.getInstance().getResumePostPositions(user.getUserInfo().getUuid(), user.getToken(), page, 10);
            // A null response or any code other than 200 ends the task with no retry; the loading
            // dialog is dismissed and, for page 0, the empty view is built.
            if (resumePostPositionSummary == null || resumePostPositionSummary.getCode() != 200){
                fetching = false;
                NormalLoadingDialog.stopLoading();
                if (page == 0) {
                    runOnUiThread(() -> initView());
                }
                return;
            }
            currentPage = resumePostPositionSummary.getData().getPagination().getPage();
            totalPage = resumePostPositionSummary.getData().getPagination().getPageCount();
            fetching = false;

            // Stores the server's total count of matches in UserData, refreshed on every page.
            UserData.INSTANCE.setResumePostNumber(resumePostPositionSummary.getData().getPagination().getTotalCount());

            NormalLoadingDialog.stopLoading();
            if(page == 0) {
                positionSummaryInfoLists = resumePostPositionSummary.getData().getPositionLists();
                runOnUiThread(() -> initView());
            }else{
                // If page 0 returned a null list, later pages are dropped.
                if (positionSummaryInfoLists == null){
                    return;
                }
                positionSummaryInfoLists.addAll(resumePostPositionSummary.getData().getPositionLists());
                runOnUiThread(() ->  jobSimpleAdapter.addData(resumePostPositionSummary.getData().getPositionLists()));
            }
        });

    }

    private void initView() {
        mRecyclerView.setEmptyView(findViewById(R.id.ll_empty_view));
        // Pull-to-refresh is off, which is why onRefresh below is empty.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Waits 300 ms, then either starts the next fetch or marks the end.
                // loadMoreComplete is called without waiting for the fetch to return.
                new Handler().postDelayed(() -> {
                    // Pages count from zero: with a page count of 3, pages 0, 1 and 2 are fetched,
                    // and when currentPage is 2 the test 2 < 2 fails, so setNoMore is called.
                    if (currentPage < totalPage -1) {
                        if (!fetching) {
                            fetchData(currentPage + 1);
                        }
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                    mRecyclerView.loadMoreComplete();
                }, 300);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        jobSimpleAdapter = new JobSimpleAdapter(ResumePostPositionActivity.this, positionSummaryInfoLists, JobSimpleAdapter.DISPLAY_TIME);
        mRecyclerView.setAdapter(jobSimpleAdapter);
    }
}
