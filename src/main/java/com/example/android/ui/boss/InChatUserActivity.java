/*
 * Shows the recruiter's in-chat users as a paged list of ten per page. initData fetches page 0 on
 * a network pool thread, and that result builds the list and adapter in initView. Later pages are
 * appended through the adapter when the list asks for more. currentPage and totalPage are updated
 * from each response's pagination and decide whether another page is requested, and the total user
 * count is stored in RecruiterData.
 */
package com.example.android.ui.boss;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.android.adapter.SummaryUserAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InChatUserActivity extends EpinBaseActivity {
    public XRecyclerView mRecyclerView;


    public List<SummaryUserInfo> summaryUserInfos = new ArrayList<>();

    /**
     * Zero-based page index from the latest successful response, and the page count it reported.
     */
    public int currentPage;
    public int totalPage;

    public SummaryUserAdapter summaryUserAdapter;
    public Recruiter recruiter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_inchat_user);
        mRecyclerView = findViewById(R.id.user_info_list);
        // The loading dialog is stopped once the first response has been handled.
        NormalLoadingDialog.showLoading(this);
        initData();
    }

    private void initData() {
        recruiter = RecruiterData.INSTANCE.getRecruiter();
        fetchInChatData(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //获取聊天中用户数据
    private void fetchInChatData(int page) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody responseBody = RecruiterApiImpl.getInstance().getInChatUserData(recruiter.getRecruiterInfo().getUuid(), recruiter.getToken(), page, 10);
            // The authentication check runs before the result is used; when it fails, or there is no
            // usable response, the loading indicators are stopped and nothing more happens.
            if (responseBody == null || !Utility.authenticationValid(this, responseBody.getCode())
                    || responseBody.getCode() != 200) {
                NormalLoadingDialog.stopLoading();
                if (page > 0) {
                    runOnUiThread(() -> mRecyclerView.loadMoreComplete());
                }
                return;
            }

            if (responseBody != null && responseBody.getCode() == 200) {
                currentPage = ((SummaryUserData) responseBody.getData()).getPagination().getPage();
                totalPage = ((SummaryUserData) responseBody.getData()).getPagination().getPageCount();

                RecruiterData.INSTANCE.setInChatUserNum(((SummaryUserData) responseBody.getData()).getPagination().getTotalCount());
                NormalLoadingDialog.stopLoading();
                runOnUiThread(() -> {
                    // Page 0 replaces the list and creates the adapter. Later pages rely on
                    // initView having already run and append to its adapter.
                    if (page == 0) {
                        summaryUserInfos = ((SummaryUserData) responseBody.getData()).getUserLists();
                        initView();
                    } else {
                        if (summaryUserInfos != null) {
                            summaryUserAdapter.addData(((SummaryUserData) responseBody.getData()).getUserLists());
                        }
                        mRecyclerView.loadMoreComplete();
                    }
                });
            }
        });
    }

    private void initView() {
        mRecyclerView.setEmptyView(findViewById(R.id.ll_empty_view));
        // Pull-to-refresh is off, so onRefresh stays empty.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // After a 300 ms delay, the next page is requested while pages remain. With
                // totalPage 3, pages 0 and 1 lead to fetches of pages 1 and 2, and page 2 marks
                // the list as having no more. loadMoreComplete runs once the fetch returns, or
                // right away when no pages remain.
                new Handler().postDelayed(() -> {
                    if (currentPage < totalPage - 1) {
                        fetchInChatData(currentPage + 1);
                    } else {
                        mRecyclerView.setNoMore(true);
                        mRecyclerView.loadMoreComplete();
                    }
                }, 300);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        summaryUserAdapter = new SummaryUserAdapter(summaryUserInfos, this);
        mRecyclerView.setAdapter(summaryUserAdapter);
    }

}
