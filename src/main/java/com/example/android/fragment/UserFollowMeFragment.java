/*
 * Shows the positions the current user follows in a paged list, ten per request. Swipe-to-refresh
 * reloads from the first page, and scrolling to the bottom loads the next page. fetchData runs the
 * request on the network pool, records the server's page and page count, then switches to the UI
 * thread to either replace the list for page 0 or append to it. The adapter and load-more listener
 * are built by initView on the first successful page 0 response, so load-more only works after
 * that.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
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

public class UserFollowMeFragment extends Fragment {
    /**
     * Replaced by the server list on every page 0 load and extended in place by later pages. It
     * starts empty so the first adapter always gets a list.
     */
    public List<PositionSummaryInfo> positionSummaryInfoLists = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public User user;
    public LinearLayout ll_empty_view;
    public XRecyclerView mRecyclerView;

    public JobSimpleAdapter jobSimpleAdapter;
    /**
     * Written on the network thread from the pagination of each successful response and read by
     * the load-more callback on the UI thread. Both stay 0 until the first success.
     */
    public int currentPage;
    public int totalPage;
    private volatile boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_user_follow_me,null);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.position_info_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorGreen)
                , getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorBottom)
                , getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));

        // Loading starts here, before the refresh listener is attached.
        initData();

        swipeRefreshLayout.setOnRefreshListener(()-> {
            // After a one-second delay, initData runs on the main thread, re-reads the current
            // user and fetches page 0.
            new Handler().postDelayed(()-> initData(), 1000);
        });
        return view;
    }

    private void fetchData(int page) {
        // Returns without a request when the network check fails, stopping the swipe spinner.
        // After that, only a non-null response with code 200 changes the list.
        if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (page > 0) {
            if (loadingMore) return;
            loadingMore = true;
        }

        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            // The page number is sent as given, and the page size is fixed at 10.
            ResponseBody<PositionSummaryData> responseBody = UserApiImpl.getInstance().getFollowPositions(user.getUserInfo().getUuid(), user.getToken(), page, 10);
            Activity activity = getActivity();
            if (responseBody == null || responseBody.getCode() != 200) {
                if (page > 0) loadingMore = false;
                if (activity != null) activity.runOnUiThread(()->{
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    Utility.showErrorMsgByResponse(responseBody, activity);
                });
            }
            if (responseBody != null && responseBody.getCode() == 200) {
                currentPage = responseBody.getData().getPagination().getPage();
                totalPage = responseBody.getData().getPagination().getPageCount();
                if (page > 0) loadingMore = false;
                if (activity == null) return;

                activity.runOnUiThread(()->{
                    // page is the requested page captured by this call, not the currentPage the
                    // server just reported.
                    if (page == 0) {
                        // 更新数据
                        positionSummaryInfoLists = responseBody.getData().getPositionLists();
                        // Reuses the adapter only when it exists and is still attached to the
                        // recycler. Otherwise initView builds one around the new list.
                        if (jobSimpleAdapter != null && mRecyclerView.getAdapter() != null) {
                            jobSimpleAdapter.setmDatas(positionSummaryInfoLists);
                        } else {
                            initView();
                        }
                    } else {
                        // 分页
                        if (positionSummaryInfoLists != null) {
                            // The new page is appended to the fragment's list and also handed to
                            // the adapter.
                            positionSummaryInfoLists.addAll(responseBody.getData().getPositionLists());
                            jobSimpleAdapter.addData(responseBody.getData().getPositionLists());
                        }

                    }

                    // Stops the swipe spinner after either branch, including the first load.
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                });
            }
        });
    }

    /**
     * The user is read on every call, so a refresh picks up the current session.
     */
    private void initData(){
        // 拿到用户的身份
        user = UserData.INSTANCE.getUser();
        fetchData(0);
    }

    private void initView() {
        mRecyclerView.setEmptyView(ll_empty_view);
        // Pull refresh in the recycler is off, which leaves refresh to the surrounding
        // SwipeRefreshLayout, so onRefresh below does nothing.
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
                    // Pages are counted from 0, so the last page is totalPage - 1. With a page
                    // count of 3, currentPage 1 fetches page 2, and currentPage 2 marks the list
                    // as having no more.
                    if (currentPage < totalPage - 1) {
                        fetchData(currentPage + 1);
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                    // Ends the loading footer right away, before any fetch started above has
                    // returned.
                    mRecyclerView.loadMoreComplete();
                }, 300);
            }
        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager1);
        // The adapter gets the current list and the argument 3. Later page 0 reloads swap its data
        // through setmDatas instead of rebuilding it.
        jobSimpleAdapter = new JobSimpleAdapter(getActivity(), positionSummaryInfoLists,JobSimpleAdapter.DISPLAY_FOLLOW);
        mRecyclerView.setAdapter(jobSimpleAdapter);
    }
}
