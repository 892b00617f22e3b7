/*
 * Runs a search screen where the user types a keyword and gets either positions or companies,
 * switching between the two with tabs above two paged result lists. A search starts in refresh,
 * which shows the spinner and after a delay calls refreshSearchResult on a network pool thread.
 * That call dispatches through getSearchData to getJobSearchData or getCompanySearchData, which
 * build a request from the keyword, city, area selection and cached filters, then post the results
 * back to the adapters on the UI thread. Load-more reuses the shared pagination field to pick the
 * next page. Keyword suggestions are fetched while typing, and history tags are stored per search
 * type. City, area and filter screens return through onActivityResult, and each accepted result
 * triggers a fresh search.
 */
package com.example.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.adapter.CompanySimpleAdapter;
import com.example.android.adapter.JobSimpleAdapter;
import com.example.android.adapter.KeywordAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.android.view.MyLoadingMoreFooter;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.ElasticSearchApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.data.holder.CityAreaDataHolder;
import com.hyphenate.common.data.holder.CityDataHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.Pagination;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.city.AreaSelections;
import com.hyphenate.common.model.company.CompanySearchRequest;
import com.hyphenate.common.model.company.CompanySummaryData;
import com.hyphenate.common.model.company.CompanySummaryInfo;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.model.position.PositionRequest;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.utils.SearchType;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import com.dpizarro.autolabel.library.Label;
import app.ui.appbar.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * View fields are bound in onCreate before initSearchHistory and initViews run, and both of those
 * methods depend on that order.
 */
public class JobCompanySearchActivity extends EpinBaseActivity {
    public static final String TAG = "JobCompanySearch";
    public AutoLabelUI history_tags;
    /**
     * First-page position results. It starts as an empty list that initPositionView hands to the
     * adapter, and refreshSearchResult replaces it on every new search; later pages are appended
     * to the adapter only.
     */
    public List<PositionSummaryInfo> positionCache = new ArrayList<>();
    /**
     * First-page company results, handled the same way as positionCache: initCompanyView installs
     * it and refreshSearchResult replaces it.
     */
    public List<CompanySummaryInfo> companyCache = new ArrayList<>();
    public CompanySimpleAdapter mCompanyAdapter;
    public JobSimpleAdapter mJobAdapter;
    public AutoCompleteTextView actv_msg;
    public LinearLayout ll_history;
    public ImageView iv_cancel;
    public RelativeLayout rl_position;
    public RelativeLayout rl_company;
    public XRecyclerView rv_position;
    public XRecyclerView rv_company;
    public LinearLayout ll_dynamic;
    public LinearLayout ll_empty_position;
    public LinearLayout ll_empty_company;
    /**
     * Paging info from the last successful response of either search type, so job and company
     * load-more share it. While it is null the next load-more asks for page 0.
     */
    public Pagination pagination;
    /**
     * Null means no area restriction. Type 0 selects a district and business areas by index; any
     * other type selects a distance around an address. It is set from the area screen's result and
     * cleared when the city changes.
     */
    public AreaSelections areaSelections;
    /**
     * Overwritten in initViews from the launching intent and by the two tab click handlers.
     */
    public SearchType searchType = SearchType.JOB;
    /**
     * City code as a string. Company requests parse it with Integer.valueOf, so it must hold
     * digits there; job requests send it unchanged.
     */
    public String cityCode;
    public TextView tv_city;
    public TextView tv_location;
    public TextView tv_cancel;

    /**
     * Created with the activity on the main thread, so its delayed posts run on the UI thread.
     */
    public Handler handler = new Handler();
    public SwipeRefreshLayout swipeRefreshLayoutPosition;
    public SwipeRefreshLayout swipeRefreshLayoutCompany;
    public TextView tv_filter;
    public TextView tv_search_position;
    public TextView tv_search_company;
    public ImageView iv_clear_history;
    // When false, the next text change skips the keyword suggestions
    public boolean pop = true;
    /**
     * Suggestion list shown under the search box while text is being typed; it is fed by
     * keywordAdapter.
     */
    public ListView lv_keyword;
    public KeywordAdapter keywordAdapter;

    /**
     * Filter counts kept separately per search type, so switching tabs restores the right filter
     * label and passes the right count to the filter screen.
     */
    public int companyFilterCount;
    public int jobFilterCount;

    public JobCompanySearchActivity() {
        areaSelections = null;
    }

    /**
     * Loads the next company page. With no pagination yet it requests page 0; otherwise it
     * requests page + 1, unless the last page is already loaded, in which case the list is marked
     * as having no more items.
     */
    private void addCompanySearchResultForPages() {
        int page = 0;
        if (pagination != null) {
            // Example: with pageCount 3 and page 2, 2 >= 2, so nothing is fetched; with page 0 it
            // continues and requests page 1.
            if (pagination.getPage() >= pagination.getPageCount() - 1) {
                // Writes a fixed message to standard output before the no-more marking.
                System.out.println("\u5168\u90e8\u52a0\u8f7d\u5b8c\u6210");
                setFoot(rv_company);
                return;
            }
            page = pagination.getPage() + 1;
        }
        final int p = page;
        // The network call runs on the pool thread; the adapter update and the end of the
        // load-more spinner are posted back to the UI thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            mCompanyAdapter = (CompanySimpleAdapter) rv_company.getAdapter();
            List<CompanySummaryInfo> companySearchData = getCompanySearchData(p);
            runOnUiThread(() -> {
                // addData appends the page to the existing rows instead of replacing them. On
                // failure it appends the empty list, so the rows stay as they were.
                mCompanyAdapter.addData(companySearchData);
                rv_company.loadMoreComplete();
            });
        });
    }

    /**
     * Copies the industry, scale and financing selections from the company search filter cache
     * into the request; getFilter converts each cache into the request value.
     */
    private void addFilterInCompanySearchRequest(CompanySearchRequest companySearchRequest) {
        companySearchRequest.setIndustryId(CommonFilterCache
                .getFilter(
                        CommonFilterCache
                                .getSearchCompanyCacheInstance()
                                .getIndustryFilterCache()));

        companySearchRequest
                .setCompanyScale(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchCompanyCacheInstance()
                                        .getCompanyScaleCache()));

        companySearchRequest
                .setFinancing(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchCompanyCacheInstance()
                                        .getCompanyStageCache()));
    }

    /**
     * Copies seven job filter selections from the job search filter cache into the request. Work
     * nature is read with getFilterValue, while the others use getFilter.
     */
    private void addFilterInJobSearchRequest(PositionRequest positionRequest) {
        positionRequest
                .setEducation(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchJobCacheInstance()
                                        .getEduFilterCache()));

        positionRequest
                .setWorkExperience(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchJobCacheInstance()
                                        .getExpFilterCache()));

        positionRequest
                .setIndustry(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchJobCacheInstance()
                                        .getIndustryFilterCache()));

        positionRequest
                .setCompanyScale(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchJobCacheInstance().
                                        getCompanyScaleCache()));

        positionRequest
                .setFinancing(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchJobCacheInstance()
                                        .getCompanyStageCache()));

        positionRequest
                .setSalary(CommonFilterCache
                        .getFilter(
                                CommonFilterCache
                                        .getSearchJobCacheInstance()
                                        .getSalaryFilterCache()));

        positionRequest
                .setWorkNature(CommonFilterCache
                        .getFilterValue(
                                CommonFilterCache.
                                        getSearchJobCacheInstance()
                                        .getNatureFilterCache()));
    }

    /**
     * Job-list counterpart of addCompanySearchResultForPages, with the same next-page rule and the
     * same shared pagination field.
     */
    private void addJobSearchResultForPages() {
        int page = 0;
        if (pagination != null) {
            if (pagination.getPage() >= pagination.getPageCount() - 1) {
                System.out.println("\u5168\u90e8\u52a0\u8f7d\u5b8c\u6210");
                setFoot(rv_position);
                return;
            }
            page = pagination.getPage() + 1;
        }
        final int p = page;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            mJobAdapter = (JobSimpleAdapter) rv_position.getAdapter();
            List<PositionSummaryInfo> jobSearchData = getJobSearchData(p);
            runOnUiThread(() -> {
                mJobAdapter.addData(jobSearchData);
                rv_position.loadMoreComplete();
            });
        });
    }

    /**
     * Runs on a pool thread and blocks on the company search call. It returns the page's
     * companies, or an empty list when the click/network check fails or the response is not code
     * 200.
     */
    private List<CompanySummaryInfo> getCompanySearchData(int page) {
        // When the check fails it returns before any request is sent, so pagination and the list's
        // load-more state stay unchanged.
        if (!Utility.isValidClickWithNetWorkCheck(JobCompanySearchActivity.this, this)) {
            return new ArrayList<>();
        }
        RequestInfo<CompanySearchRequest> requestInfo = new RequestInfo<CompanySearchRequest>();
        requestInfo.setToken(UserData.INSTANCE.getToken());
        CompanySearchRequest requestBody = new CompanySearchRequest();
        requestBody.setPage(page);
        // Integer.valueOf throws NumberFormatException if cityCode is not a decimal number.
        requestBody.setCityId(Integer.valueOf(cityCode));
        requestBody.setKey(actv_msg.getText().toString().trim());
        if (areaSelections != null) {
            // Area tree for the city. Element 0's children are the districts, indexed by
            // selectedArea. In each district, child 0 supplies the area id and the children are
            // addressed by the business-area indices.
            List<GenericType> objects = (List<GenericType>) CityAreaDataHolder.getInstance(cityCode).getData(this);
            // When type is 0 but the tree is null, neither branch runs and no area parameters are
            // sent.
            if (areaSelections.getType() == 0 && objects != null) {
                GenericType currentSelectDistrict =
                        (GenericType) objects.get(0).getChild().get(areaSelections.getSelectedArea());
                requestBody.setAreaId(((GenericType) currentSelectDistrict.getChild().get(0)).getId());
                Set<Integer> selectedBusinessArea = areaSelections.getSelectedBusinessArea();
                // Business-area ids are joined with commas and the trailing comma is cut off.
                // Example: indices {2, 5} whose children have ids 31 and 47 build "31,47," and
                // send "31,47". An empty set sends no business area.
                StringBuilder sb = new StringBuilder();
                if (selectedBusinessArea != null) {
                    for (Integer integer : selectedBusinessArea) {
                        GenericType businessArea = (GenericType) currentSelectDistrict.getChild().get(integer);
                        sb.append(businessArea.getId()).append(",");
                    }
                    if (!sb.toString().isEmpty()) {
                        String s = sb.substring(0, sb.length() - 1);
                        requestBody.setBusinessArea(s);
                    }
                }
            } else if (areaSelections.getType() != 0) {
                String distance = areaSelections.getDistance();
                // One fixed label maps to "0"; any other label has "km" removed, so "5km" becomes
                // "5". Coordinates are added only when an address is present.
                requestBody.setDistance(distance.equals("\u4e0d\u9650") ? "0" : distance.replace("km", ""));
                if (areaSelections.getAddress() != null) {
                    requestBody.setLatitude(areaSelections.getAddress().getLatitude());
                    requestBody.setLongitude(areaSelections.getAddress().getLongitude());
                }
            }
        }
        addFilterInCompanySearchRequest(requestBody);
        requestInfo.setRequestBody(requestBody);
        ResponseBody<CompanySummaryData> res = CompanyApiImpl.getInstance().postCompanySearch(requestInfo);
        // Only code 200 counts as success; anything else, including a null response, takes the
        // error branch.
        if (res != null && res.getCode() == 200) {
            pagination = res.getData().getPagination();
            // A first-page success turns load-more back on, because an earlier failure turns it
            // off.
            if (page == 0) {
                runOnUiThread(() -> rv_company.setLoadingMoreEnabled(true));
            }
            // A single-page result reached at page 0 is marked as having no more items at once, so
            // the footer shows the end instead of waiting for a scroll.
            if (pagination.getPageCount() == 1 && pagination.getPage() == 0) {
                runOnUiThread(() -> setFoot(rv_company));
            }
            return res.getData().getCompanyLists();
        } else {
            // Failure turns off load-more and shows the server's error message on the UI thread.
            runOnUiThread(() -> {
                rv_company.setLoadingMoreEnabled(false);
                Utility.showErrorMsgByResponse(res, JobCompanySearchActivity.this);
            });
            return new ArrayList<>();
        }
    }

    /**
     * Same flow as getCompanySearchData for positions. The city code is sent as a string, and the
     * area tree is fetched once for the null check and again for the lookup.
     */
    private List<PositionSummaryInfo> getJobSearchData(int page) {
        if (!Utility.isValidClickWithNetWorkCheck(JobCompanySearchActivity.this, this)) {
            return new ArrayList<>();
        }
        RequestInfo<PositionRequest> requestInfo = new RequestInfo<>();
        requestInfo.setToken(UserData.INSTANCE.getToken());
        PositionRequest requestBody = new PositionRequest();
        requestBody.setPage(page);
        requestBody.setCityId(cityCode);
        requestBody.setKey(actv_msg.getText().toString().trim());

        if (areaSelections != null) {
            if (areaSelections.getType() == 0 && CityAreaDataHolder.getInstance(cityCode).getData(this) != null) {
                GenericType currentSelectDistrict =
                        (GenericType) ((GenericType) CityAreaDataHolder.getInstance(cityCode).getData(this).get(0)).getChild().get(areaSelections.getSelectedArea());
                requestBody.setAreaId(((GenericType) currentSelectDistrict.getChild().get(0)).getId());
                Set<Integer> selectedBusinessArea = areaSelections.getSelectedBusinessArea();
                StringBuilder sb = new StringBuilder();
                if (selectedBusinessArea != null) {
                    for (Integer integer : selectedBusinessArea) {
                        GenericType businessArea = (GenericType) currentSelectDistrict.getChild().get(integer);
                        sb.append(businessArea.getId()).append(",");
                    }
                    // Same comma-joining as the company request, for example "31,47," sent as
                    // "31,47".
                    if (!sb.toString().isEmpty()) {
                        String s = sb.substring(0, sb.length() - 1);
                        requestBody.setBusinessArea(s);
                    }
                }
            } else if (areaSelections.getType() != 0) {
                String distance = areaSelections.getDistance();
                requestBody.setDistance(distance.equals("\u4e0d\u9650") ? "0" : distance.replace("km", ""));
                if (areaSelections.getAddress() != null) {
                    requestBody.setLatitude(areaSelections.getAddress().getLatitude());
                    requestBody.setLongitude(areaSelections.getAddress().getLongitude());
                }
            }
        }
        addFilterInJobSearchRequest(requestBody);
        requestInfo.setRequestBody(requestBody);
        ResponseBody<PositionSummaryData> res = PositionApiImpl.getInstance().getPositionSearchResult(requestInfo);
        if (res != null && res.getCode() == 200) {
            pagination = res.getData().getPagination();
            if (page == 0) {
                runOnUiThread(() -> rv_position.setLoadingMoreEnabled(true));
            }
            if (pagination.getPageCount() == 1 && pagination.getPage() == 0) {
                runOnUiThread(() -> setFoot(rv_position));
            }
            return res.getData().getPositionLists();
        } else {
            runOnUiThread(() -> {
                rv_position.setLoadingMoreEnabled(false);
                Utility.showErrorMsgByResponse(res, JobCompanySearchActivity.this);
            });
            return new ArrayList<>();
        }

    }

    /**
     * Always asks for page 0 of the current searchType. The list is cast unchecked to the caller's
     * element type, so the caller must assign it to a list of the matching type.
     */
    private <T> List<T> getSearchData() {
        switch (searchType) {
            case JOB: {
                return (List<T>) getJobSearchData(0);
            }
            case COMPANY: {
                return (List<T>) getCompanySearchData(0);
            }
        }
        return null;
    }

    /**
     * The background step only hands back companyCache. Creating the adapter and layout manager
     * happens in onPostExecute on the UI thread, so mCompanyAdapter is assigned asynchronously
     * after initViews.
     */
    private void initCompanyView() {
        new AsyncTask<String, Integer, List<CompanySummaryInfo>>() {
            @Override
            public List<CompanySummaryInfo> doInBackground(String... strings) {
                return companyCache;
            }

            @Override
            public void onPostExecute(List<CompanySummaryInfo> positions) {
                mCompanyAdapter = new CompanySimpleAdapter(JobCompanySearchActivity.this, positions);
                rv_company.setAdapter(mCompanyAdapter);
                rv_company.setLayoutManager(new LinearLayoutManager(JobCompanySearchActivity.this, LinearLayoutManager.VERTICAL, false));
                super.onPostExecute(positions);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Positions counterpart of initCompanyView; it assigns mJobAdapter once the task completes on
     * the UI thread.
     */
    private void initPositionView() {
        new AsyncTask<String, Integer, List<PositionSummaryInfo>>() {
            @Override
            public List<PositionSummaryInfo> doInBackground(String... strings) {
                return positionCache;
            }

            @Override
            public void onPostExecute(List<PositionSummaryInfo> positions) {
                mJobAdapter = new JobSimpleAdapter(JobCompanySearchActivity.this, positions);
                rv_position.setAdapter(mJobAdapter);
                rv_position.setLayoutManager(new LinearLayoutManager(JobCompanySearchActivity.this, LinearLayoutManager.VERTICAL, false));
                super.onPostExecute(positions);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the history tags, then makes each tag run a search for its text. The click is ignored
     * when Utility.isValidClick rejects it.
     */
    private void initSearchHistory() {
        refreshSearchHistoryContent();
        history_tags.setOnLabelClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Label lv = (Label) v;
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(actv_msg.getWindowToken(), 0);
            // Makes the onTextChanged call fired by the setText below skip the suggestion lookup;
            // that call resets the flag to true.
            pop = false;
            actv_msg.setText(lv.getText());
            // Places the cursor after the trimmed text.
            actv_msg.setSelection(actv_msg.getText().toString().trim().length());
            iv_cancel.setVisibility(View.VISIBLE);
            performSearch();
            // Re-saves the keyword under the current search type after the search has been
            // scheduled.
            SharedPreUtil.saveSearchHistory(getApplicationContext(), actv_msg.getText().toString(), searchType);
        });
    }

    /**
     * Replaces the list's footer with an inflated no-more view whose prefix shows the given text.
     * The listener maps load-more events to the footer's states.
     */
    private void initViewFoot(XRecyclerView v, String noMoreInfo) {
        View footView = getLayoutInflater().inflate(R.layout.view_foot_no_more, null);
        TextView tvPrefix = (TextView) footView.findViewById(R.id.tv_prefix);
        tvPrefix.setText(noMoreInfo);
        v.setFootView(new MyLoadingMoreFooter(this, footView), new LoadMoreListener() {
            @Override
            public void onLoadMoreComplete(View view) {
                ((MyLoadingMoreFooter) view).setState(MyLoadingMoreFooter.STATE_COMPLETE);
            }

            @Override
            public void onLoadingMore(View view) {
                ((MyLoadingMoreFooter) view).setState(MyLoadingMoreFooter.STATE_LOADING);
            }

            @Override
            public void onSetNoMore(View view, boolean isNoMore) {
                // Clearing "no more" leaves the footer in its current state; only true switches it
                // to the no-more state.
                if (!isNoMore) {
                    return;
                }
                ((MyLoadingMoreFooter) view).setState(MyLoadingMoreFooter.STATE_NO_MORE);
            }
        });
    }

    /**
     * The "searchType" extra defaults to 1. Values above 1 select COMPANY and all others select
     * JOB, so 2 opens the company tab and 1 or 0 opens the job tab.
     */
    private void initViews() {
        Intent intent = getIntent();
        int searchIntExtra = intent.getIntExtra("searchType", 1);
        // City name and cityCode both come from the user's current city code, so the labels and
        // requests start on the same city.
        String cityName = CityDataHolder.INSTANCE.getCityShortNameByCode(UserData.INSTANCE.getCurrentCityCode(), this);
        searchType = searchIntExtra > 1 ? SearchType.COMPANY : SearchType.JOB;
        tv_city.setText(cityName);
        tv_location.setText(cityName);
        cityCode = UserData.INSTANCE.getCurrentCityCode();
        // The recycler's own pull-to-refresh is off, which leaves its empty onRefresh callbacks
        // unused; SwipeRefreshLayout handles refresh instead.
        rv_position.setPullRefreshEnabled(false);
        rv_position.setEmptyView(ll_empty_position);
        rv_company.setPullRefreshEnabled(false);
        rv_company.setEmptyView(ll_empty_company);

        // Each list gets its own fixed end-of-list text.
        initViewFoot(rv_position, "\u6ca1\u6709\u66f4\u591a\u804c\u4f4d\u4e86");
        initViewFoot(rv_company, "\u6ca1\u6709\u66f4\u591a\u516c\u53f8\u4e86");
        initPositionView();
        // A swipe reloads page 0 after a 1000 ms delay on the UI handler, which then moves to the
        // pool thread.
        swipeRefreshLayoutPosition.setOnRefreshListener(() -> {
            handler.postDelayed(() -> {
                this.refreshSearchResult(swipeRefreshLayoutPosition);
            }, 1000);
        });
        swipeRefreshLayoutCompany.setOnRefreshListener(() -> {
            handler.postDelayed(() -> {
                this.refreshSearchResult(swipeRefreshLayoutCompany);
            }, 1000);
        });
        rv_position.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more waits 300 ms before fetching the next page.
                handler.postDelayed(() -> {
                    addJobSearchResultForPages();
                }, 300);
            }
        });
        initCompanyView();
        rv_company.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(() -> {
                    addCompanySearchResultForPages();
                }, 300);
            }
        });
        // Only the list for the starting search type stays visible.
        switch (searchType) {
            case JOB: {
                rl_company.setVisibility(View.GONE);
                break;
            }
            case COMPANY: {
                rl_position.setVisibility(View.GONE);
                break;
            }
        }

    }

    /**
     * Starts a refresh, bolds the active tab, and swaps the history panel for the results panel.
     */
    private void performSearch() {
        refresh();
        switch (searchType) {
            case JOB: {
                tv_search_position.setTypeface(Typeface.DEFAULT_BOLD);
                tv_search_company.setTypeface(Typeface.DEFAULT);
                break;
            }
            case COMPANY: {
                tv_search_company.setTypeface(Typeface.DEFAULT_BOLD);
                tv_search_position.setTypeface(Typeface.DEFAULT);
                break;
            }
        }
        ll_dynamic.setVisibility(View.VISIBLE);
        ll_history.setVisibility(View.GONE);

    }

    /**
     * Picks the swipe layout of the current type. When that layout is already refreshing it
     * returns, so repeated triggers during a load are dropped.
     */
    private void refresh() {
        SwipeRefreshLayout layout = null;
        if (searchType == SearchType.JOB) {
            layout = swipeRefreshLayoutPosition;
        } else {
            layout = swipeRefreshLayoutCompany;
        }
        if (layout.isRefreshing()) {
            return;
        }
        // A new first page: load-more is armed again after an earlier one-page result set "no more".
        (searchType == SearchType.JOB ? rv_position : rv_company).setNoMore(false);
        SwipeRefreshLayout finalLayout = layout;
        // Posting to the layout sets the spinner after any pending layout pass. The fetch itself
        // starts 1000 ms later.
        layout.post(() -> {
            finalLayout.setRefreshing(true);
            handler.postDelayed(() -> {
                this.refreshSearchResult(finalLayout);
            }, 1000);
        });
    }

    /**
     * Rebuilds the tags from the stored history of the current search type. The whole history
     * panel is hidden when that history is empty.
     */
    private void refreshSearchHistoryContent() {
        history_tags.clear();
        List<String> searchHistory = SharedPreUtil.getSearchHistory(getApplicationContext(), searchType);
        if (!searchHistory.isEmpty()) {
            for (String key : searchHistory) {
                history_tags.addLabel(key);
            }
            ll_history.setVisibility(View.VISIBLE);
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }

    /**
     * Reads searchType on the pool thread when the task runs, fetches page 0, and replaces the
     * cache. It then hands the list to the adapter and stops the spinner of the given layout on
     * the UI thread.
     */
    private void refreshSearchResult(SwipeRefreshLayout layout) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                    switch (searchType) {
                        case JOB: {
                            // getSearchData's unchecked cast resolves here to the position element
                            // type; the company case below resolves to companies.
                            positionCache = this.getSearchData();
                            runOnUiThread(() -> {
                                mJobAdapter.setmDatas(positionCache);
                                layout.setRefreshing(false);
                            });
                            break;
                        }
                        case COMPANY: {
                            companyCache = getSearchData();
                            runOnUiThread(() -> {
                                mCompanyAdapter.setmDatas(companyCache);
                                layout.setRefreshing(false);
                            });
                            break;
                        }
                    }
                }
        );
    }

    /**
     * Zero shows the plain label in grey with a grey arrow. Any other number appends a separator
     * and the count in green with a green arrow, so 3 ends the label with the digit 3.
     */
    private void setFilterNumber(int number) {
        Drawable rightArrow;
        if (number == 0) {
            tv_filter.setText("\u7b5b\u9009");
            tv_filter.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
            tv_filter.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
            rightArrow = getDrawable(R.mipmap.triangle_gray);
        } else {
            tv_filter.setText("\u7b5b\u9009\u00b7" + number);
            tv_filter.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
            tv_filter.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightGreen));
            rightArrow = getDrawable(R.mipmap.triangle_green);
        }
        // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
        // first or the arrow would not show.
        rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
        tv_filter.setCompoundDrawables(null, null, rightArrow, null);
    }

    /**
     * Marks the list as exhausted; the footer listener from initViewFoot then shows the no-more
     * state.
     */
    private void setFoot(XRecyclerView v) {
        v.setNoMore(true);
    }

    /**
     * On ACTION_DOWN it hides the keyboard when the touch falls outside the focused EditText, then
     * dispatches normally. Other actions go to the window first and fall back to onTouchEvent,
     * matching Activity's default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle in window
     * coordinates. Example: a 300x60 field at (40, 200) gives false for a touch at (50, 230) and
     * true for (50, 300). The comparisons are strict, so a touch exactly on an edge counts as
     * outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, and only RESULT_OK is handled below.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case RESULT_OK: {
                int filterCount;
                String title;
                switch (requestCode) {
                    // City picker result. Picking the city already shown returns without a search.
                    // A different name clears the area selection and resets the location label to
                    // the city name in grey.
                    case 100: {
                        String cityName = data.getStringExtra("name");
                        if (!TextUtils.isEmpty(cityName)) {
                            if (cityName.equals(tv_city.getText().toString())) {
                                return;
                            } else {
                                areaSelections = null;
                                tv_city.setText(cityName);
                                tv_location.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                                tv_location.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
                                tv_location.setText(cityName);
                            }

                        }
                        // The code is updated even when no name came back, and a search always
                        // follows.
                        String cityCode = data.getStringExtra("cityCode");
                        if (!TextUtils.isEmpty(cityCode)) {
                            this.cityCode = cityCode;
                        }
                        refresh();
                        break;
                    }
                    // Area screen result, used only when a title is present. A null selection
                    // means no area restriction and restores the grey style.
                    case 1: {
                        title = data.getStringExtra("title");
                        if (title != null) {
                            tv_location.setText(title);
                            areaSelections = ((AreaSelections) data.getSerializableExtra("selected"));
                            if (areaSelections != null) {
                                tv_location.setTextColor(getResources().getColor(R.color.colorMidGreen));
                                tv_location.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightGreen));
                            } else {
                                tv_location.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                                tv_location.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightGrey));
                            }
                            // The area screen may also switch city, so the city label is rebuilt
                            // from the possibly new code.
                            String cityCode = data.getStringExtra("cityCode");
                            if (!TextUtils.isEmpty(cityCode)) {
                                this.cityCode = cityCode;
                            }
                            String cityName = CityDataHolder.INSTANCE.getCityShortNameByCode(this.cityCode, this);
                            tv_city.setText(cityName);
                            refresh();
                            break;
                        }
                        // Without a title the result is handled like a filter result
                    }
                    // Filter screen result. A missing count reads as 0. The count is stored for
                    // the current search type and then a new search runs.
                    case 2: {
                        filterCount = data.getIntExtra("selectedCount", 0);
                        setFilterNumber(filterCount);
                        if (searchType == SearchType.COMPANY) {
                            companyFilterCount = filterCount;
                        } else {
                            jobFilterCount = filterCount;
                        }
                        refresh();
                        break;
                    }
                }
                break;
            }

        }

    }

    /**
     * Opens the city picker with the current code. Request code 100 matches the branch in
     * onActivityResult.
     */
    public void onCityChange(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        Intent intent = new Intent(this, CityActivity.class);
        intent.putExtra("cityCode", cityCode);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited isResuming flag is set, the whole view setup below is skipped.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_user_job_company_search);
        tv_city = findViewById(R.id.tv_city);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_filter = findViewById(R.id.tv_filter);
        tv_search_position = findViewById(R.id.tv_search_position);
        tv_search_company = findViewById(R.id.tv_search_company);
        tv_location = findViewById(R.id.tv_location);
        iv_cancel = findViewById(R.id.iv_cancel);
        history_tags = findViewById(R.id.history_tags);
        rl_position = findViewById(R.id.rl_position);
        rl_company = findViewById(R.id.rl_company);
        iv_clear_history = findViewById(R.id.iv_clear_history);
        rv_position = findViewById(R.id.rv_position);
        rv_company = findViewById(R.id.rv_company);
        ll_dynamic = findViewById(R.id.ll_dynamic);
        ll_history = findViewById(R.id.ll_history);
        lv_keyword = findViewById(R.id.lv_keyword);
        swipeRefreshLayoutPosition = findViewById(R.id.position_swipe_refresh_layout);
        swipeRefreshLayoutCompany = findViewById(R.id.company_swipe_refresh_layout);
        swipeRefreshLayoutPosition.setColorSchemeColors(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen), getResources().getColor(com.hyphenate.easeui.R.color.colorBottom), getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));
        swipeRefreshLayoutCompany.setColorSchemeColors(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen), getResources().getColor(com.hyphenate.easeui.R.color.colorBottom), getResources().getColor(com.hyphenate.easeui.R.color.colorAccent));

        ll_empty_position = findViewById(R.id.ll_empty_position);
        ll_empty_company = findViewById(R.id.ll_empty_company);
        actv_msg = findViewById(R.id.actv_msg);
        // Focuses the search box and opens the keyboard as soon as the screen appears.
        actv_msg.requestFocus();
        Utility.showSoftBoard(JobCompanySearchActivity.this);
        // Both init calls need the views bound above; initViews also sets searchType, which the
        // listeners below read.
        initSearchHistory();
        initViews();
        tv_cancel.setOnClickListener(v -> finish());
        // Clearing the text fires onTextChanged with empty input, which brings the history panel
        // back.
        iv_cancel.setOnClickListener(v -> actv_msg.setText(""));
        // Clears only the current type's history, then redraws the tags.
        iv_clear_history.setOnClickListener(v -> {
            SharedPreUtil.clearSearchHistory(getApplicationContext(), searchType);
            refreshSearchHistoryContent();
        });
        tv_filter.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(JobCompanySearchActivity.this)) {
                return;
            }
            // The filter screen gets the current type's count, with type 3 for companies and 2 for
            // jobs. Request code 2 matches the filter branch.
            Intent filterIntent = new Intent(JobCompanySearchActivity.this, JobCompanyFilterActivity.class);
            if (searchType == SearchType.COMPANY) {
                filterIntent.putExtra("filterCount", companyFilterCount);
                filterIntent.putExtra("type", 3);
            } else {
                filterIntent.putExtra("filterCount", jobFilterCount);
                filterIntent.putExtra("type", 2);
            }
            startActivityForResult(filterIntent, 2);
        });

        actv_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Consumes a one-shot skip set by the history tag click.
                if (!pop) {
                    pop = true;
                    return;
                }
                if (!actv_msg.getText().toString().trim().isEmpty()) {
                    iv_cancel.setVisibility(View.VISIBLE);
                    lv_keyword.setVisibility(View.VISIBLE);
                    // Suggestions are fetched on the pool thread and applied only if the box still
                    // holds the same text. Example: typing "ab" then "abc" discards a late
                    // response for "ab".
                    ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                        // The keyword is read untrimmed on the worker thread and sent with a fixed
                        // index name.
                        String keyword = actv_msg.getText().toString();
                        ResponseBody<List<KeywordResponse>> res = ElasticSearchApiImpl.getInstance().keywordSearch(keyword, "epin_keyword");
                        if (res != null && res.getCode() == 200) {
                            List<KeywordResponse> keywordList = res.getData();
                            Log.e(TAG, "\u6839\u636e" + keyword + "\u5339\u914d\u5230\u7684\u7ed3\u679c\u96c6:" + keywordList);
                            runOnUiThread(() -> {
                                if (keyword.equals(actv_msg.getText().toString())) keywordAdapter.changeData(keywordList);
                            });
                        }
                    });
                } else {
                    // Empty or blank text returns to the history view and hides the suggestions
                    // and results.
                    ll_history.setVisibility(View.VISIBLE);
                    iv_cancel.setVisibility(View.INVISIBLE);
                    ll_dynamic.setVisibility(View.GONE);
                    lv_keyword.setVisibility(View.GONE);
                    refreshSearchHistoryContent();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        actv_msg.setOnEditorActionListener((v, actionId, event) -> {
            // The search key saves the keyword, runs the search, and closes the suggestions and
            // keyboard; returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SharedPreUtil.saveSearchHistory(getApplicationContext(), actv_msg.getText().toString(), searchType);
                performSearch();
                lv_keyword.setVisibility(View.GONE);
                Utility.hideSoftBoard(JobCompanySearchActivity.this);
                return true;
            }
            return false;
        });
        keywordAdapter = new KeywordAdapter(this, new ArrayList<>());
        lv_keyword.setAdapter(keywordAdapter);
        // setText fires onTextChanged synchronously, which shows the list and starts a lookup;
        // hiding the list afterwards keeps it closed.
        lv_keyword.setOnItemClickListener((parent, view, position, id) -> {
            KeywordResponse item = (KeywordResponse) keywordAdapter.getItem(position);
            actv_msg.setText(item.getContent());
            actv_msg.setSelection(actv_msg.getText().toString().trim().length());
            lv_keyword.setVisibility(View.GONE);
            SharedPreUtil.saveSearchHistory(getApplicationContext(), actv_msg.getText().toString(), searchType);
            performSearch();
        });
        tv_search_position.setOnClickListener(v -> {
            // Clicking the active tab or a fast double click does nothing.
            if (searchType == SearchType.JOB || Utility.isFastDoubleClick()) {
                return;
            }
            this.searchType = SearchType.JOB;
            // Restores the job filter count on the label, swaps the visible list, hides the old
            // footer, and reloads page 0 for jobs.
            this.setFilterNumber(jobFilterCount);
            tv_search_position.setTypeface(Typeface.DEFAULT_BOLD);
            tv_search_company.setTypeface(Typeface.DEFAULT);
            rl_position.setVisibility(View.VISIBLE);
            rl_company.setVisibility(View.GONE);
            rv_position.getFootView().setVisibility(View.GONE);
            refresh();
        });
        tv_search_company.setOnClickListener(v -> {
            // Company tab counterpart of the job tab handler, using companyFilterCount.
            if (searchType == SearchType.COMPANY || Utility.isFastDoubleClick()) {
                return;
            }
            this.searchType = SearchType.COMPANY;
            setFilterNumber(companyFilterCount);
            tv_search_company.setTypeface(Typeface.DEFAULT_BOLD);
            tv_search_position.setTypeface(Typeface.DEFAULT);
            rl_company.setVisibility(View.VISIBLE);
            rl_position.setVisibility(View.GONE);
            rv_company.getFootView().setVisibility(View.GONE);
            refresh();
        });
    }

    @Override
    public void onDestroy() {
        // Clears the search filter caches, so the next search screen starts with no filters
        // applied.
        CommonFilterCache.clearSearchCache();
        super.onDestroy();
    }

    /**
     * Opens the area screen with the current city and selection. Request code 1 matches the area
     * branch in onActivityResult.
     */
    public void onLocationClick(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        Intent intent = new Intent(this, AreaFilterActivity.class);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("selected", areaSelections);
        startActivityForResult(intent, 1);
    }
}
