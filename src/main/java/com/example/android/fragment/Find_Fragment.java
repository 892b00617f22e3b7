/*
 * Runs the job-list screen, which shows the user's job desires as a row of tabs and loads paged
 * position summaries for the selected desire, city or area, filters and sort type. onCreateView
 * binds the views, builds the footer and the desire tabs, and wires the listeners.
 * onActivityCreated does the first load into a new adapter. Later reloads go refresh →
 * onRefreshFinish → refreshRecommendResult, which fetches page 0 on a network pool thread and
 * swaps the adapter data on the UI thread. Load-more asks for the page after the one in
 * pagination. Page 0 is saved to SharedPreferences and read back when the fetch fails and nothing
 * is in memory.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.android.adapter.JobSimpleAdapter;
import com.example.android.ui.user.AreaFilterActivity;
import com.example.android.ui.user.JobCompanyFilterActivity;
import com.example.android.ui.user.JobCompanySearchActivity;
import com.example.android.ui.user.JobDesireManagerActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.ui.user.UserRoleSwitchActivity;
import com.example.android.utils.Utility;
import com.example.android.view.MyLoadingMoreFooter;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.CityAreaDataHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.Pagination;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.city.AreaSelections;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.position.PositionRequest;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.ui.appbar.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Only onFling does any work among the gesture callbacks, and it only logs; the detector is fed
 * from the host activity's touch listener registered in onCreateView.
 */
public class Find_Fragment extends Fragment implements GestureDetector.OnGestureListener {
    public static final String TAG = "Find_Fragment";
    public View view;
    public Activity activity;
    public boolean hidden;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Null means no area was picked. The city picker result sets it, and selectDesire clears it
     * when the desire's city differs from the current one. It drives both the tv_city colours in
     * refreshCity and the area or distance parameters in addFilterInRecommendRequest.
     */
    public AreaSelections areaSelections = null;
    public GestureDetector m_gestureDetector;
    //用户选择的期望职位 点击
    public JobDesire selectedJobDesire;
    /**
     * Number of filters chosen on the filter screen; it is sent back to that screen as
     * "filterCount" and shown in the tv_filter label.
     */
    public int selectedCount;
    public LinearLayout ll_loading;
    public RelativeLayout rl_content;
    public ImageView iv_add;
    public ImageView iv_search;
    public TextView tv_city;
    public TextView tv_filter;
    public LinearLayout ll_desires;
    public LinearLayout ll_empty_view;
    /**
     * The tab TextView that is currently highlighted; selectDesire compares a tapped tab against
     * it to ignore repeat taps.
     */
    public TextView selectedJob;
    /**
     * Position of the selected tab in ll_desires; apart from being set, it is only read by the
     * fling log lines.
     */
    public int selectedIndex;
    public TextView tv_note;
    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed refresh,
     * load-more and note-hiding posts run there.
     */
    public Handler handler = new Handler();
    public JobSimpleAdapter mAdapter;
    public XRecyclerView mRecyclerView;
    public HorizontalScrollView hsl_desire;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout ll_shortcut;
    /**
     * Overwritten by every successful fetch, page 0 or later, so a refresh resets paging to the
     * first page. While it is still null, load-more requests page 0.
     */
    public Pagination pagination;
    /**
     * Starts false, so the first onResume after creation does not rebuild the tabs that
     * onCreateView just built. It is true after each resume, and onActivityResult clears it so
     * that returning from a picker skips the rebuild.
     */
    public boolean requireRefresh;
    public TextView tv_newest;
    public TextView tv_recommend;
    public TextView tv_student;

    public TextView tv_position_search;

    /**
     * Its value string is sent as the request type; the newest and recommend tabs switch it and
     * trigger a reload.
     */
    public Type selectedType = Type.RECOMMEND;
    /**
     * The list last shown from page 0. getRecommendData falls back to the stored JSON only while
     * this is empty, so a list already on screen is not replaced by stale stored data when a fetch
     * fails.
     */
    public List<PositionSummaryInfo> cache = new ArrayList<>();

    /**
     * 按用户角色调整顶部布局
     */
    private void adjustTopLinearLayout(UserRole userRole) {
        // Students get 0.65 / 0.35 so the shortcut area has room for the role-switch text; other
        // roles get 0.75 / 0.25 and show the add icon instead.
        float descWeight, shortcutWeight;

        if (userRole == UserRole.STUDENT) {
            descWeight = 0.65f;
            shortcutWeight = 0.35f;
            tv_student.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
        } else {
            tv_student.setVisibility(View.GONE);
            descWeight = 0.75f;
            shortcutWeight = 0.25f;
            iv_add.setVisibility(View.VISIBLE);
        }
        //设置期望职位列表的权重
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hsl_desire.getLayoutParams().width, hsl_desire.getLayoutParams().height, descWeight);
        hsl_desire.setLayoutParams(lp);
        hsl_desire.setVerticalScrollBarEnabled(false);
        hsl_desire.setHorizontalScrollBarEnabled(false);
        //设置搜索与刷新列表的权重
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll_shortcut.getLayoutParams();
        llp.weight = shortcutWeight;
        ll_shortcut.setLayoutParams(llp);
    }


    /**
     * Copies the recommend-screen filter choices from CommonFilterCache into the request; work
     * nature goes through getFilterValue, while the others use getFilter. Then adds location: type
     * 0 means a district and business areas picked from the city tree, and any other type means a
     * distance around an address.
     */
    private void addFilterInRecommendRequest(PositionRequest positionRequest) {
        positionRequest.setEducation(CommonFilterCache.getFilter(CommonFilterCache.getRecommendJobCacheInstance().getEduFilterCache()));
        positionRequest.setWorkExperience(CommonFilterCache.getFilter(CommonFilterCache.getRecommendJobCacheInstance().getExpFilterCache()));
        positionRequest.setIndustry(CommonFilterCache.getFilter(CommonFilterCache.getRecommendJobCacheInstance().getIndustryFilterCache()));
        positionRequest.setCompanyScale(CommonFilterCache.getFilter(CommonFilterCache.getRecommendJobCacheInstance().getCompanyScaleCache()));
        positionRequest.setFinancing(CommonFilterCache.getFilter(CommonFilterCache.getRecommendJobCacheInstance().getCompanyStageCache()));
        positionRequest.setSalary(CommonFilterCache.getFilter(CommonFilterCache.getRecommendJobCacheInstance().getSalaryFilterCache()));
        positionRequest.setWorkNature(
                CommonFilterCache.getFilterValue(CommonFilterCache.getRecommendJobCacheInstance().getNatureFilterCache()));
        if (areaSelections != null) {
            // The area tree for the current city. The district is looked up by getSelectedArea
            // among the children of its first entry, so the selections must come from this same
            // city's tree.
            List<GenericType> types = CityAreaDataHolder.getInstance(UserData.INSTANCE.getCurrentCityCode()).getData(activity);
            if (areaSelections.getType() == 0 && types != null) {
                GenericType district = types.get(0).getChild().get(areaSelections.getSelectedArea());
                positionRequest.setAreaId(district.getChild().get(0).getId());

                Set<Integer> businessAreaSelection = areaSelections.getSelectedBusinessArea();
                StringBuilder representations = new StringBuilder();
                if (businessAreaSelection != null) {
                    // Joins the ids of the chosen business areas, which are indexes into the
                    // district's children. For example, indexes {2, 5} with ids 31 and 34 give
                    // "31,34,", and the trailing comma is then cut. The order follows the Set's
                    // iteration order.
                    for (int idx : businessAreaSelection) {
                        GenericType businessArea = district.getChild().get(idx);
                        representations.append(businessArea.getId()).append(",");
                    }
                    // An empty or null selection leaves the business area unset instead of sending
                    // an empty string.
                    if (!representations.toString().isEmpty()) {
                        String businessAreas = representations.substring(0, representations.length() - 1);
                        positionRequest.setBusinessArea(businessAreas);
                    }
                }
            } else if (areaSelections.getType() != 0) {
                String distanceStr = areaSelections.getDistance();
                // "不限" (unlimited) is sent as "0", and any other value has "km" stripped, e.g.
                // "3km" becomes "3".
                String distance = distanceStr.equals("不限") ? "0" : distanceStr.replace("km", "");
                positionRequest.setDistance(distance);
                // Coordinates are sent only when an address was chosen; the distance is sent
                // either way.
                if (areaSelections.getAddress() != null) {
                    positionRequest.setLatitude(areaSelections.getAddress().getLatitude());
                    positionRequest.setLongitude(areaSelections.getAddress().getLongitude());
                }
            }


        }
    }

    /**
     * 滑动到底部时执行翻页加载
     */
    private void addRecommendResultForPages() {
        // Picks the next page. With page 2 and pageCount 3, 2 >= 2 holds, so the footer shows
        // no-more and no request is made. With page 1 it asks for page 2. Before any response it
        // asks for page 0.
        int pageIndex = 0;
        if (pagination != null) {
            if (pagination.getPage() >= pagination.getPageCount() - 1) {
                System.out.println("全部加载完成");
                setFoot();
                return;
            } else {
                pageIndex = pagination.getPage() + 1;
            }
        }
        int finalPageIndex = pageIndex;
        // The fetch runs on the network pool and the append is posted back to the UI thread.
        // mAdapter is re-read from the recycler view, which holds the adapter set in
        // onActivityCreated.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            mAdapter = (JobSimpleAdapter) mRecyclerView.getAdapter();
            List<PositionSummaryInfo> positionSummaryInfoList = getRecommendData(finalPageIndex);
            activity.runOnUiThread(() -> {
                // A null result (failed check or failed request) appends nothing, but
                // loadMoreComplete still ends the spinner so the next scroll can try again.
                mAdapter.addData(positionSummaryInfoList == null ? new ArrayList<>() : positionSummaryInfoList);
                mRecyclerView.loadMoreComplete();
            });
        });
    }

    /**
     * Page-0 shorthand used by the first load and by refreshes.
     */
    private List<PositionSummaryInfo> getRecommendData() {
        return getRecommendData(0);
    }

    /**
     * 为第一页时无网络时从缓存读取数据
     */
    private List<PositionSummaryInfo> getRecommendData(int pageIndex) {
        // When the network check fails, only a first-page request with nothing in memory reads the
        // stored JSON; otherwise null is returned and callers keep the current list.
        if (!Utility.isValidClickWithNetWorkCheck(activity, getActivity())) {
            if (pageIndex == 0 && (cache == null || cache.isEmpty())) {
                // Same key as the page-0 write below; only the first page is ever stored.
                String cacheJson = SharedPreUtil.getString(activity, "local_recruiter_recommend_Result");
                if (!TextUtils.isEmpty(cacheJson)) {
                    return JsonUtil.getEntityList(cacheJson, PositionSummaryInfo.class);
                }
            }
            return null;
        }
        RequestInfo<PositionRequest> requestInfo = new RequestInfo<PositionRequest>();
        requestInfo.setToken(UserData.INSTANCE.getToken());
        PositionRequest positionRequest = new PositionRequest();
        positionRequest.setPage(pageIndex);

        // With no selected desire the request goes out without a position type or desire id.
        if (selectedJobDesire != null) {
            positionRequest.setPositionType(selectedJobDesire.getPositionType());
            positionRequest.setDesiresId(selectedJobDesire.getId());
        }
        positionRequest.setCityId(UserData.INSTANCE.getCurrentCityCode());
        addFilterInRecommendRequest(positionRequest);
        positionRequest.setType(selectedType.value);

        requestInfo.setRequestBody(positionRequest);
        ResponseBody<PositionSummaryData> responseBody = PositionApiImpl.getInstance().getPositionRecommendResult(requestInfo);
        //token验证不通过，直接return
        if (responseBody != null && !Utility.authenticationValid(getActivity(), responseBody.getCode())) {
            return null;
        }
        // A null or non-200 response shows the error on the UI thread and then uses the same
        // first-page fallback as the offline path.
        if (responseBody == null || responseBody.getCode() != 200) {
            activity.runOnUiThread(() -> {
                Utility.showErrorMsgByResponse(responseBody, getContext());

            });
            if (pageIndex == 0 && (cache == null || cache.isEmpty())) {
                String cacheJson = SharedPreUtil.getString(activity, "local_recruiter_recommend_Result");
                if (!TextUtils.isEmpty(cacheJson)) {
                    return JsonUtil.getEntityList(cacheJson, PositionSummaryInfo.class);
                }
            }
            return null;
        }
        // Stored before the list is returned, so addRecommendResultForPages computes the next page
        // from this response.
        this.pagination = responseBody.getData().getPagination();
        List<PositionSummaryInfo> positionSummaryInfoList = responseBody.getData().getPositionLists();
        // Saves only the first page, so the fallback restores just that page.
        if (pageIndex == 0) {
            SharedPreUtil.putString(activity, "local_recruiter_recommend_Result", JsonUtil.toJson(positionSummaryInfoList));
        }
        // A single-page result means load-more has nothing to fetch, so the footer is switched to
        // no-more right away on the UI thread.
        if (pagination.getPageCount() == 1 && pagination.getPage() == 0) {
            activity.runOnUiThread(() -> {
                setFoot();
            });
        }
        return responseBody.getData().getPositionLists();
    }


    /**
     * Wires every control. The city and filter buttons start their screens with request codes 1
     * and 2, which onActivityResult handles; the sort tabs and the swipe gesture lead to a reload.
     */
    private void initEvent() {
        iv_add.setOnClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(activity, JobDesireManagerActivity.class);
            startActivity(intent);
        });
        tv_student.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            Intent intent;
            intent = new Intent(activity, UserRoleSwitchActivity.class);
            startActivity(intent);
        });
        iv_search.setOnClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(activity, JobCompanySearchActivity.class);
            startActivity(intent);
        });
        tv_city.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            Intent intent = new Intent(activity, AreaFilterActivity.class);
            intent.putExtra("cityCode", UserData.INSTANCE.getCurrentCityCode());
            intent.putExtra("selected", areaSelections);
            // Passes the current selections so the picker can show them; the result comes back
            // under request code 1.
            startActivityForResult(intent, 1);
        });
        tv_filter.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            Intent intent = new Intent(activity, JobCompanyFilterActivity.class);
            intent.putExtra("filterCount", selectedCount);
            startActivityForResult(intent, 2);
        });
        tv_newest.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            // Tapping the tab that is already active returns early, so no reload starts.
            if (selectedType == Type.NEWEST) {
                return;
            }
            selectedType = Type.NEWEST;
            Utility.changeSelection(tv_newest, tv_recommend, activity);
            refresh();
        });
        tv_recommend.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            if (selectedType == Type.RECOMMEND) {
                return;
            }
            selectedType = Type.RECOMMEND;
            Utility.changeSelection(tv_recommend, tv_newest, activity);
            refresh();
        });
        // A swipe goes straight to onRefreshFinish, because refresh() would return early while the
        // layout already shows its own spinner.
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshFinish);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Left empty because pull-to-refresh on the recycler view is turned off in
            // onCreateView; the SwipeRefreshLayout handles refreshes.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Waits 300 ms before fetching the next page.
                handler.postDelayed(() -> {
                    addRecommendResultForPages();
                }, 300);

            }
        });
        tv_position_search.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            Intent intent = new Intent(activity, JobCompanySearchActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Rebuilds the desire tabs from the user's job desires and restores the selection by id. If
     * nothing was selected, the first desire becomes the selection; if the saved one no longer
     * matches any desire, the first tab is chosen and reloaded. Finally the top layout is sized
     * for the user's role. A null user leaves the tabs empty and the layout unchanged.
     */
    private void initOrRefreshDesireTitles() {
        System.out.println("刷新期望职位列表");
        ll_desires.removeAllViews();
        User user = UserData.INSTANCE.getUser();
        if (user == null) {
            return;
        }
        List<JobDesire> jobDesireList = user.getJobDesire();
        if (jobDesireList != null && !jobDesireList.isEmpty()) {
            boolean hasSelected = false;
            TextView textView;
            for (int i = 0; i < jobDesireList.size(); i++) {
                /**
                 * 绘制期望职位标签列表
                 */
                View view = getLayoutInflater().inflate(R.layout.job_desire_text, null);
                // The TextView found in the inflated layout, not the inflated root, is what gets
                // styled and added to ll_desires.
                textView = view.findViewById(R.id.tv_job);

                JobDesire jobDesire = jobDesireList.get(i);
                LinearLayout.LayoutParams lp_desire = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_desire.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(lp_desire);
                textView.setText(jobDesire.getPositionName());
                textView.setTextColor(0xB3FFFFFF);
                // With no selection yet, the first desire is taken, so the id check below matches
                // it on index 0.
                if (selectedJobDesire == null) {
                    selectedJobDesire = jobDesire;
                    selectedIndex = i;
                }
                /**
                 * 优先恢复selectedDesire所对应的选择
                 */
                if (selectedJobDesire != null && selectedJobDesire.getId() == jobDesire.getId()) {
                    selectedIndex = i;
                    Utility.select(textView, activity);
                    selectedJob = textView;
                    // The city label and the current city code come from the selected desire only
                    // while the label is still empty, which is the first build.
                    if (tv_city.getText().toString().isEmpty()) {
                        tv_city.setText(jobDesire.getCityName());
                        UserData.INSTANCE.setCurrentCityCode(String.valueOf(jobDesire.getCityId()));
                    }
                    selectDesire(jobDesire, textView, selectedIndex, true);
                    hasSelected = true;
                }

                ll_desires.addView(textView);
                final TextView ft = textView;
                final int k = i;
                // Each listener captures its own desire, tab and index, so a tap selects the
                // desire it was built for.
                textView.setOnClickListener(v -> selectDesire(jobDesire, ft, k, false));
            }
            /**
             * 没有匹配的期望职位时默认选择第一个
             */
            if (!hasSelected && ll_desires.getChildCount() > 0) {
                selectedJob = (TextView) ll_desires.getChildAt(0);
                selectedIndex = 0;
                selectedJobDesire = jobDesireList.get(0);
                Utility.select(selectedJob, activity);
                refresh();
            }
        }
        // The role comes from the user's identity and decides whether the role-switch text or the
        // add icon is shown, and how wide each area is.
        adjustTopLinearLayout(UserRole.getUserRole(user.getUserInfo().getIdentity()));
    }

    /**
     * 设置列表到底时显示的底部栏
     */
    private void initViewFoot() {
        // Builds the footer shown once setNoMore(true) is called; its link opens position search.
        View view_foot = getLayoutInflater().inflate(R.layout.view_foot_no_more, null);
        TextView tv_prefix = view_foot.findViewById(R.id.tv_prefix);
        TextView tv_search = view_foot.findViewById(R.id.tv_search);
        TextView tv_suffix = view_foot.findViewById(R.id.tv_suffix);
        tv_prefix.setText("没有更多职位了，去 ");
        tv_search.setText("职位搜索");
        tv_search.setOnClickListener((v) -> {
            if (!Utility.isValidClickWithNetWorkCheck(getContext())) {
                return;
            }
            Intent intent = new Intent(activity, JobCompanySearchActivity.class);
            startActivity(intent);
        });
        tv_suffix.setText(" 获取更多职位～");
        // Shown by the recycler view when the adapter has no items.
        mRecyclerView.setEmptyView(ll_empty_view);    //没有数据项时显示该视图
        // Maps the recycler view's load-more events onto footer states; onSetNoMore(false) leaves
        // the footer in its current state.
        mRecyclerView.setFootView(new MyLoadingMoreFooter(getActivity(), view_foot), new LoadMoreListener() {
            @Override
            public void onLoadMoreComplete(View itemView) {
                ((MyLoadingMoreFooter) itemView).setState(MyLoadingMoreFooter.STATE_COMPLETE);
            }

            @Override
            public void onLoadingMore(View itemView) {
                ((MyLoadingMoreFooter) itemView).setState(MyLoadingMoreFooter.STATE_LOADING);
            }

            @Override
            public void onSetNoMore(View itemView, boolean noMore) {
                if (!noMore) {
                    return;
                }
                ((MyLoadingMoreFooter) itemView).setState(MyLoadingMoreFooter.STATE_NO_MORE);
            }
        });
    }

    //延迟一秒后刷新推荐结果
    private void onRefreshFinish() {
        // Every reload path ends here; the fetch starts one second after the spinner appears.
        handler.postDelayed(() -> {
            refreshRecommendResult();
        }, 1000);

    }

    /**
     * Returns early while a spinner is showing, so taps during a reload don't start a second
     * fetch. The post lets the spinner be shown even when the layout isn't measured yet.
     */
    private void refresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            onRefreshFinish();
        });
    }

    /**
     * Green shows that an area is chosen and grey that none is; it reflects areaSelections, so
     * call it after that field changes.
     */
    private void refreshCity() {
        if (areaSelections != null) {
            tv_city.setTextColor(getActivity().getResources().getColor(R.color.colorMidGreen));
            tv_city.setBackgroundColor(getActivity().getResources().getColor(com.hyphenate.easeui.R.color.colorLightGreen));
        } else {
            tv_city.setTextColor(getActivity().getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
            tv_city.setBackgroundColor(getActivity().getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
        }
    }

    /**
     * Fetches page 0 and replaces the adapter data on the UI thread. A null result keeps both the
     * list and cache, but the spinner is stopped either way. mAdapter is null until
     * onActivityCreated's task finishes, and then only cache is updated.
     */
    private void refreshRecommendResult() {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            List<PositionSummaryInfo> positionSummaryInfoList = getRecommendData();
            activity.runOnUiThread(() -> {
                if (positionSummaryInfoList != null) {
                    // After this the in-memory list is non-empty, so later page-0 failures no
                    // longer fall back to the stored JSON.
                    this.cache = positionSummaryInfoList;
                    if (mAdapter != null) {
                        mAdapter.setmDatas(cache);
                    }
                    //提示已刷新并回到列表顶部
                    if (tv_note.getVisibility() == View.GONE) {
                        Utility.smoothVisible(tv_note);
                        Utility.moveToPosition(linearLayoutManager, mRecyclerView, 0);
                        handler.postDelayed(() -> Utility.smoothGone(tv_note), 3000);
                    }
                }
                //异步请求已经完成 关闭下拉刷新类实例的刷新
                swipeRefreshLayout.setRefreshing(false);
            });
        });

    }

    /**
     * 通过手动计算宽度控制期望职位列表滚动
     */
    private void scrollToPosition(TextView target) {
        // Scrolls so the tab's left edge sits 60 px from the view's edge, leaving part of the
        // previous tab visible. HorizontalScrollView clamps the result, so for the first tab the
        // negative value becomes 0.
        int x = target.getLeft();
        hsl_desire.scrollTo(x - 60, 0);
    }

    /**
     * 选中相应期望职位
     */
    private void selectDesire(JobDesire job, TextView newSelectedJob, int i, boolean force) {
        if (!force) {
            if (newSelectedJob == selectedJob) {
                return;
            } else if (selectedJob != null) {
                Utility.unSelect(selectedJob, activity);
                Utility.select(newSelectedJob, activity);
                this.selectedJob = newSelectedJob;
            }
        }
        if (!job.valueEquals(selectedJobDesire)) {
            scrollToPosition(newSelectedJob);
            selectedIndex = i;
            selectedJobDesire = job.valueCopy();
            Log.i(TAG, "目标城市:" + job.getCityName() + ",ID=" + job.getCityId());
            // The city codes are compared as strings. Area selections index into the old city's
            // area tree, so they are cleared when the city changes, and tv_city is reset to the
            // desire's city.
            if (!String.valueOf(job.getCityId()).equals(UserData.INSTANCE.getCurrentCityCode())) {
                Log.i(TAG, "目标城市变为:" + job.getCityName());
                areaSelections = null;
                UserData.INSTANCE.setCurrentCityCode(String.valueOf(job.getCityId()));
                tv_city.setText(job.getCityName());
                refreshCity();
            }
            refresh();
        }
    }

    /**
     * 为已经到底的列表设置底部提示
     */
    private void setFoot() {
        // Ends any pending load-more spinner before marking no-more, which moves the footer to
        // STATE_NO_MORE through the listener set in initViewFoot.
        mRecyclerView.loadMoreComplete();
        mRecyclerView.setNoMore(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, run on the AsyncTask pool. It fetches only when cache is empty, swaps the
        // loading view for the content from the worker, and builds the adapter in onPostExecute on
        // the UI thread. Until then mAdapter is null.
        new AsyncTask<String, Integer, List<PositionSummaryInfo>>() {
            @Override
            public List<PositionSummaryInfo> doInBackground(String... param) {
                if (cache.isEmpty()) {
                    List<PositionSummaryInfo> positionSummaryInfoList = getRecommendData();
                    if (positionSummaryInfoList != null) {
                        cache = positionSummaryInfoList;
                    }
                }
                // The loading view is hidden even when the fetch returned nothing, so the empty
                // view can appear.
                activity.runOnUiThread(() -> {
                    ll_loading.setVisibility(View.GONE);
                    rl_content.setVisibility(View.VISIBLE);
                });
                return cache;
            }

            @Override
            public void onPostExecute(List<PositionSummaryInfo> positionSummaryInfoList) {
                // The list may be the empty cache, in which case the recycler view shows
                // ll_empty_view.
                mAdapter = new JobSimpleAdapter(getActivity(), positionSummaryInfoList);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                super.onPostExecute(positionSummaryInfoList);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 处理回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent returns early; when a picker is left without a result, no reload happens.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Returning from a picker screen resumes this fragment, so clearing the flag here
            // keeps onResume from rebuilding the desire tabs on top of the refresh started below;
            // load-more, which that onResume would re-arm, is re-armed here for the new list.
            requireRefresh = false;
            mRecyclerView.setNoMore(false);
            // Request code 1 comes from the city button and 2 from the filter button; when code 1
            // returns no title, the list is refreshed without touching the filter.
            switch (requestCode) {
                case 1: {
                    String title = data.getStringExtra("title");
                    String code = data.getStringExtra("cityCode");
                    // The city code is stored even when no title comes back.
                    UserData.INSTANCE.setCurrentCityCode(code);
                    if (title != null) {
                        tv_city.setText(title);
                        // Replaces the area selection with the picker's choice; refreshCity then
                        // recolours the city label.
                        areaSelections = (AreaSelections) data.getSerializableExtra("selected");
                        refreshCity();
                        refresh();
                        return;
                    }
                    refresh();
                    return;
                }
                case 2: {
                    // Defaults to 0 when the extra is absent, which resets the label to plain "筛选"
                    // (filter) in grey. Any other count shows "筛选·n" in green.
                    selectedCount = data.getIntExtra("selectedCount", 0);
                    if (selectedCount == 0) {
                        tv_filter.setText("筛选");
                        tv_filter.setTextColor(getActivity().getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                        tv_filter.setBackgroundColor(getActivity().getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
                        Drawable drawable = getActivity().getDrawable(R.mipmap.triangle_gray);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //必须设置图片大小，否则不显示
                        tv_filter.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        tv_filter.setText("筛选·" + selectedCount);
                        tv_filter.setTextColor(getActivity().getResources().getColor(R.color.colorMidGreen));
                        tv_filter.setBackgroundColor(getActivity().getResources().getColor(com.hyphenate.easeui.R.color.colorLightGreen));
                        Drawable drawable = getActivity().getDrawable(R.mipmap.triangle_green);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //必须设置图片大小，否则不显示
                        tv_filter.setCompoundDrawables(null, null, drawable, null);
                    }
                    refresh();
                    return;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters. All views are bound first, because initViewFoot,
        // initOrRefreshDesireTitles (which may call refresh on swipeRefreshLayout) and initEvent
        // all use them.
        view = inflater.inflate(R.layout.fragment_find, container, false);
        activity = getActivity();
        linearLayoutManager = new LinearLayoutManager(getContext());
        //初始化MyOnTouchListener接口进行回调 监听滑动手势
        m_gestureDetector = new GestureDetector(activity, this);
        // Feeds every touch the host activity reports into the gesture detector; the cast below
        // means this fragment must be hosted by MainActivity or it throws ClassCastException.
        MainActivity.MyOnTouchListener myOnTouchListener = event -> {
            m_gestureDetector.onTouchEvent(event);
            return false;
        };
        ((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);

        ll_desires = view.findViewById(R.id.ll_desires);
        ll_loading = view.findViewById(com.hyphenate.easeui.R.id.ll_loading);
        ll_shortcut = view.findViewById(R.id.ll_shortcut);
        hsl_desire = view.findViewById(R.id.hsl_desire);
        iv_add = view.findViewById(R.id.iv_add);
        iv_search = view.findViewById(R.id.iv_search);
        tv_city = view.findViewById(R.id.tv_city);
        tv_filter = view.findViewById(R.id.tv_filter);
        tv_note = view.findViewById(R.id.tv_note);
        tv_recommend = view.findViewById(R.id.tv_recommend);
        tv_newest = view.findViewById(R.id.tv_newest);
        tv_student = view.findViewById(R.id.tv_student);
        tv_position_search = view.findViewById(R.id.tv_position_search);

        rl_content = view.findViewById(R.id.rl_content);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);

        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorGreen),
                getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorBottom),
                getContext().getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));

        mRecyclerView = view.findViewById(R.id.job_recyclerView);
        // Pull-to-refresh of the recycler view is off so it does not compete with the
        // SwipeRefreshLayout around it.
        mRecyclerView.setPullRefreshEnabled(false);


        initViewFoot();
        initOrRefreshDesireTitles();

        initEvent();
        return view;
    }

    /**
     * 手势监听回调，左右滑动时输出当前选中的期望职位序号
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        //向左滑动
        if (motionEvent.getX() - motionEvent1.getX() > 100.0F && Math.abs(v) > 200.0F) {
            System.out.println("左滑" + selectedIndex);
        }
        //向右滑动
        if (motionEvent1.getX() - motionEvent.getX() > 100.0F && Math.abs(v) > 200.0F) {
            System.out.println("右滑" + selectedIndex);
        }
        return false;
    }

    @Override
    public void onResume() {
        // After the first resume, each later resume rebuilds the tabs, since the desires may have
        // changed on another screen, and turns load-more back on. Returning from a picker skips
        // this because onActivityResult cleared the flag.
        super.onResume();
        if (requireRefresh) {
            initOrRefreshDesireTitles();
            mRecyclerView.setNoMore(false);
        }
        requireRefresh = true;
    }


    /**
     * The sort modes; value is the string sent as the request type.
     */
    public enum Type {
        RECOMMEND("recommend"), NEWEST("newest");
        public String value;

        Type(String value) {
            this.value = value;
        }
    }

}
