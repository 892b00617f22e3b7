/*
 * Shows, ten per request, the positions returned by getPeepPositions for the current user.
 * Swipe-to-refresh reloads page 0, and scrolling to the bottom requests the next page. fetchData
 * performs the call on the network pool, stores the reported page and page count, and then, on the
 * UI thread, replaces the list for page 0 or appends later pages. initView creates the adapter and
 * the load-more listener only on the first successful page 0 result, so paging starts after that.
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

import com.example.android.adapter.JobSimpleAdapter;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserSeenMeFragment extends Fragment {
    /**
     * Starts empty so the adapter built in initView always has a list. Page 0 loads swap in the
     * server's list, and later pages add to it.
     */
    public List<PositionSummaryInfo> positionSummaryInfoLists = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public User user;
    public LinearLayout ll_empty_view;
    public XRecyclerView mRecyclerView;

    public JobSimpleAdapter jobSimpleAdapter;
    /**
     * Set on the network thread from each successful response's pagination and read on the UI
     * thread when more is requested. Both remain 0 before the first success.
     */
    public int currentPage;
    public int totalPage;
    private volatile boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_user_seen_me,null);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.position_info_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorGreen)
                , getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorBottom)
                , getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));

        // The first load is triggered before the refresh listener is set.
        initData();

        swipeRefreshLayout.setOnRefreshListener(()-> {
            // The delayed call re-reads the user and then fetches page 0 again.
            new Handler().postDelayed(()-> initData(), 1000);
        });
        return view;
    }

    private void fetchData(int page) {
        // A failed network check ends the call with no request and stops the spinner. A null
        // response or any code other than 200 only stops the spinner.
        if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
            loadingMore = false;
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }

        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            // The requested page goes to the server unchanged, always with 10 items per page.
            ResponseBody<PositionSummaryData> responseBody = UserApiImpl.getInstance().getPeepPositions(user.getUserInfo().getUuid(), user.getToken(), page, 10);
            FragmentActivity activity = getActivity();
            if (responseBody == null || responseBody.getCode() != 200) {
                loadingMore = false;
                if (activity != null) activity.runOnUiThread(()->{
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                });
            }
            if (responseBody != null && responseBody.getCode() == 200) {
                currentPage = responseBody.getData().getPagination().getPage();
                totalPage = responseBody.getData().getPagination().getPageCount();
                loadingMore = false;
                if (activity == null) return;

                activity.runOnUiThread(()->{
                    // Tests the page this call asked for, not the value just stored in
                    // currentPage.
                    if (page == 0) {
                        // 更新数据
                        positionSummaryInfoLists = responseBody.getData().getPositionLists();
                        // An existing, attached adapter just receives the new list. Otherwise
                        // initView creates the adapter and listener around it.
                        if (jobSimpleAdapter != null && mRecyclerView.getAdapter() != null) {
                            jobSimpleAdapter.setmDatas(positionSummaryInfoLists);
                        } else {
                            initView();
                        }
                    } else {
                        // 分页
                        if (positionSummaryInfoLists != null) {
                            // Adds the page both to the fragment's list and to the adapter.
                            positionSummaryInfoLists.addAll(responseBody.getData().getPositionLists());
                            jobSimpleAdapter.addData(responseBody.getData().getPositionLists());
                        }

                    }

                    // The spinner is stopped whichever branch ran.
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                });
            }
        });
    }

    /**
     * Re-reads the user each time, so refreshes use the current session.
     */
    private void initData(){
        // 拿到用户的身份
        user = UserData.INSTANCE.getUser();
        fetchData(0);
    }

    private void initView() {
        mRecyclerView.setEmptyView(ll_empty_view);
        // The recycler's own pull refresh is disabled, which leaves refreshing to the
        // SwipeRefreshLayout, so onRefresh is empty.
        mRecyclerView.setPullRefreshEnabled(false);
        // 设置上拉加载更多
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(()-> {
                    // Counting pages from 0, the last one is totalPage - 1. For example, with 4
                    // pages, currentPage 2 loads page 3, and at currentPage 3 the footer switches
                    // to no more.
                    if (currentPage < totalPage - 1) {
                        if (!loadingMore) {
                            loadingMore = true;
                            fetchData(currentPage + 1);
                        }
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                    // Called straight after starting any fetch, so the footer closes without
                    // waiting for the response.
                    mRecyclerView.loadMoreComplete();
                }, 300);
            }
        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager1);
        // Builds the adapter over the current list with the argument 2. Refreshes afterwards reuse
        // it through setmDatas.
        jobSimpleAdapter = new JobSimpleAdapter(getActivity(), positionSummaryInfoLists,JobSimpleAdapter.DISPLAY_SEEN);
        mRecyclerView.setAdapter(jobSimpleAdapter);
    }
}
