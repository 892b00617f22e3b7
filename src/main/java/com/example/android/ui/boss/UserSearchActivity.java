/*
 * Runs a recruiter's candidate search screen: a search box, history tags and open-position tags
 * start a query, and matching candidates are listed with pull-to-refresh and load-more paging.
 * Every search path (typed key, history tag, position tag, position-type picker, city or filter
 * result) ends in refreshSearchResult or addSearchResultForPages, which call getSearchData on a
 * network worker thread and hand the list back to mAdapter on the UI thread. getSearchData builds
 * the request from shared state: the box text, cityCode, searchPositionType and the filter
 * selections in CommonFilterCache. It also stores the returned pagination that load-more relies
 * on. targetPositionId is not sent to the server; it only goes to the adapter with each result.
 */
package com.example.android.ui.boss;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.Label;
import com.example.android.adapter.FindUserSimpleAdapter;
import com.example.android.fragment.FindUserFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.JobTypeActivity;
import com.example.android.ui.user.CityActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.android.view.MyLoadingMoreFooter;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.data.holder.CityDataHolder;
import com.hyphenate.common.data.holder.WorkExpItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.Pagination;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.city.CityItem;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.user.UserSearchRequest;
import com.hyphenate.common.model.user.UserSummaryData;
import com.hyphenate.common.model.user.UserSummaryInfo;
import com.hyphenate.common.utils.SearchType;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import app.ui.appbar.LoadMoreListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in public fields that the worker-thread lambdas and the UI callbacks both
 * read and write, so the order in which they are set matters.
 */
public class UserSearchActivity extends EpinBaseActivity {

    public static final String NO_FILTER = "不限";
    // tv_filter      筛选
    // tv_position_type 职位类型
    // actv_msg       搜索框
    // rv_content     候选人列表
    // history_tags   历史搜索
    // position_tags  推荐搜索
    // iv_cancel      取消按钮
    // tv_cancel      取消文本
    // ll_dynamic     人才列表
    // ll_empty       人才页空视图
    // ll_history     历史搜索和推荐搜索
    // swipeRefreshLayout
    // iv_clear_history  清空历史搜索
    public ImageView iv_cancel, iv_clear_history;
    public LinearLayout ll_history, ll_dynamic, ll_empty;
    public TextView tv_cancel, tv_city, tv_filter, tv_position_type;
    public AutoCompleteTextView actv_msg;
    public FindUserSimpleAdapter mAdapter;
    public Handler handler;

    public XRecyclerView rv_content;
    public AutoLabelUI history_tags;
    public TagFlowLayout position_tags;
    /**
     * Holds the last first-page result; it is empty when the adapter is first built in
     * initRecycleView.
     */
    public List<UserSummaryInfo> cache = new ArrayList<>();
    /**
     * Received from the filter screen under request code 2 and sent back to it on the next open,
     * so that screen starts from the same count.
     */
    public int filterCount; // 筛选条件选中数
    /**
     * Loaded once in initPositionList and used to turn search text or a position type into
     * targetPositionId.
     */
    public List<PositionShortInfo> openPositions;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a string and parsed to an int only when a request is built in getSearchData.
     */
    public String cityCode;
    /**
     * Comes from the latest successful response for the current search, whichever page it was, and is the only source
     * addSearchResultForPages uses to choose the next page.
     */
    public Pagination pagination;
    public int searchPositionType;     // 搜索时向服务器请求的职位类型
    public int targetPositionId;       // 搜索时记录的职位id
    private volatile int searchGeneration;

    /**
     * The activity is created on the main thread, so this Handler posts the delayed refreshes back
     * onto the UI thread.
     */
    public UserSearchActivity() {
        handler = new Handler();
    }

    /**
     * The request codes match the launchers set up in onCreate: 1 is the city picker, 2 is the
     * filter screen and 3 is the position-type picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The city code is replaced only when the result carries one, but the search is
                // redone whenever a name comes back.
                case 1:
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        tv_city.setText(name);
                        String stringExtra = data.getStringExtra("cityCode");
                        if (!TextUtils.isEmpty(stringExtra)) {
                            cityCode = stringExtra;
                        }
                        refreshSearchResult(swipeRefreshLayout);
                    }
                    break;
                // With zero selections the label goes back to the plain grey style. Otherwise it
                // shows the count, for example 3 gives the label text followed by "·3", in green.
                // The drawable's bounds must be set because setCompoundDrawables does not size it.
                case 2:
                    filterCount = data.getIntExtra("selectedCount", 0);
                    if (filterCount == 0) {
                        tv_filter.setText("筛选");
                        tv_filter.setTextColor(getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                        tv_filter.setBackgroundColor(getColor(com.hyphenate.easeui.R.color.colorLightGrey));
                        Drawable drawable2 = getDrawable(R.mipmap.triangle_gray);
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        tv_filter.setCompoundDrawables(null, null, drawable2, null);
                    } else {
                        tv_filter.setText("筛选·" + filterCount);                                        //设置筛选为已筛选的数目
                        tv_filter.setTextColor(getColor(com.hyphenate.easeui.R.color.colorGreen));
                        tv_filter.setBackgroundColor(getColor(com.hyphenate.easeui.R.color.colorLightGreen));
                        Drawable drawable2 = getDrawable(R.mipmap.triangle_green);
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        tv_filter.setCompoundDrawables(null, null, drawable2, null);
                    }
                    refreshWithFilter();
                    break;
                // The chosen item's name goes into the box so the history and the adapter's search
                // text match, and its id becomes the position type sent to the server.
                case 3:
                    Item jobItem = (Item) data.getSerializableExtra("jobItem");
                    if (jobItem != null) {
                        actv_msg.setText(jobItem.getName());
                        // The cursor is placed after the trimmed length. If the name ends in
                        // spaces, the cursor stops before them.
                        actv_msg.setSelection(actv_msg.getText().toString().trim().length());
                        performSearchByType(jobItem.getId());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The views are bound first because the init methods and listeners below use them. When the
     * inherited isResuming flag is set, the method returns before any view is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_boss_user_search);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_position_type = (TextView) findViewById(R.id.tv_position_type);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        history_tags = (AutoLabelUI) findViewById(R.id.history_tags);
        position_tags = (TagFlowLayout) findViewById(R.id.position_tags);
        iv_clear_history = (ImageView) findViewById(R.id.iv_clear_history);
        rv_content = (XRecyclerView) findViewById(R.id.rv_content);
        ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen), getResources().getColor(com.hyphenate.easeui.R.color.colorBottom), getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));
        actv_msg = (AutoCompleteTextView) findViewById(R.id.actv_msg);
        // The box takes focus and the keyboard is shown at once, so the screen opens ready for
        // typing.
        actv_msg.requestFocus();
        Utility.showSoftBoard(UserSearchActivity.this);
        initPositionList();
        initSearchHistory();
        initCity();
        // Pull-down is handled by the outer SwipeRefreshLayout, so the list's own pull refresh is
        // turned off and only its load-more footer is used.
        rv_content.setPullRefreshEnabled(false);
        rv_content.setEmptyView(ll_empty);
        initViewFoot();
        tv_cancel.setOnClickListener(v -> finish());
        iv_cancel.setOnClickListener(v -> actv_msg.setText(""));
        // After the stored history is cleared, refreshSearchHistoryContent reloads the empty list
        // and hides the history block.
        iv_clear_history.setOnClickListener(v -> {
            SharedPreUtil.clearSearchHistory(getApplicationContext(), SearchType.USER);
            refreshSearchHistoryContent();
        });

        // The filter screen is told the current count and that it is opened from search. Its
        // result arrives in onActivityResult under code 2.
        tv_filter.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this))
                return;
            Intent intent = new Intent(this, UserFilterActivity.class);
            intent.putExtra("selectedCount", filterCount);
            intent.putExtra("isSearch", true);
            startActivityForResult(intent, 2);
        });
        // The current short city name is passed so the picker can mark it. Name and code come back
        // under code 1.
        tv_city.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this))
                return;
            Intent intent = new Intent(this, CityActivity.class);
            intent.putExtra("cityShortName", tv_city.getText().toString());
            startActivityForResult(intent, 1);
        });
        // The type picker only checks for a repeated click, not for network access, because
        // picking a type starts no request until a result returns.
        tv_position_type.setOnClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(this, JobTypeActivity.class);
            startActivityForResult(intent, 3);
        });
        actv_msg.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the box leaves search mode: the result area is hidden and the history,
                // reloaded from storage, is shown again.
                if (actv_msg.getText().toString().length() != 0) {
                    iv_cancel.setVisibility(View.VISIBLE);
                } else {
                    iv_cancel.setVisibility(View.INVISIBLE);
                    ll_dynamic.setVisibility(View.GONE);
                    ll_history.setVisibility(View.VISIBLE);
                    refreshSearchHistoryContent();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the keyboard's search action starts a search. Returning false for any other action
        // leaves it to the default handling.
        actv_msg.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearchByKey();
                return true;
            }
            return false;
        });
        initRecycleView();
        // The refresh is delayed one second before the worker-thread fetch starts;
        // refreshSearchResult clears the spinner when the data arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            handler.postDelayed(() -> {
                refreshSearchResult(swipeRefreshLayout);
            }, 1000);
        });
        rv_content.setLoadingListener(new XRecyclerView.LoadingListener() {  //上拉加载数据
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The 300 ms delay runs on a new Handler, which is tied to the UI thread because
                // this callback runs there.
                new Handler().postDelayed(() -> addSearchResultForPages(), 300);
            }
        });

    }

    /**
     * The shared search cache is cleared before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        CommonFilterCache.clearSearchCache();
        super.onDestroy();
    }

    /**
     * The tag view is cleared before the labels are added again, so a saved history is never shown
     * twice. An empty history hides the whole history block instead of showing an empty one.
     */
    private void refreshSearchHistoryContent() {
        history_tags.clear();
        List<String> history = SharedPreUtil.getSearchHistory(getApplicationContext(), SearchType.USER);
        if (!history.isEmpty()) {
            for (String text : history) {
                history_tags.addLabel(text);
            }
            ll_history.setVisibility(View.VISIBLE);
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }

    /**
     * A tapped history label goes through the same path as a typed key, so it also updates
     * targetPositionId and is saved to history again.
     */
    private void initSearchHistory() {
        refreshSearchHistoryContent();
        history_tags.setOnLabelClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Label label = (Label) v;
            actv_msg.setText(label.getText());
            actv_msg.setSelection(actv_msg.getText().toString().trim().length());
            performSearchByKey();
        });
    }

    /**
     * Pages are counted from zero. If pagination says page 1 of pageCount 3 was last loaded, page
     * 2 is requested; when page 2 is reached (2 >= 3 - 1) the footer is set to no-more and nothing
     * is fetched. With no pagination yet, page 0 is requested.
     */
    private void addSearchResultForPages() {
        int page = 0;
        if (pagination != null) {
            if (pagination.getPage() >= pagination.getPageCount() - 1) {
                System.out.println("全部加载完成");
                setFoot();
                return;
            }
            page = pagination.getPage() + 1;
        }
        final int searchPage = page;
        // The adapter is fetched from the list again and the rows are appended on the UI thread.
        // loadMoreComplete must run there too, or the footer stays in its loading state.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            mAdapter = (FindUserSimpleAdapter) rv_content.getAdapter();
            List<UserSummaryInfo> data = getSearchData(searchPage);
            runOnUiThread(() -> {
                mAdapter.addData(data);
                rv_content.loadMoreComplete();
            });
        });
    }

    /**
     * The box text is matched, trimmed on both sides, against the open positions' names. The first
     * match sets targetPositionId, and also searchPositionType when refreshSearchType is true. An
     * empty box changes nothing.
     */
    private void refreshTargetPositionByKey(boolean refreshSearchType) {
        String msg = actv_msg.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // A name match overwrites any earlier target. Without a match, the previous
        // targetPositionId is kept unless it is still 0.
        for (PositionShortInfo tag : openPositions) {
            String tagName = tag.getPositionName();
            if (!TextUtils.isEmpty(tagName)) {
                if (msg.trim().equals(tagName.trim())) {
                    targetPositionId = tag.getId();
                    if (refreshSearchType) {
                        searchPositionType = tag.getPositionType();
                    }
                    return;
                }
            }
        }
        // 如果在已开职位中找不到，则使用用户选中的值
        if (targetPositionId == 0) {
            // The fallback is a static field on another screen, so it reflects whatever that
            // screen last stored and may be null.
            PositionShortInfo selectedPosition = FindUserFragment.selectedPosition;
            if (selectedPosition != null) {
                targetPositionId = selectedPosition.getId();
            }
        }
    }

    private int getIdByValue(String value, String key) {
        if (value.indexOf(key) < 0) {
            return -1;
        }
        try {
            return Integer.valueOf(value.substring(0, value.indexOf(key)));
        } catch (Exception e) {
            return -1;
        }
    }

    private int getAgeIdByValue(String value) {
        return getIdByValue(value, "岁");
    }

    private int getWorkYearIdByValue(String value) {
        List<Item> items = (List) WorkExpItemHolder.INSTANCE.getData(this);
        if (items == null) {
            return 0;
        }
        for (Item item : items) {
            if (item.getName().endsWith(value)) {
                return item.getId();
            }
        }
        return 0;
    }

    /**
     * loadMoreComplete runs before setNoMore so a spinner left in progress is closed before the
     * footer switches to the no-more state.
     */
    private void setFoot() {
        rv_content.loadMoreComplete();
        rv_content.setNoMore(true);
    }

    /**
     * An already running refresh is not stacked. The post waits until the layout can show the
     * spinner, then the fetch starts a second later.
     */
    private void refreshWithFilter() {
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            handler.postDelayed(() -> {
                refreshSearchResult(swipeRefreshLayout);
            }, 1000);
        });
    }

    /**
     * The layout is passed in so the spinner can be stopped on the UI thread once the data is in.
     * A null argument just skips that step.
     */
    private void refreshSearchResult(SwipeRefreshLayout swipeRefreshLayout) {
        searchGeneration++;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            cache = getSearchData();
            runOnUiThread(() -> {
                // cache replaces the whole list. The current box text and targetPositionId are
                // read at this moment, not when the fetch started.
                mAdapter.refresh(cache, null, actv_msg.getText().toString(), targetPositionId);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        });
    }

    private <T extends Item> int[] getFilter(String currentText, List<T> allValues) {
        int[] returned = new int[2];
        if (TextUtils.isEmpty(currentText) || currentText.equals(NO_FILTER) || allValues == null || allValues.isEmpty()) {
            return returned;
        }
        System.out.println("筛选返回的信息：" + currentText);
        if (!currentText.contains("-")) {
            for (T value : allValues) {
                if (value.getName().equals(currentText)) {
                    returned[0] = value.getId();
                    returned[1] = value.getId();
                }
            }
        } else {
            String[] split = currentText.split("-");
            for (T value : allValues) {
                if (value.getName().equals(split[0])) {
                    returned[0] = value.getId();
                }
                if (value.getName().equals(split[1])) {
                    returned[1] = value.getId();
                }
            }
        }
        return returned;
    }

    /**
     * The selected item ids are joined with commas. For example, ids 3 and 5 give "3,5". An empty
     * map gives "" because the trim of the last comma is skipped, and a null map gives "" too.
     */
    private String getFilter(Map<Integer, ? extends Item> values) {
        StringBuilder builder = new StringBuilder("");
        if (values == null) {
            return builder.toString();
        } else {
            for (Item value : values.values()) {
                builder.append(value.getId()).append(",");
            }
        }
        String result = builder.toString();
        if (!result.isEmpty()) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Education, experience, work status and salary go to the request as comma-joined id strings.
     * Age is copied into a new list only when an age selection exists, and gender is passed as
     * stored.
     */
    private void addFilterInSearchRequest(UserSearchRequest request) {
        request.setEducation(getFilter(CommonFilterCache.getSearchUserCacheInstance().getEduFilterCache()));
        request.setWorkExperience(getFilter(CommonFilterCache.getSearchUserCacheInstance().getExpFilterCache()));
        request.setWorkStatus(getFilter(CommonFilterCache.getSearchUserCacheInstance().getWorkStatusCache()));
        request.setSalary(getFilter(CommonFilterCache.getSearchUserCacheInstance().getSalaryFilterCache()));
        if (CommonFilterCache.getSearchUserCacheInstance().getAgeCache() != null) {
            request.setAge(new ArrayList<>(CommonFilterCache.getSearchUserCacheInstance().getAgeCache().values()));
        }
        request.setGender(CommonFilterCache.getSearchUserCacheInstance().getGenderCache());
    }

    /**
     * A fresh search always starts at page 0, which also resets the pagination that load-more
     * reads.
     */
    private List<UserSummaryInfo> getSearchData() {
        return getSearchData(0);
    }

    /**
     * This runs on a network worker thread. Every UI change it makes is posted back with
     * runOnUiThread, and each failure path returns an empty list rather than null.
     */
    private List<UserSummaryInfo> getSearchData(int page) {
        final int generation = searchGeneration;
        // With no valid click or no network, the request is never built, and the caller shows an
        // empty list.
        if (!Utility.isValidClickWithNetWorkCheck(this, this)) {
            return new ArrayList<>();
        }
        RequestInfo<UserSearchRequest> requestInfo = new RequestInfo<>();
        requestInfo.setToken(RecruiterData.INSTANCE.getToken());
        UserSearchRequest request = new UserSearchRequest();
        request.setPage(page);
        request.setKey(actv_msg.getText().toString().trim());
        // The city is sent only when a code is known. With no city, the search is not limited to
        // one.
        if (!TextUtils.isEmpty(cityCode)) {
            request.setCityId(Integer.valueOf(cityCode));
        }
        // Zero means no position type was chosen, so the field is left out of the request.
        if (searchPositionType > 0) {
            request.setPositionType(searchPositionType);
        }
        // 拼装筛选条件
        addFilterInSearchRequest(request);
        requestInfo.setRequestBody(request);
        ResponseBody response = UserApiImpl.getInstance().postUserSearch(requestInfo);
        // When authentication fails, the result is an empty list and no toast is shown here.
        if (response == null || !Utility.authenticationValid(this, response.getCode())) {
            return new ArrayList<>();
        }
        if (response != null && response.getCode() == 200) {
            if (page > 0 && generation != searchGeneration) {
                return new ArrayList<>();
            }
            pagination = ((UserSummaryData) response.getData()).getPagination();
            if (page == 0) {
                runOnUiThread(() -> {
                    rv_content.setLoadingMoreEnabled(true);
                    rv_content.setNoMore(false);
                    rv_content.loadMoreComplete();
                });
            }
            // A single page at page 0 means there is nothing more to load, so the footer shows
            // no-more at once instead of waiting for a load-more attempt.
            if (pagination.getPageCount() == 1 && pagination.getPage() == 0) {
                runOnUiThread(this::setFoot);
            }
            return ((UserSummaryData) response.getData()).getUserLists();
        } else {
            // The server's message is shown and load-more is turned off, so a failed search cannot
            // trigger more page requests.
            runOnUiThread(() -> {
                Utility.showToastMsg(response.getMessage(), this);
                rv_content.setLoadingMoreEnabled(false);
            });
            return new ArrayList<>();
        }
    }

    /**
     * When the recruiter's current city is found, its short name and code become the default.
     * Otherwise the label and cityCode keep their starting values.
     */
    private void initCity() {
        String currentCityName = RecruiterData.INSTANCE.getCurrentCityName();
        CityItem placeCode = CityDataHolder.INSTANCE.getCityByName(currentCityName, this);
        if (placeCode != null) {
            tv_city.setText(placeCode.getShortName());
            cityCode = placeCode.getCode();
        }
    }

    /**
     * An empty list hides the whole open-position section, but the adapter is still set.
     */
    private void initPositionList() {
        initOpenPositions();
        if (openPositions.isEmpty()) {
            findViewById(R.id.ll_position).setVisibility(View.GONE);
        }
        position_tags.setAdapter(new TagAdapter<PositionShortInfo>(openPositions) {
            @Override
            public View getView(FlowLayout parent, int position, PositionShortInfo info) {
                View tag = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_position_item, position_tags, false);
                TextView tv_name = (TextView) tag.findViewById(R.id.tv_name);
                TextView tv_city = (TextView) tag.findViewById(R.id.tv_city);
                TextView tv_salary = (TextView) tag.findViewById(R.id.tv_salary);
                tv_name.setText(info.getPositionName());
                tv_city.setText(info.getCity());
                tv_salary.setText(CommonUtil.getSalaryAndMonth(info.getSalaryDown(), info.getSalaryUp(), info.getSalaryMonth()));
                return tag;
            }
        });
        // A position tag sets both the position type and the target id directly from the tapped
        // position instead of matching the text.
        position_tags.setOnTagClickListener((view, position, parent) -> {
            PositionShortInfo info = openPositions.get(position);
            String positionName = info.getPositionName();
            actv_msg.setText(positionName);
            actv_msg.setSelection(actv_msg.getText().toString().trim().length());
            performSearchByPosition(info);
            return true;
        });
    }

    private void initOpenPositions() {
        openPositions = RecruiterData.INSTANCE.getOpenPositions();
    }

    /**
     * The background step only returns the current cache. The adapter and layout manager are
     * attached in onPostExecute on the UI thread, and mAdapter is assigned there.
     */
    private void initRecycleView() {
        new AsyncTask<String, Integer, List<UserSummaryInfo>>() {
            @Override
            public List<UserSummaryInfo> doInBackground(String... params) {
                return cache;
            }

            @Override
            public void onPostExecute(List<UserSummaryInfo> data) {
                // The adapter is built with the current box text and targetPositionId, the same
                // values refreshSearchResult hands to refresh later.
                mAdapter = new FindUserSimpleAdapter(UserSearchActivity.this, data, actv_msg.getText().toString(), targetPositionId);
                rv_content.setAdapter(mAdapter);
                rv_content.setLayoutManager(new LinearLayoutManager(UserSearchActivity.this, LinearLayoutManager.VERTICAL, false));
                super.onPostExecute(data);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    //搜索动作
    private void performSearch() {
        // The refresh fetch is delayed by a second, so the state changes below and any fields set
        // by the caller just after this returns are in place before the request is built.
        refresh();
        ll_dynamic.setVisibility(View.VISIBLE);
        ll_history.setVisibility(View.GONE);
        // The keyboard is hidden using the search box's window token, so the result list is not
        // covered.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(actv_msg.getWindowToken(), 0);
        // The raw, untrimmed box text is saved as a history entry, and it is saved even when it
        // matches no position.
        SharedPreUtil.saveSearchHistory(getApplicationContext(), actv_msg.getText().toString(), SearchType.USER);
    }

    /**
     * The position type is updated from the matched open position before searching. With no match,
     * the last searchPositionType is sent again.
     */
    private void performSearchByKey() {
        refreshTargetPositionByKey(true);
        performSearch();
    }

    /**
     * targetPositionId is set after performSearch returns. This still works because the fetch runs
     * from a one-second delayed post on the UI thread, after this loop has finished.
     */
    private void performSearchByType(int typeId) {
        this.searchPositionType = typeId;
        performSearch();
        // The first open position of the chosen type becomes the target. Without one, the text
        // match is tried, but only if no target is set yet, and with false so the chosen type is
        // not overwritten.
        for (PositionShortInfo tag : openPositions) {
            if (typeId == tag.getPositionType()) {
                this.targetPositionId = tag.getId();
                return;
            }
        }
        if (targetPositionId == 0) {
            refreshTargetPositionByKey(false);
        }
    }

    /**
     * Both fields are set before performSearch so the delayed request and the adapter refresh use
     * this position.
     */
    private void performSearchByPosition(PositionShortInfo info) {
        this.searchPositionType = info.getPositionType();
        this.targetPositionId = info.getId();
        performSearch();
    }

    /**
     * The spinner is shown as soon as the layout is ready. A second later the fetch starts on a
     * worker thread and the spinner is cleared.
     */
    private void refresh() {
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            handler.postDelayed(() -> {
                refreshSearchResult(swipeRefreshLayout);
                swipeRefreshLayout.setRefreshing(false);
            }, 1000);
        });
    }

    /**
     * The no-more text sits in a custom footer view, and the callback below maps each footer event
     * from the list to its own state value on that view.
     */
    private void initViewFoot() {
        View foot = getLayoutInflater().inflate(R.layout.view_foot_no_more, null);
        TextView tv_prefix = foot.findViewById(R.id.tv_prefix);
        tv_prefix.setText("没有更多人才了～");
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                ((MyLoadingMoreFooter) view).setState(MyLoadingMoreFooter.STATE_LOADING);
            }

            @Override
            public void onLoadMoreComplete(View view) {
                ((MyLoadingMoreFooter) view).setState(MyLoadingMoreFooter.STATE_COMPLETE);
            }

            @Override
            public void onSetNoMore(View view, boolean noMore) {
                // setNoMore(false) leaves the footer as it is; only setNoMore(true), as used by
                // setFoot, switches it.
                if (noMore) {
                    ((MyLoadingMoreFooter) view).setState(MyLoadingMoreFooter.STATE_NO_MORE);
                }
            }
        };
        // The callback receives the view registered here, which is why the casts to
        // MyLoadingMoreFooter above hold.
        rv_content.setFootView(new MyLoadingMoreFooter(this, foot), loadMoreListener);
    }
}
