/*
 * Shows a scrolling list of recommended companies, fetched page by page from
 * CompanyApiImpl.postCompanyRecommend. On start it fills the list from cache, or from page 0 on a
 * pool thread. A swipe refresh waits a second and then reloads page 0. Reaching the bottom
 * requests the page after the one recorded in pagination. Every fetch goes through
 * getRecommendData, which blocks on the network, posts UI work back through the activity, saves
 * page 0 to shared preferences and restores it when a first load fails. The fields cache, mAdapter
 * and pagination are written from both pool threads and the UI thread.
 */
package com.example.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.android.adapter.CompanySimpleAdapter;
import com.example.android.ui.user.JobCompanySearchActivity;
import com.example.android.utils.Utility;
import com.example.android.view.MyLoadingMoreFooter;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Pagination;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.CompanyRecommendRequest;
import com.hyphenate.common.model.company.CompanySummaryData;
import com.hyphenate.common.model.company.CompanySummaryInfo;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.ui.appbar.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class Company_Fragment extends Fragment {
    public XRecyclerView mRecyclerView;
    public CompanySimpleAdapter mAdapter;
    /**
     * The list handed to the adapter on page-0 loads; it is replaced whole, never appended to
     * here, and stays empty when the first load returns nothing.
     */
    public List<CompanySummaryInfo> cache=new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayoutManager linearLayoutManager;
    public Handler handler=new Handler();
    public LinearLayout ll_empty;
    public TextView tv_note;
    public Button bt_search;
    /**
     * Null until the first successful response, then overwritten by each later one;
     * addRecommendResultForPages uses it to pick the next page or to stop.
     */
    public Pagination pagination;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_company,null);
        linearLayoutManager=new LinearLayoutManager(getContext());
        //ll_empty
        ll_empty=(LinearLayout)view.findViewById(R.id.ll_empty);
        //bt_search
        bt_search=(Button) view.findViewById(R.id.bt_search);
        //tv_note
        tv_note=(TextView) view.findViewById(R.id.tv_note);
        //swipeRefreshLayout
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorGreen)
                , getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorBottom)
                , getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));
        //recyclerView
        mRecyclerView=(XRecyclerView)view.findViewById(R.id.find_company_recyclerView);
        //屏蔽下拉刷新功能
        mRecyclerView.setPullRefreshEnabled(false);
        // Must run after the views above are looked up, because initView attaches listeners to
        // swipeRefreshLayout and mRecyclerView.
        initView();
        bt_search.setOnClickListener(v -> {
            if(!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(getContext(), JobCompanySearchActivity.class);
            // The extra searchType 2 is the only data passed to the search screen.
            intent.putExtra("searchType", 2);
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs off the main thread because getRecommendData blocks on the network. If cache
        // already holds items, no request is made and the same list is shown again. If page 0
        // fails and nothing is restored, an empty list reaches the adapter and ll_empty is shown.
        new AsyncTask<String,Integer,List<CompanySummaryInfo>>(){
            @Override
            public List<CompanySummaryInfo> doInBackground(String... params) {
                List<CompanySummaryInfo> list=null;
                if(cache.isEmpty()){
                    list=getRecommendData();
                    if(list!=null)
                        cache=list;
                }
                return cache;
            }

            @Override
            public void onPostExecute(List<CompanySummaryInfo> strings) {
                // The adapter is first created here, on the main thread, once the background load
                // has finished.
                mAdapter=new CompanySimpleAdapter(getActivity(),strings);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                super.onPostExecute(strings);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 刷新完成
     */
    private void onRefreshFinish(){
        // After a 1000 ms delay this starts the background reload, hides the spinner and scrolls
        // to position 0. The reload hides the spinner a second time when it completes.
        handler.postDelayed(()->{
            refreshRecommendResult();
            swipeRefreshLayout.setRefreshing(false);
            Utility.moveToPosition(linearLayoutManager,mRecyclerView,0);
        },1000);
    }

    /**
     * 将目前的recommendResult刷新成最新的
     */
    private void refreshRecommendResult(){
        //从网络中获取
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            // A null result keeps the old cache and adapter data, so a failed refresh leaves the
            // current list on screen.
            List<CompanySummaryInfo> list=getRecommendData();
            FragmentActivity activity = getActivity();
            // If the fragment has been detached while the request ran, the result is dropped
            // instead of touching views.
            if(activity == null) {
                return;
            }
            activity.runOnUiThread(()->{
                if(list!=null){
                    cache=list;
                    mAdapter.setmDatas(cache);
                }
                swipeRefreshLayout.setRefreshing(false);
            });
        });
    }

    private List<CompanySummaryInfo> getRecommendData(){
        return getRecommendData(0);
    }

    /**
     * 注意，此方法不能在主线程中调用,否则网络访问出错
     */
    private List<CompanySummaryInfo> getRecommendData(int page){
        // When this check fails, null is returned before any request is built, and callers keep
        // their current data.
        if(!Utility.isValidClickWithNetWorkCheck(getContext(),getActivity())){
            return null;
        }
        CompanyRecommendRequest request=new CompanyRecommendRequest();
        request.setPage(page);
        RequestInfo<CompanyRecommendRequest> requestInfo=new RequestInfo<>();
        requestInfo.setToken(UserData.INSTANCE.getToken());
        requestInfo.setRequestBody(request);
        // A synchronous network call, which is why this method has to run on a worker thread.
        ResponseBody<CompanySummaryData> responseBody = CompanyApiImpl.getInstance().postCompanyRecommend(requestInfo);
        FragmentActivity activity = getActivity();
        if(activity == null) {
            return null;
        }
        // Success means a non-null body with code 200; a null body or any other code takes the
        // error branch.
        if(responseBody!= null && responseBody.getCode() == 200){
            //存储页码信息
            pagination = responseBody.getData().getPagination();
            Log.i("FindUser","总页数:"+pagination.getPageCount()+",当前页:"+pagination.getPage());

            List<CompanySummaryInfo> result = responseBody.getData().getCompanyLists();
            // Only page 0 is saved, so the stored copy is always the first page of results.
            if(page == 0) {
                SharedPreUtil.putString(getContext(), "local_company_recommend_Result", JsonUtil.toJson(result));
            }
            //判断是否刷新完成，一次刷完组件便无法上拉，要提示用户
            if(pagination.getPageCount()==1&&pagination.getPage()==0){
                activity.runOnUiThread(()->mRecyclerView.setNoMore(true));
            }
            return responseBody.getData().getCompanyLists();
        }else {
            // The error is shown on the UI thread, and this includes the case where responseBody
            // is null.
            activity.runOnUiThread(()->Utility.showErrorMsgByResponse(responseBody,getContext()));
            // The fallback applies only to page 0 while nothing is shown yet; failures on later
            // pages simply return null.
            if(page==0 && (cache==null || cache.isEmpty())) {
                //尝试从缓存中恢复数据
                String cache_company_Recommend
                        = SharedPreUtil.getString(getContext(), "local_company_recommend_Result");
                if(!TextUtils.isEmpty(cache_company_Recommend)) {
                    List<CompanySummaryInfo> result = JsonUtil.getEntityList(cache_company_Recommend, CompanySummaryInfo.class);
                    return result;
                }
            }
            return null;
        }
    }

    private void initView(){
        //下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(()->{
            onRefreshFinish();
        });

        //列表加载更多监听
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //暂时不用
            }

            @Override
            public void onLoadMore() {
                // Waits 300 ms before requesting the next page.
                int delayMillis = 300;
                new Handler().postDelayed(() -> addRecommendResultForPages(),delayMillis);
            }
        });


        //添加上拉到底的提示
        String tips = "我是有底线的";
        View mFoot_no_more = getLayoutInflater().inflate(R.layout.view_foot_no_more,null);
        TextView tv_prefix = mFoot_no_more.findViewById(R.id.tv_prefix);
        tv_prefix.setText(tips+" ");
        // ll_empty is shown in place of the list while the adapter has no items.
        mRecyclerView.setEmptyView(ll_empty);
        // Maps the three footer callbacks to the no-more, loading and complete states of
        // MyLoadingMoreFooter.
        mRecyclerView.setFootView(new MyLoadingMoreFooter(getActivity(), mFoot_no_more), new LoadMoreListener() {
            @Override
            public void onSetNoMore(View root, boolean visibility) {
                if(!visibility){
                    //设置不再加载才调整这个组件
                    return;
                }
                ((MyLoadingMoreFooter)root).setState(MyLoadingMoreFooter.STATE_NO_MORE);
            }

            @Override
            public void onLoadingMore(View root) {
                ((MyLoadingMoreFooter)root).setState(MyLoadingMoreFooter.STATE_LOADING);
            }

            @Override
            public void onLoadMoreComplete(View root) {
                ((MyLoadingMoreFooter)root).setState(MyLoadingMoreFooter.STATE_COMPLETE);
            }
        });
    }

    private void addRecommendResultForPages(){
        // With no pagination yet (first load failed or not done), loading more asks for page 0
        // again and replaces the shown list with it.
        int page=0;
        //判断当前页码和总页码
        if(pagination != null){
            // Pages are 0-based. With pageCount 3 and page 2, 2 >= 2, so loading stops; with page
            // 1, page 2 is requested.
            if(pagination.getPage() >= pagination.getPageCount()-1){
                System.out.println("全部加载完成");
                mRecyclerView.setNoMore(true);
                return;
            }
            page = pagination.getPage()+1;
        }
        int finalPage = page;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            mAdapter=(CompanySimpleAdapter)mRecyclerView.getAdapter();
            List<CompanySummaryInfo> list=getRecommendData(finalPage);
            FragmentActivity activity = getActivity();
            if(activity == null) {
                return;
            }
            activity.runOnUiThread(()->{
                // A failed fetch becomes an empty list, so addData appends nothing.
                List<CompanySummaryInfo> data = (list==null)?new ArrayList<>():list;
                // Page 0 replaces the shown data rather than appending to it.
                if(finalPage == 0) {
                    if(list != null) {
                        cache = list;
                        mAdapter.setmDatas(cache);
                    }
                } else {
                    mAdapter.addData(data);
                }
                // Runs on success and on failure alike, so the footer always leaves its loading
                // state.
                mRecyclerView.loadMoreComplete();
            });
        });
    }
}
