/*
 * Shows a paged list of users who viewed the signed-in recruiter. The screen has a
 * swipe-to-refresh layout that reloads from page 0 and a recycler that loads further pages at its
 * bottom. Each load runs on a network pool thread through fetchData, then moves to the UI thread
 * to replace or extend summaryUserInfos and the adapter. initView builds the adapter and load-more
 * listener on the first successful page-0 result. currentPage, totalPage and loadingMore are
 * shared between the background task and the load-more listener, which uses them to decide whether
 * to request the next page.
 */
package com.example.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.android.adapter.SummaryUserAdapter;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.SummaryUserData;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BossSeenMeFragment extends Fragment{
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout ll_empty_view;
    public XRecyclerView mRecyclerView;
    public List<SummaryUserInfo> summaryUserInfos = new ArrayList<>();
    public SummaryUserAdapter userAdapter;
    public Recruiter recruiter;
    public int currentPage;
    public int totalPage;
    /**
     * Set before a request is queued and cleared on each exit path of the task, so load-more does
     * not start a second request while one runs. It is volatile because the pool thread writes it
     * and the UI thread reads it.
     */
    private volatile boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_msg_boss_seen_me, null);
        mRecyclerView = (XRecyclerView) root.findViewById(R.id.user_info_list);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        ll_empty_view = (LinearLayout) root.findViewById(R.id.ll_empty_view);
        swipeRefreshLayout.setColorSchemeColors(this.getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorGreen),
                this.getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorBottom),this.getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));

         // First load; the recycler has no adapter yet, so a successful page-0 result goes through
         // initView.
         initData();

        swipeRefreshLayout.setOnRefreshListener(()-> {
            // The refresh spinner stays visible for one second before the reload starts; initData
            // also re-reads the recruiter.
            new Handler().postDelayed(()->{
                initData();
            },1000);
        });
        return root;
    }

   private void initData() {
        // Read again from the holder on every reload; fetchData dereferences it, so it must be set
        // before any request.
        recruiter = RecruiterData.INSTANCE.getRecruiter();
       fetchData(0);
   }
    private void fetchData(int page) {
        // Returns without a request when the click or network check fails; the refresh spinner is
        // then stopped.
        if (!Utility.isValidClickWithNetWorkCheck(this.getContext())) {
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        loadingMore = true;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            // Page size is fixed at 10 and pages are zero-based, which is why onLoadMore compares
            // against totalPage - 1.
            ResponseBody<SummaryUserData> userDataResponseBody = RecruiterApiImpl.getInstance().getPeepUserData(recruiter.getRecruiterInfo().getUuid(), recruiter.getToken(), page, 10);
            FragmentActivity activity = getActivity();
            // The fragment may have been detached while the request ran; with no activity there is
            // no UI thread to post to, so only the flag is reset.
            if (activity == null) {
                loadingMore = false;
                return;
            }
            // Any response that is null or has a code other than 200 changes no data.
            if(userDataResponseBody != null && userDataResponseBody.getCode() == 200) {
                // These are written on the pool thread before the UI update is posted.
                currentPage = userDataResponseBody.getData().getPagination().getPage();
                totalPage = userDataResponseBody.getData().getPagination().getPageCount();
                activity.runOnUiThread(() -> {
                    loadingMore = false;
                    // Page 0 replaces the whole list, on first load or swipe refresh; later pages
                    // append.
                    if (page == 0) {
                        summaryUserInfos = userDataResponseBody.getData().getUserLists();
                        // A missing adapter means the recycler and its load-more listener are
                        // still unset, so initView builds them around the new list.
                        if(userAdapter == null || mRecyclerView.getAdapter() == null) {
                            initView();
                        }else {
                            userAdapter.changeData(summaryUserInfos);
                        }
                    }else {
                        if(summaryUserInfos != null) {
                            // The new rows go into both the fragment's list and the adapter.
                            summaryUserInfos.addAll(userDataResponseBody.getData().getUserLists());
                            userAdapter.addData(userDataResponseBody.getData().getUserLists());
                        }
                    }
                    if(swipeRefreshLayout != null){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            } else {
                activity.runOnUiThread(() -> {
                    loadingMore = false;
                    if(swipeRefreshLayout != null){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // The response passed here may be null.
                    Utility.showErrorMsgByResponse(userDataResponseBody, activity);
                });
            }
        });
    }

    private void initView() {
        mRecyclerView.setEmptyView(ll_empty_view);
        // The recycler's own pull-to-refresh is off because the surrounding SwipeRefreshLayout
        // handles refresh.
        mRecyclerView.setPullRefreshEnabled(false);
        //加载更多监听事件
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {

            }

            @Override
            public void onLoadMore()
            {
                new Handler().postDelayed(()-> {
                    if(loadingMore) {
                        // A request is still running; its result updates currentPage.
                    } else if(currentPage < totalPage -1) {
                        fetchData(currentPage + 1);
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                    // Ends the footer's loading state in every branch, including while a request
                    // is still running.
                    mRecyclerView.loadMoreComplete();
                },300);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Built around the current list; later page-0 results go through changeData instead of a
        // new adapter.
        userAdapter = new SummaryUserAdapter(summaryUserInfos, getActivity(), "查看了");
        mRecyclerView.setAdapter(userAdapter);
    }
}
