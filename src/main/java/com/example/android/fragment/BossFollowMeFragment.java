/*
 * Shows a paged list of users returned by getFollowMeUserData for the current recruiter, ten per
 * page. onCreateView calls initData, which reads the recruiter from RecruiterData and fetches page
 * 0. fetchData runs the request on the network thread pool and stores the pagination in
 * currentPage and totalPage. On the UI thread it then either replaces the list (page 0) or appends
 * to it (later pages). The load-more listener requests the next page until the last one, and a
 * swipe refresh reruns initData. The list, the adapter and the page counters are shared between
 * the network thread and the UI thread.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

public class BossFollowMeFragment extends Fragment {

    /**
     * 展示用户列表
     */
    public XRecyclerView mRecyclerView;
    public List<SummaryUserInfo> summaryUserInfos = new ArrayList<>();
    public SummaryUserAdapter userAdapter;
    /**
     * currentPage is the zero-based page of the last successful response, and totalPage is its
     * page count. Both are written on the network thread and read in onLoadMore.
     */
    public int currentPage,totalPage;
    public Recruiter recruiter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout ll_empty_view;

    /**
     * Page 0 replaces the list and any other page appends to it. When the network check fails,
     * only the matching loading indicator is ended.
     */
    private void fetchData(int page) {

        if(!Utility.isValidClickWithNetWorkCheck(getContext())){
            finishLoading(page);
            return;
        }

        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

            final ResponseBody rb= RecruiterApiImpl.getInstance().
                    getFollowMeUserData(recruiter.getRecruiterInfo().getUuid(), recruiter.getToken(), page, 10);
            // On a failed request only the indicator is ended; the list and the page counters keep
            // their previous values.
            if (rb == null || rb.getCode() != 200) {
                mRecyclerView.post(() -> finishLoading(page));
                return;
            }

            // The counters are updated before the activity check, so they change even when the
            // list update is dropped.
            currentPage =((SummaryUserData)rb.getData()).getPagination().getPage();
            totalPage =((SummaryUserData)rb.getData()).getPagination().getPageCount();

            // getActivity() is null if the fragment was detached while the request ran. The
            // result is then dropped.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {

                if (page == 0) {

                    // The field is pointed at the new response list. If an adapter is already
                    // attached it receives this list through changeData; on the first load,
                    // initView builds the adapter around it.
                    summaryUserInfos = ((SummaryUserData)rb.getData()).getUserLists();
                    if (userAdapter != null && mRecyclerView.getAdapter() != null) {
                        // Clears any earlier no-more state, so load-more works again after a
                        // refresh.
                        mRecyclerView.setNoMore(false);
                        userAdapter.changeData(summaryUserInfos);
                    } else {
                        initView();
                    }
                } else {
                    if (summaryUserInfos != null) {
                        // The list and the adapter are appended separately, and only when the list
                        // is non-null.
                        summaryUserInfos.addAll(((SummaryUserData)rb.getData()).getUserLists());
                        userAdapter.addData(((SummaryUserData)rb.getData()).getUserLists());
                    }
                    mRecyclerView.loadMoreComplete();
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        });
    }

    /**
     * Ends the indicator that the request started: the swipe spinner for page 0, the load-more
     * footer for every other page.
     */
    private void finishLoading(int page) {
        if (page == 0) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }

    private void initData(){
        recruiter = RecruiterData.INSTANCE.getRecruiter();
        fetchData(0);
    }

    /**
     * Runs on the first successful page-0 response, when no adapter exists yet. The recycler's own
     * pull refresh is turned off because the SwipeRefreshLayout handles refresh.
     */
    private void initView() {
        //把要显示的空视图进行关联
        mRecyclerView.setEmptyView(ll_empty_view);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // Example: with totalPage 3 and currentPage 1, this fetches page 2. Once page
                    // 2 has arrived, 2 < 2 is false, so no-more is shown.
                    if (currentPage < totalPage -1) {
                        fetchData(currentPage + 1);
                    } else {
                        mRecyclerView.setNoMore(true);
                        // A page request ends the load-more spinner when its response arrives.
                        mRecyclerView.loadMoreComplete();
                    }
                }, 300);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        userAdapter = new SummaryUserAdapter(summaryUserInfos,getActivity(),"收藏了");
        mRecyclerView.setAdapter(userAdapter);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent.
        View view = inflater.inflate(R.layout.fragment_msg_boss_follow_me, null);
        mRecyclerView = view.findViewById(R.id.user_info_list);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);

        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorGreen),
                getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorBottom),
                getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));

        // Every call to initData re-reads the recruiter before fetching page 0.
        initData();

        // A pull-to-refresh reloads page 0 after a 1 s delay. The spinner is cleared when the
        // request ends.
        swipeRefreshLayout.setOnRefreshListener(() ->
                new Handler().postDelayed(
                        this::initData,
                        1000));
        return view;
    }
}
