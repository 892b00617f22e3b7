/*
 * Shows a recruiter a paged list of recommended users for one of their open positions, with sort
 * tabs, filters, a position picker and links to user search. onCreateView binds the views and
 * builds the footer, the popup and the position state. onActivityCreated then loads the first page
 * in the background and creates the adapter; until that happens, refreshRecommendResult only stops
 * the spinner. Every fetch goes through getRecommendData, which posts the selected position, the
 * sort type and the cached filters, records pagination and saves page 0 in shared preferences as
 * an offline fallback. Reloads run refresh, then onRefreshFinish, then refreshRecommendResult,
 * while paging runs addRecommendResultForPages; requireRefresh lets onActivityResult stop onResume
 * from rebuilding the position state.
 */
package com.example.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.android.adapter.FindUserSimpleAdapter;
import com.example.android.adapter.JobInfoFromBossAdapter;
import com.example.android.ui.boss.PositionManagementActivity;
import com.example.android.ui.boss.UserFilterActivity;
import com.example.android.ui.boss.UserSearchActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.android.view.MyLoadingMoreFooter;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.Pagination;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.user.UserRecommendRequest;
import com.hyphenate.common.model.user.UserSummaryData;
import com.hyphenate.common.model.user.UserSummaryInfo;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.ui.appbar.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FindUserFragment extends Fragment {

    /**
     * Sort order for every request; its value is sent as orderBy and is switched by the newest and
     * recommend tabs.
     */
    public Type selectedType = Type.RECOMMEND;
    /**
     * Static, so the selection outlives this fragment instance and is shared by all instances;
     * initOrRefreshPositionTitles keeps it only while it is still among the open positions.
     */
    public static PositionShortInfo selectedPosition;
    /**
     * Re-read from RecruiterData on each init; it feeds the popup list and the default selection.
     */
    public List<PositionShortInfo> openPositions;
    public View view;
    public Activity activity;
    public LinearLayoutManager linearLayoutManager;
    public XRecyclerView mRecyclerView;
    public FindUserSimpleAdapter mAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed
     * reload, load-more and tip-hide posts.
     */
    public Handler handler = new Handler();
    public View mPopView;
    public PopupWindow mPopupWindow;
    public ListView lv_positions;
    /**
     * Measured total height of the position list, compared in initPositionList against the
     * available screen height to cap the popup.
     */
    public int positionListChildHeight;
    /**
     * Count of filter options returned by the filter screen; it is passed back to that screen and
     * drives the filter label.
     */
    public int selectedCount;
    /**
     * Pagination of the last successful response for any page; it stays null until one arrives,
     * and addRecommendResultForPages then guesses the page from cache.
     */
    public Pagination pagination;
    /**
     * Last list shown; only non-null results replace it, so it is never set to null here. Whether
     * it is empty decides if the offline fallback is read and where paging starts.
     */
    public List<UserSummaryInfo> cache = new ArrayList<>();
    public TextView tv_filter, tv_newest, tv_recommend, tv_job, tv_post_position, tv_note, tv_search;
    public ImageView iv_add, iv_search;
    public LinearLayout ll_empty, ll_condition, ll_top, ll_loading, ll_empty_view;
    public RelativeLayout rl_content;
    /**
     * True except between an OK result in onActivityResult and the next onResume, which then skips
     * re-reading positions and sets it back to true.
     */
    public boolean requireRefresh = true;

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the first page off the main thread; the thread-pool executor lets it run alongside
        // other AsyncTasks instead of on the serial default.
        new AsyncTask<String, Integer, List<UserSummaryInfo>>() {

            @Override
            public List<UserSummaryInfo> doInBackground(String... params) {

                // Skips the network when cache already holds a list, for example when the view is
                // rebuilt for the same fragment instance.
                if(cache.isEmpty()) {
                    List<UserSummaryInfo> data = getRecommendData();

                    // A null result (no position, offline without saved data, failed auth) leaves
                    // cache as it was, so the adapter still receives a list.
                    if (data != null) {
                        cache = data;
                    }
                }

                // Views may only change on the UI thread; content is shown only when a position
                // exists, otherwise the empty state set earlier stays visible.
                Objects.requireNonNull(activity).runOnUiThread(() -> {
                    ll_loading.setVisibility(View.GONE);
                    if(selectedPosition != null) {
                        rl_content.setVisibility(View.VISIBLE);
                    }
                });

                return cache;
            }

            @Override
            public void onPostExecute(List<UserSummaryInfo> value) {
                // The adapter is created only here; before this, refreshRecommendResult returns
                // early because mAdapter is null.
                mAdapter = new FindUserSimpleAdapter(activity, value ,selectedPosition);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                super.onPostExecute(value);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data returns before requireRefresh changes, so the following onResume
        // still re-initializes.
        if(data == null) {
            return;
        }

        if(resultCode == Activity.RESULT_OK) {

            // onResume runs right after this callback; clearing the flag stops it from rebuilding
            // position state, since refresh below reloads the list anyway.
            requireRefresh = false;

            switch (requestCode) {
                // Returns without a refresh, yet requireRefresh stays false, so the next onResume
                // skips re-init as well.
                case 9024:
                    return;
                case 2:
                    // Example: three chosen options give the green label "筛选·3"; zero restores the
                    // grey default label and arrow.
                    selectedCount = data.getIntExtra("selectedCount", 0);
                    if (selectedCount == 0) {
                        tv_filter.setText("筛选");
                        tv_filter.setTextColor(Objects.requireNonNull(activity).getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                        tv_filter.setBackgroundColor(activity.getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
                        Drawable image = activity.getDrawable(R.mipmap.triangle_gray);
                        // setCompoundDrawables draws nothing without explicit bounds, so the
                        // drawable's minimum size is used.
                        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                        tv_filter.setCompoundDrawables(null, null, image, null);
                    } else {
                        tv_filter.setText("筛选·" + selectedCount);
                        tv_filter.setTextColor(activity.getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                        tv_filter.setBackgroundColor(activity.getResources().getColor(com.hyphenate.easeui.R.color.colorLightGreen));
                        Drawable image = activity.getDrawable(R.mipmap.triangle_green);
                        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                        tv_filter.setCompoundDrawables(null, null, image, null);
                    }
                    break;
            }

            // Reached for case 2 and any other request code except 9024; the reload itself runs
            // after refresh's delay.
            refresh();
        }
    }

    /**
     * Page 0, used by both the initial load and every refresh.
     */
    private List<UserSummaryInfo> getRecommendData() {
        return getRecommendData(0);
    }

    /**
     * Does network I/O, so it must run off the main thread; UI work inside goes through
     * runOnUiThread. Null means nothing should replace the current list.
     */
    private List<UserSummaryInfo> getRecommendData(int page) {
        // Without a selected position there is nothing to request.
        if(selectedPosition == null) {
            return null;
        }

        // Offline: only page 0 with an empty cache falls back to the saved JSON of the last page 0
        // response; every other case reaches the final return null.
        if(!Utility.isValidClickWithNetWorkCheck(activity, activity)) {
            if(page != 0) {
                return null;
            }
            if(cache == null || cache.isEmpty()) {
                String content = SharedPreUtil.getString(activity, "local_user_recommend_Result");
                if(TextUtils.isEmpty(content)) {
                    return null;
                } else {
                    return JsonUtil.getEntityList(content, UserSummaryInfo.class);
                }
            }
        } else {
            UserRecommendRequest request = new UserRecommendRequest();
            // Filter ids from the shared filter cache come first, then page, position id and sort
            // value.
            addFilterInRecommendRequest(request);
            request.setPage(page);
            request.setPositionId(selectedPosition.getId());
            request.setOrderBy(selectedType.value);
            RequestInfo<UserRecommendRequest> requestInfo = new RequestInfo<>();
            requestInfo.setToken(RecruiterData.INSTANCE.getToken());
            requestInfo.setRequestBody(request);
            ResponseBody responseBody = UserApiImpl.getInstance().postUserRecommend(requestInfo);
            // When authenticationValid rejects the code, null is returned and pagination is left
            // untouched.
            if(!Utility.authenticationValid(activity, responseBody.getCode())) {
                return null;
            } else {
                if(responseBody.getCode() == 200) {
                    // Stored for every page so load-more knows the current page and the page
                    // count.
                    pagination = ((UserSummaryData) responseBody.getData()).getPagination();
                    Log.i("FindUser", "总页数:" + pagination.getPageCount() + ",当前页:" + pagination.getPage());
                    List<UserSummaryInfo> data = ((UserSummaryData) responseBody.getData()).getUserLists();
                    //最近一次的刷新结果
                    if(page == 0) {
                        // Only page 0 is saved, since that is what the offline fallback restores.
                        SharedPreUtil.putString(activity, "local_user_recommend_Result", JsonUtil.toJson(data));
                    }
                    //如果只有一页，直接加上foot
                    if(pagination.getPageCount() == 1 && pagination.getPage() == 0) {
                        // With pageCount 1 and page 0 there is nothing more to load, so the footer
                        // switches to the no-more state at once.
                        Objects.requireNonNull(activity).runOnUiThread(() -> setFoot());
                    }
                    return data;
                } else {
                    // The error is shown on the UI thread; later pages return null, so load-more
                    // appends nothing.
                    Objects.requireNonNull(activity).runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, activity));

                    if(page != 0) {
                        return null;
                    }
                }

                // A failed page 0 with nothing on screen restores the saved list, as the offline
                // path does.
                if(cache == null || cache.isEmpty()) {
                    String content = SharedPreUtil.getString(activity, "local_user_recommend_Result");
                    if(TextUtils.isEmpty(content)) {
                        return null;
                    } else {
                        return JsonUtil.getEntityList(content, UserSummaryInfo.class);
                    }
                }
            }
        }

        // Reached when cache already holds data and the fetch failed or the device is offline;
        // null keeps the current list.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_user, container, false);
        // Captured once here; the rest of the fragment uses this field rather than calling
        // getActivity again.
        activity = getActivity();
        linearLayoutManager = new LinearLayoutManager(activity);
        tv_filter = view.findViewById(R.id.tv_filter);
        tv_newest = view.findViewById(R.id.tv_newest);
        tv_recommend = view.findViewById(R.id.tv_recommend);
        tv_job = view.findViewById(R.id.tv_job);
        tv_post_position = view.findViewById(R.id.tv_post_position);
        tv_note = view.findViewById(R.id.tv_note);
        tv_search = view.findViewById(R.id.tv_search);
        iv_add = view.findViewById(R.id.iv_add);
        iv_search = view.findViewById(R.id.iv_search);
        ll_empty = view.findViewById(R.id.ll_empty);
        ll_condition = view.findViewById(R.id.ll_condition);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        rl_content = view.findViewById(R.id.rl_content);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);

        //设置进度条的颜色主题颜色
        swipeRefreshLayout.setColorSchemeColors(activity.getColor(com.hyphenate.easeui.R.color.colorGreen),
                activity.getResources().getColor(com.hyphenate.easeui.R.color.colorBottom), activity.getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));

        ll_top = view.findViewById(com.hyphenate.easeui.R.id.ll_top);
        ll_loading = view.findViewById(com.hyphenate.easeui.R.id.ll_loading);

        mRecyclerView = view.findViewById(R.id.find_user_recyclerView);
        // Pull-to-refresh comes from the enclosing SwipeRefreshLayout, so XRecyclerView only
        // handles load-more.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setEmptyView(ll_empty_view);

        // Order matters: the popup must exist before initOrRefreshPositionTitles fills its list
        // through initPositionList, and all four use the views bound above.
        initViewFoot();
        initPopWindow();
        initOrRefreshPositionTitles();
        initEvent();

        return view;
    }

    private void initEvent() {

        tv_job.setOnClickListener(view -> showPopWindow());

        // iv_add and tv_post_position open position management with the same extras; only iv_add
        // is throttled by isValidClick.
        iv_add.setOnClickListener(view -> {

            if(!Utility.isValidClick()) {
                return;
            }

            Intent intent = new Intent(activity, PositionManagementActivity.class);
            intent.putExtra("index", 0);
            intent.putExtra("resetIndex", true);
            startActivity(intent);
        });

        iv_search.setOnClickListener(view -> {
            if(!Utility.isValidClick()) {
                return;
            }
            startActivity(new Intent(activity, UserSearchActivity.class));
        });

        tv_filter.setOnClickListener(view -> {

            if(!Utility.isValidClickWithNetWorkCheck(activity)) {
                return;
            }

            Intent intent = new Intent(activity, UserFilterActivity.class);
            intent.putExtra("selectedCount", selectedCount);
            // Request code 2 is the one onActivityResult uses to update the filter label.
            startActivityForResult(intent, 2);
        });

        tv_newest.setOnClickListener(view -> {

            if(!Utility.isValidClickWithNetWorkCheck(activity)) {
                return;
            }

            // Tapping the sort that is already active does nothing.
            if(selectedType == Type.NEWEST) {
                return;
            }

            Utility.changeSelection(tv_newest, tv_recommend, activity);
            // refresh posts its work and the request is built about one second later, so the
            // selectedType set on the next line is in place before getRecommendData reads it.
            refresh();
            selectedType = Type.NEWEST;
        });

        tv_recommend.setOnClickListener(view -> {

            if(!Utility.isValidClickWithNetWorkCheck(activity)) {
                return;
            }

            if(selectedType == Type.RECOMMEND) {
                return;
            }
            Utility.changeSelection(tv_recommend, tv_newest, activity);
            refresh();
            selectedType = Type.RECOMMEND;
        });

        // A swipe has already shown the spinner, so it goes straight to the delayed reload.
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshFinish);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Waits 300 ms, then works out and fetches the next page.
                handler.postDelayed(FindUserFragment.this::addRecommendResultForPages, 300L);
            }
        });

        tv_post_position.setOnClickListener(view -> {
            Intent intent = new Intent(activity, PositionManagementActivity.class);
            intent.putExtra("index", 0);
            intent.putExtra("resetIndex", true);
            startActivity(intent);
        });

        tv_search.setOnClickListener(view -> {
            Intent intent = new Intent(activity, UserSearchActivity.class);
            startActivity(intent);
        });
    }

    private void addRecommendResultForPages() {
        // With no pagination yet, a list already filled from the saved first page continues from
        // page 1; an empty list starts from page 0.
        int page = (cache == null || cache.isEmpty()) ? 0 : 1;

        if(pagination != null) {
            // Pages are zero-based, so the last page is pageCount - 1; for example pageCount 3
            // stops once page 2 has loaded.
            if(pagination.getPage() >= pagination.getPageCount() - 1) {
                System.out.println("全部加载完成");
                // Ends the pending load-more and marks the footer as no-more without fetching.
                setFoot();
                return;
            } else {
                page = pagination.getPage() + 1;
            }
        }

        int finalPage = page;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            // Reads the adapter currently attached to the list into the field before appending.
            mAdapter = (FindUserSimpleAdapter) mRecyclerView.getAdapter();
            List<UserSummaryInfo> newData = getRecommendData(finalPage);
            Objects.requireNonNull(activity).runOnUiThread(() -> {
                // Null becomes an empty list, so loadMoreComplete still runs and the footer leaves
                // its loading state.
                mAdapter.addData(newData == null? new ArrayList<>() : newData);
                mRecyclerView.loadMoreComplete();
            });
        });
    }

    /**
     * One-second delay shared by swipe and refresh(); showTip is true so the top tip can appear.
     */
    private void onRefreshFinish() {
        //延时
        handler.postDelayed(() -> {
            refreshRecommendResult(true);
        }, 1000L);
    }

    /**
     * 刷新列表条件
     */
    private void refresh() {
        // Skips when a refresh is already spinning, so repeated taps do not queue extra reloads;
        // posting to the layout defers the spinner to its message queue.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
                onRefreshFinish();
            });
        }
    }

    private void initPopWindow() {

        mPopView = getLayoutInflater().inflate(R.layout.position_status, null);

        mPopView.setBackgroundColor(Objects.requireNonNull(activity).getResources().getColor(com.hyphenate.easeui.R.color.transparent));
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Width in pixels: the popup is 200 px narrower than the display.
        mPopupWindow = new PopupWindow(mPopView, width - 200, WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置外部不可触摸
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_right_bottom_round_shape));
        // 是否具有获取焦点的能力
        mPopupWindow.setFocusable(true);

        //弹出框关闭回调事件
        mPopupWindow.setOnDismissListener(() -> Utility.bgAlpha(1f, activity));
    }

    /**
     * Dims the activity to alpha 0.7 while the popup is open; the dismiss listener set in
     * initPopWindow restores 1.
     */
    private void showPopWindow() {
        mPopupWindow.setAnimationStyle(R.style.position_animation);

        // Drops the popup directly below ll_top.
        mPopupWindow.showAsDropDown(ll_top, 0, 0, Gravity.BOTTOM);

        Utility.bgAlpha(0.7f, activity);
    }

    /**
     * Called from onCreateView and from onResume when requireRefresh is set, so positions added or
     * closed elsewhere show up.
     */
    private void initOrRefreshPositionTitles() {
        openPositions = RecruiterData.INSTANCE.getOpenPositions();

        System.out.println("开放职位条数为:" + openPositions.size());

        refreshPositionTitle();

        if (!openPositions.isEmpty()) {
            ll_empty.setVisibility(View.GONE);
            ll_condition.setVisibility(View.VISIBLE);

            // contains relies on PositionShortInfo equality; if the old selection is gone, the
            // first open position is selected and its city becomes the current city.
            if (selectedPosition != null && openPositions.contains(selectedPosition)) {
                tv_job.setText(selectedPosition.getPositionName());
            } else {
                selectedPosition = openPositions.get(0);
                RecruiterData.INSTANCE.setCurrentCityName(selectedPosition.getCity());
                tv_job.setText(selectedPosition.getPositionName());
            }

            // A new adapter is built each time, so the popup reflects the current positions and
            // selection.
            initPositionList();

            rl_content.setVisibility(View.VISIBLE);

            // No tip here; on first creation mAdapter is still null, so this only stops the
            // spinner and the AsyncTask does the load.
            refreshRecommendResult(false);
        } else {
            // Clearing the static selection makes getRecommendData return null until a position
            // exists.
            selectedPosition = null;
            RecruiterData.INSTANCE.setCurrentCityName(null);
            rl_content.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
            ll_condition.setVisibility(View.GONE);
        }
    }

    private void initPositionList() {
        lv_positions = mPopView.findViewById(R.id.lv_item);
        lv_positions.setBackground(Objects.requireNonNull(activity).getDrawable(R.drawable.left_pop_shape));
        JobInfoFromBossAdapter positionAdapter = new JobInfoFromBossAdapter(activity, openPositions, selectedPosition);
        lv_positions.setAdapter(positionAdapter);
        // Every tap dismisses the popup and reloads, even for the same position; selection, city
        // and label change only when a different object is picked, since != compares references.
        lv_positions.setOnItemClickListener((adapterView, view, position, l) -> {

            if (!Utility.isValidClickWithNetWorkCheck(activity)) {
                return;
            }

            PositionShortInfo temp = openPositions.get(position);
            mPopupWindow.dismiss();
            if (temp != selectedPosition) {
                selectedPosition = temp;
                RecruiterData.INSTANCE.setCurrentCityName(selectedPosition.getCity());
                positionAdapter.refreshSelection(temp);
                tv_job.setText(selectedPosition.getPositionName());
            }
            refresh();
        });

        // Height the list would need to show all positions, used to cap the popup.
        positionListChildHeight = Utility.calculateListHeightBasedOnChildren(lv_positions);

        // Example: a 2000 px display, a 150 px ll_top and 80 dp as 240 px at density 3 leave 1610
        // px; a taller list caps the popup at that height.
        int yDiff = activity.getWindowManager().getDefaultDisplay().getHeight() - ll_top.getHeight() - Utility.dip2px(activity, 80);

        if (mPopupWindow != null && this.positionListChildHeight > yDiff) {
            mPopupWindow.setHeight(yDiff);
        }
    }

    /**
     * One position removes the arrow and marks tv_job not clickable; several show the down arrow.
     */
    private void refreshPositionTitle() {

        if(openPositions.isEmpty()) {
            tv_job.setVisibility(View.INVISIBLE);
        } else {
            tv_job.setVisibility(View.VISIBLE);
            if (openPositions.size() == 1) {
                tv_job.setCompoundDrawables(null, null, null, null);
                tv_job.setClickable(false);
            } else {
                Drawable image = Objects.requireNonNull(activity).getDrawable(R.mipmap.arrow_down_while);
                if (image != null) {
                    image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                    tv_job.setCompoundDrawables(null, null, image, null);
                }
                tv_job.setClickable(true);
            }
        }
    }

    /**
     * Ends any pending load-more and moves the footer to its no-more state through the listener
     * set in initViewFoot.
     */
    private void setFoot() {
        mRecyclerView.loadMoreComplete();
        mRecyclerView.setNoMore(true);
    }

    /**
     * Builds the footer, whose text points to user search; its link opens UserSearchActivity after
     * a network check.
     */
    private void initViewFoot() {
        View viewFoot = getLayoutInflater().inflate(R.layout.view_foot_no_more, null);
        TextView tv_prefix = viewFoot.findViewById(R.id.tv_prefix);
        TextView tv_search = viewFoot.findViewById(R.id.tv_search);
        TextView tv_suffix = viewFoot.findViewById(R.id.tv_suffix);
        tv_prefix.setText("没有更多人才了，去 ");
        tv_search.setText("人才搜索");
        tv_search.setOnClickListener(view -> {
            if(!Utility.isValidClickWithNetWorkCheck(activity)) {
                return;
            }
            startActivity(new Intent(activity, UserSearchActivity.class));
        });
        tv_suffix.setText(" 获取更多人才～");

        // Maps XRecyclerView's load-more events to MyLoadingMoreFooter states.
        mRecyclerView.setFootView(new MyLoadingMoreFooter(activity, viewFoot), new LoadMoreListener() {
            @Override
            public void onLoadingMore(View footerView) {
                ((MyLoadingMoreFooter) footerView).setState(MyLoadingMoreFooter.STATE_LOADING);
            }

            @Override
            public void onLoadMoreComplete(View footerView) {
                ((MyLoadingMoreFooter) footerView).setState(MyLoadingMoreFooter.STATE_COMPLETE);
            }

            @Override
            public void onSetNoMore(View footView, boolean noMore) {
                // setNoMore(false), as called from onResume, leaves the footer in whatever state
                // it already has.
                if(!noMore) {
                    return;
                }
                ((MyLoadingMoreFooter) footView).setState(MyLoadingMoreFooter.STATE_NO_MORE);
            }
        });
    }

    /**
     * 刷新推荐列表的数据
     * @param showTip 是否显示置顶的标注
     */
    private void refreshRecommendResult(boolean showTip) {
        // mAdapter stays null until the AsyncTask from onActivityCreated finishes; the spinner is
        // stopped so it does not keep turning.
        if (mAdapter == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            // Always page 0, and the result replaces cache whole; getRecommendData also resets
            // pagination to page 0, so load-more restarts at page 1.
            List<UserSummaryInfo> newData = getRecommendData();

            Objects.requireNonNull(activity).runOnUiThread(() -> {
                // A null result keeps the current list; the spinner stops either way.
                if (newData != null) {
                    cache = newData;
                    mAdapter.refresh(cache, selectedPosition, null);

                    if (showTip) {
                        // The tip shows only if it is not already visible, so quick repeated
                        // refreshes don't stack hide timers; it hides after 3 s.
                        if (tv_note.getVisibility() == View.GONE) {
                            Utility.smoothVisible(tv_note);
                            //直接移动到顶部
                            Utility.moveToPosition(linearLayoutManager, mRecyclerView, 0);
                            handler.postDelayed(() -> Utility.smoothGone(tv_note), 3000L);
                        }
                    }
                }

                swipeRefreshLayout.setRefreshing(false);
            });
        });
    }

    /**
     * Education, experience, work status and salary go as comma-joined ids via getFilter; age
     * values are copied to a list when present, and gender is passed as stored.
     */
    private void addFilterInRecommendRequest(UserRecommendRequest request) {
        request.setEducation(getFilter(CommonFilterCache.getRecommendUserCacheInstance().getEduFilterCache()));
        request.setWorkExperience(getFilter(CommonFilterCache.getRecommendUserCacheInstance().getExpFilterCache()));
        request.setWorkStatus(getFilter(CommonFilterCache.getRecommendUserCacheInstance().getWorkStatusCache()));
        request.setSalary(getFilter(CommonFilterCache.getRecommendUserCacheInstance().getSalaryFilterCache()));
        Map ageCache = CommonFilterCache.getRecommendUserCacheInstance().getAgeCache();
        if(ageCache != null) {
            request.setAge(new ArrayList<>(ageCache.values()));
        }
        request.setGender(CommonFilterCache.getRecommendUserCacheInstance().getGenderCache());
    }

    /**
     * Example: values with ids 3 and 7 give "3,7"; a null or empty map gives an empty string.
     * Order follows the map's value iteration.
     */
    private String getFilter(Map<Integer, ? extends Item> selection) {
        StringBuilder res = new StringBuilder("");

        if (selection != null) {
            for (Item item : selection.values()) {
                res.append(item.getId()).append(",");
            }
        }

        res = new StringBuilder(res.toString());

        if(!res.toString().isEmpty()) {
            // Drops the trailing comma.
            res = new StringBuilder(res.substring(0, res.length() - 1));
        }

        return res.toString();
    }

    /**
     * Two lines: name and salary, then address, degree and experience, with parts separated by two
     * spaces.
     */
    private String getMsg(PositionShortInfo positionShortInfo) {
        return positionShortInfo.getPositionName() + "  " + CommonUtil.getSalary(positionShortInfo.getSalaryDown(), positionShortInfo.getSalaryUp()) + "\n" + CommonUtil
                .getAddress(positionShortInfo.getCity(), positionShortInfo.getArea(), positionShortInfo.getBusinessArea()) + "  " + CommonUtil.getDegree(positionShortInfo.getEducation())
                + "  " + CommonUtil.getExp(positionShortInfo.getWorkExperience());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped once after an OK activity result; otherwise position state is rebuilt and
        // load-more is enabled again.
        if(requireRefresh) {
            System.out.println("FindUserFragment:恢复页面");
            initOrRefreshPositionTitles();
            mRecyclerView.setNoMore(false);
        }

        requireRefresh = true;
    }

    public enum Type {
        /**
         * Each value is the string sent as orderBy.
         */
        RECOMMEND("recommend"), NEWEST("newest");

        public String value;

        Type(String value) {
            this.value = value;
        }
    }
}
