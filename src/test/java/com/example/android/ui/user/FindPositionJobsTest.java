/*
 * Runs the job seeker's find tab end to end against the live backend reached through
 * PositionApiImpl and UserApiImpl. Each test creates a recruiter with a freshly named company and
 * posts positions over the API. It then launches the app from SplashActivity as a stored-login
 * seeker and drives the screens. Finally it compares the ids the adapters hold with pages fetched
 * directly from the API using the same city, type, page, degree and keyword. The helpers share
 * state in a fixed order: recruiter() sets boss and shortName before post() or detail(), find()
 * fills seeker, and stored() needs seeker and, for recommendations, desiresId.
 */
package com.example.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Marker;
import com.example.android.fragment.Find_Fragment;
import com.example.android.ui.SplashActivity;
import com.example.android.view.MyLoadingMoreFooter;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionRequest;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SearchType;
import com.hyphenate.common.utils.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import testsupport.Accounts;
import testsupport.App;

/** The job seeker finds positions, reads one, keeps it among the favourites and shares it. */
@RunWith(RobolectricTestRunner.class)
public class FindPositionJobsTest {
    /**
     * Static, so it keeps counting across every test in this class; only its last digit goes into
     * the company name.
     */
    private static int companies;
    private LoginResponse boss;
    private LoginResponse seeker;
    /** The short name of the recruiter's company (its first four characters), which no other test uses. */
    private String shortName;
    /** The job desire the recommendations are for. */
    private int desiresId;

    /** Each test is a fresh app process: an earlier test's chat login and cached lists are gone. */
    @Before
    @After
    public void freshProcess() {
        App.freshProcess();
    }

    /** A recruiter of a new company with its one open Java position in Chengdu. */
    private void recruiter() {
        // Two digits of the microsecond clock plus the counter's last digit vary the name. For
        // example, nanoTime/1000 ending in 89 with counter 3 gives "F893找职…" and shortName "F893".
        // A clock value of 5 gives "F53找…" instead, so the first four characters may include the
        // first Chinese character.
        String company = "F" + (System.nanoTime() / 1000 % 100) + (companies++ % 10) + "找职科技有限公司";
        shortName = company.substring(0, 4);
        boss = Accounts.recruiter(App.app(), "王经理", company);
    }

    /** Another open position of the recruiter in Chengdu, asking for the given degree. */
    private void post(String name, int education) {
        // The position is posted as this recruiter, so it appears among that company's positions.
        // Its address uses the same Chengdu coordinates that the detail test checks on the map.
        RequestInfo<Position> info = new RequestInfo<>();
        info.setUuid(boss.getUuid());
        info.setToken(boss.getToken());
        info.setRequestBody(JsonUtil.getEntity("{\"positionName\":\"" + name + "\",\"positionTags\":\"Java\",\"positionType\":1101,"
                + "\"workNature\":\"全职\",\"workExperience\":1,\"education\":" + education + ",\"salaryDown\":10,\"salaryUp\":20,"
                + "\"address\":{\"areaId\":510107,\"area\":\"武侯区\",\"businessAreaId\":\"51010701\",\"latitude\":\"30.6262\",\"longitude\":\"104.0315\"}}", Position.class));
        // Checking for code 200 makes a rejected post fail the test here rather than as a
        // confusing list mismatch later.
        assertEquals(200, PositionApiImpl.getInstance().postPosition(info).getCode());
    }

    /** The job seeker (a new one unless the test made it) starts the app: MainActivity's first tab, its list loaded. */
    private Find_Fragment find() {
        // A seeker assigned earlier in the test is kept, so stored() and favourites() query with
        // the same token the app uses.
        if (seeker == null) seeker = Accounts.seeker(App.app(), "张三");
        // The login is stored before the launch so the app starts signed in as this account;
        // identity 1 is what every seeker launch in these tests passes.
        Accounts.storeLogin(App.app(), seeker, 1);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        // The fragment is looked up by its tag rather than by index.
        Find_Fragment find = (Find_Fragment) ((MainActivity) App.follow()).getSupportFragmentManager().findFragmentByTag("tab0");
        // Both conditions are needed: the adapter exists only after the first load, and waiting
        // for the refresh to end ensures mDatas holds the finished first page before callers
        // compare it.
        App.await(() -> find.mAdapter != null && !find.swipeRefreshLayout.isRefreshing());
        return find;
    }

    /** The first tab switched to the newest positions (this recruiter's come first). */
    private Find_Fragment newest() {
        // Waiting again after the click matters because tapping the tab starts a new refresh that
        // replaces the recommended list.
        Find_Fragment find = find();
        click(find.tv_newest);
        App.await(() -> !find.swipeRefreshLayout.isRefreshing());
        return find;
    }

    /** One page of the positions in Chengdu as the stand-in finds them for the seeker (recommended or newest, or searched for key). */
    private List<Integer> stored(String type, int page, String education, String key) {
        // Builds the request by hand so a test can compare the app's list with the API's answer
        // page by page. City 510100 is fixed, and a null degree or key leaves that field null.
        PositionRequest request = new PositionRequest();
        request.setCityId("510100");
        request.setType(type);
        request.setDesiresId(desiresId);
        request.setPage(page);
        request.setEducation(education);
        request.setKey(key);
        RequestInfo<PositionRequest> info = new RequestInfo<>();
        info.setToken(seeker.getToken());
        info.setRequestBody(request);
        // A null key asks for recommended or newest positions; any key goes through the search
        // endpoint instead.
        return ids((key == null ? PositionApiImpl.getInstance().getPositionRecommendResult(info)
                : PositionApiImpl.getInstance().getPositionSearchResult(info)).getData().getPositionLists());
    }

    /**
     * Keeps the server's order, because the tests compare whole lists and a reordering would fail
     * them.
     */
    private static List<Integer> ids(List<PositionSummaryInfo> positions) {
        List<Integer> ids = new ArrayList<>();
        positions.forEach(position -> ids.add(position.getPosition().getId()));
        return ids;
    }

    private List<Integer> favourites() {
        return ids(UserApiImpl.getInstance().getFavoritePositionData(seeker.getUuid(), seeker.getToken()).getData().getPositionLists());
    }

    private static void click(View view) {
        // Pausing on both sides lets work queued by the previous step finish before the click, and
        // the click's own delayed work finish before the caller checks.
        App.settle(1600);
        view.performClick();
        App.settle(1600);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View firstRow(RecyclerView list) {
        // Settling first lets the RecyclerView lay out; before layout, findViewByPosition(0) can
        // return null.
        App.settle();
        return list.getLayoutManager().findViewByPosition(0);
    }

    /** Opens the filter screen, taps its degree tags (0 is "不限", then the degrees by id) and returns its title. */
    private static JobCompanyFilterActivity filter(Find_Fragment find, int... tags) {
        // App.nextStarted() takes the intent the click started, and App.start launches it as a
        // real activity the test can drive.
        click(find.tv_filter);
        JobCompanyFilterActivity filter = App.start(App.nextStarted());
        // Tags are tapped in the given order, so filter(find, 5, 6) selects two degrees and
        // filter(find, 0) taps only the first tag.
        for (int tag : tags) click(filter.tag_degree.getChildAt(tag));
        return filter;
    }

    /** "确定": the filter screen closes, its result reaches the list, which refreshes a second later. */
    private static void save(JobCompanyFilterActivity filter, Find_Fragment find) {
        click(App.text(filter.getWindow().getDecorView(), "确定"));
        // The result is only final once the filter screen is finishing.
        App.await(filter::isFinishing);
        // Robolectric does not pass results between activities, so the filter's result code and
        // intent are delivered to the fragment's activity by hand. The filter's own intent is used
        // as the request to match.
        shadowOf(find.getActivity()).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        App.settle(1600);
        // The second wait covers the refresh that the delivered result triggers.
        App.await(() -> !find.swipeRefreshLayout.isRefreshing());
    }

    /** The detail screen of the newest position (the recruiter's own), opened from its row and loaded. */
    private JobDetailActivity detail() {
        // A new recruiter's position is the newest, so the first row on the newest tab is that
        // recruiter's position.
        recruiter();
        click(firstRow(newest().mRecyclerView));
        JobDetailActivity detail = App.start(App.nextStarted());
        App.await(() -> detail.positionDetail != null);
        App.settle(500);
        // Checking ll_content confirms the detail layout is shown once the data has arrived.
        assertEquals(View.VISIBLE, detail.ll_content.getVisibility());
        return detail;
    }

    private static int imageOf(ImageView view) {
        // Returns the resource id the drawable was inflated from, so the star's state can be
        // compared with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The chosen desire's word reads white on the green row; its recommended, then newest positions. */
    @Test
    public void browseRecommendedThenNewestPositionsForTheDesire() {
        recruiter();
        Find_Fragment find = find();
        assertEquals("Java", find.selectedJob.getText().toString());
        assertTrue(App.shows(find.selectedJob));
        // The selected desire's text must be opaque white.
        assertEquals(0xFFFFFFFF, find.selectedJob.getCurrentTextColor());
        assertEquals(App.app().getColor(R.color.colorMidGreen), ((ColorDrawable) ((View) find.hsl_desire.getParent()).getBackground()).getColor());
        for (View v : new View[]{find.iv_add, find.iv_search, find.tv_recommend, find.tv_newest, find.tv_position_search, find.tv_filter}) assertTrue(App.shows(v));
        // The desire id is read from the fragment so that stored("recommend", …) asks for the same
        // desire the app used.
        desiresId = find.selectedJobDesire.getId();
        // Page 0 of recommendations must match the API's page exactly, in the same order.
        assertEquals(stored("recommend", 0, null, null), ids(find.mAdapter.mDatas));
        click(find.tv_newest);
        App.await(() -> !find.swipeRefreshLayout.isRefreshing());
        assertEquals(stored("newest", 0, null, null), ids(find.mAdapter.mDatas));
        View row = firstRow(find.mRecyclerView);
        assertEquals(shortName, text(row, R.id.job_company_name));
        assertEquals("Java开发工程师", text(row, R.id.job_title_name));
        // The salary text joins salaryDown and salaryUp with a K, so 10 and 20 read as "10-20K".
        assertEquals("10-20K", text(row, R.id.job_title_salary));
    }

    /** Pages through the whole list, also after a filter that left one page ("no more") was taken off again. */
    @Test
    public void pagingLoadsEveryPageThenStops() {
        recruiter();
        // The seeker is created before any stored() call, because stored() needs its token.
        seeker = Accounts.seeker(App.app(), "张三");
        post("博士Java研究员", 7);
        // Fills the list past one page of 20. If page 0 already holds c positions, 21 − c more are
        // posted. For example, c = 3 posts 18, reaching at least 21 positions and so at least two
        // pages.
        for (int i = stored("newest", 0, null, null).size(); i <= 20; i++) post("Java工程师" + i, 1);
        Find_Fragment find = newest();
        // Tag 7 leaves a list that fits in one page, so the footer must already say there is no
        // more.
        save(filter(find, 7), find);
        assertEquals(stored("newest", 0, "7", null), ids(find.mAdapter.mDatas));
        assertEquals(View.VISIBLE, ((MyLoadingMoreFooter) find.mRecyclerView.getFootView()).noMoreView.getVisibility());
        // Taking the filter off reloads from page 0, and load-more must work again after the
        // earlier "no more".
        save(filter(find, 0), find);
        assertEquals(20, find.mAdapter.getItemCount());
        List<Integer> expected = new ArrayList<>();
        // Fetches pages while the previous one was full. Sizes 20, 20, 5 stop after page 2, since
        // 45 ≠ 60. An exactly full last page causes one more fetch of an empty page.
        for (int page = 0; page == 0 || expected.size() == page * 20; page++) expected.addAll(stored("newest", page, null, null));
        // Each scroll to the end triggers one load-more and waits 2 s. Capping at 10 scrolls keeps
        // a stuck list from looping forever.
        for (int scrolls = 0; find.mAdapter.getItemCount() < expected.size() && scrolls < 10; scrolls++) {
            find.mRecyclerView.smoothScrollToPosition(find.mAdapter.getItemCount());
            App.settle(2000);
        }
        assertEquals(expected, ids(find.mAdapter.mDatas));
        // One more scroll past the end must not load anything and must show the no-more footer.
        find.mRecyclerView.smoothScrollToPosition(expected.size());
        App.settle(2000);
        assertEquals(expected.size(), find.mAdapter.getItemCount());
        assertEquals(View.VISIBLE, ((MyLoadingMoreFooter) find.mRecyclerView.getFootView()).noMoreView.getVisibility());
    }

    @Test
    public void filterByDegreeNarrowsTheList() {
        recruiter();
        post("本科Java工程师", 5);
        Find_Fragment find = newest();
        // The newly posted position must lead the newest list.
        assertEquals("本科Java工程师", find.mAdapter.mDatas.get(0).getPosition().getPositionName());
        JobCompanyFilterActivity filter = filter(find, 5, 6);
        // The title counts selected degrees; tapping tag 0 clears them back to the plain title.
        assertEquals("筛选 · 2", filter.tv_title.getText().toString());
        click(filter.tag_degree.getChildAt(0));
        assertEquals("筛选", filter.tv_title.getText().toString());
        click(filter.tag_degree.getChildAt(5));
        save(filter, find);
        // The tab's label has no spaces around the dot, unlike the filter screen's title.
        assertEquals("筛选·1", find.tv_filter.getText().toString());
        assertEquals(stored("newest", 0, "5", null), ids(find.mAdapter.mDatas));
        // Beyond matching the API page, every shown position must carry the chosen degree.
        for (PositionSummaryInfo position : find.mAdapter.mDatas) assertEquals(5, position.getPosition().getEducation());
        View row = firstRow(find.mRecyclerView);
        assertEquals("本科Java工程师", text(row, R.id.job_title_name));
        assertEquals("本科", text(row, R.id.job_require_level));
    }

    /** The search and its paging: a search with one page, then one with two (load-more armed again), then one finding nothing. */
    @Test
    public void searchByKeywordWithSuggestions() {
        recruiter();
        // The recruiter's short name without its first character gives a keyword that only this
        // test's position should match.
        String single = "研究员" + shortName.substring(1);
        post(single, 1);
        // These 20 positions, together with the keyword position and the account's own position,
        // make 22 matches for the company name, so a search fills one page and spills two rows
        // onto a second page.
        for (int i = 0; i < 20; i++) post("Java工程师" + i, 1);
        Find_Fragment find = newest();
        click(find.iv_search);
        JobCompanySearchActivity search = App.start(App.nextStarted());
        search.actv_msg.setText(single);
        // Suggestions arrive asynchronously after the text changes, so the test waits for the
        // adapter to fill.
        App.await(() -> search.keywordAdapter.getCount() > 0);
        assertEquals(View.VISIBLE, search.lv_keyword.getVisibility());
        assertEquals(single, ((KeywordResponse) search.keywordAdapter.getItem(0)).getContent());
        // A fresh row view is built from the adapter, because the ListView may not have laid out
        // its child yet.
        search.lv_keyword.performItemClick(search.keywordAdapter.getView(0, null, search.lv_keyword), 0, 0);
        App.settle(1600);
        App.await(() -> !search.swipeRefreshLayoutPosition.isRefreshing());
        assertEquals(View.GONE, search.lv_keyword.getVisibility());
        assertEquals(1, search.mJobAdapter.getItemCount());
        assertEquals(single, text(firstRow(search.rv_position), R.id.job_title_name));
        // Choosing a suggestion also saves the keyword in the job search history.
        assertTrue(SharedPreUtil.getSearchHistory(App.app(), SearchType.JOB).contains(single));

        search(search, shortName);
        assertEquals(20, search.mJobAdapter.getItemCount());
        search.rv_position.smoothScrollToPosition(20);
        App.settle(2000);
        List<Integer> expected = stored("newest", 0, null, shortName);
        expected.addAll(stored("newest", 1, null, shortName));
        // Guards the setup: 20 on page 0 plus 2 on page 1.
        assertEquals(22, expected.size());
        assertEquals(expected, ids(search.mJobAdapter.mDatas));

        // A keyword that shares the company name but has a prefix no position uses must return
        // nothing and show the empty view.
        search(search, "无此职位" + shortName);
        assertEquals(0, search.mJobAdapter.getItemCount());
        assertEquals(View.VISIBLE, search.ll_empty_position.getVisibility());
        assertEquals(View.GONE, search.rv_position.getVisibility());
    }

    private static void search(JobCompanySearchActivity search, String keyword) {
        search.actv_msg.setText(keyword);
        // Fires the keyboard's search action, which the search screen handles like the search key.
        search.actv_msg.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.settle(1600);
        App.await(() -> !search.swipeRefreshLayoutPosition.isRefreshing());
    }

    @Test
    public void detailShowsThePositionAndCountsTheView() {
        JobDetailActivity detail = detail();
        assertEquals("Java开发工程师", detail.tv_title.getText().toString());
        assertEquals("负责后端服务开发", detail.tv_desc.getText().toString());
        assertTrue(detail.tv_company_name.getText().toString().startsWith(shortName));
        for (View v : new View[]{detail.ll_boss, detail.ll_company, detail.iv_share, detail.iv_report}) assertTrue(App.shows(v));
        Marker marker = detail.aMap.getMapScreenMarkers().get(0);
        // The marker is placed at the position's stored coordinates, with a tolerance of 1e-6
        // degrees.
        assertEquals(30.6262, marker.getPosition().latitude, 1e-6);
        assertEquals(104.0315, marker.getPosition().longitude, 1e-6);
        // Exactly one view is counted, because this new seeker opened a new position once.
        assertEquals(1, PositionApiImpl.getInstance().getPositionDetailById(detail.positionId, boss.getToken()).getData().getStatistics().getLookOver());
        // The recruiter's list of viewers, first page of 10, must start with this seeker.
        assertEquals(seeker.getUuid(), RecruiterApiImpl.getInstance().getPeepUserData(boss.getUuid(), boss.getToken(), 0, 10)
                .getData().getUserLists().get(0).getUuid());
    }

    @Test
    public void starFavouritesThenUnfavourites() throws InterruptedException {
        JobDetailActivity detail = detail();
        // The star starts unselected and changes its drawable with each toggle.
        assertEquals(R.mipmap.star, imageOf(detail.iv_collect_position));
        click(detail.iv_collect_position);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.star_selected, imageOf(detail.iv_collect_position));
        // The favourite is checked on the server, not only on screen.
        assertEquals(List.of(detail.positionId), favourites());
        Thread.sleep(1000); // the star takes one click a second, in real time
        click(detail.iv_collect_position);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.star, imageOf(detail.iv_collect_position));
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void favouritesListedAndLongPressUnfavourites() {
        recruiter();
        seeker = Accounts.seeker(App.app(), "张三");
        // The favourite is added through the API as a form field, so this test exercises only
        // listing and removal on screen.
        RequestInfo<okhttp3.RequestBody> info = new RequestInfo<>();
        info.setUuid(seeker.getUuid());
        info.setToken(seeker.getToken());
        // Searching by the short name picks one of this recruiter's positions.
        info.setRequestBody(new FormBody.Builder().add("positionId", stored("newest", 0, null, shortName).get(0).toString()).build());
        assertEquals(200, UserApiImpl.getInstance().addFavoritePosition(info).getCode());
        MainActivity main = (MainActivity) find().getActivity();
        ((RadioGroup) main.findViewById(R.id.main_rg)).check(R.id.rb_my);
        App.settle();
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_favor_no)).getText().toString());
        click(main.findViewById(R.id.ll_favor));
        FavoritePositionActivity favourites = App.start(App.nextStarted());
        App.await(() -> favourites.favorite_list.getAdapter() != null);
        View row = firstRow(favourites.favorite_list);
        assertEquals("Java开发工程师", text(row, R.id.job_title_name));
        // The row's note must not be empty; its exact text is not checked.
        assertFalse(text(row, R.id.tv_note).isEmpty());
        App.settle(1600);
        // A long press opens the confirm dialog, whose OK button lives in the easeui library's
        // resources.
        row.performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok));
        // Once the list is empty, the empty view replaces the list.
        App.await(() -> favourites.empty_list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, favourites.favorite_list.getVisibility());
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void shareToWeChatQQOrCopyTheLink() throws Exception {
        JobDetailActivity detail = detail();
        click(detail.iv_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.shareWeChat));
        // With no WeChat package installed, sharing stops at a toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo(); // a WeChat that is not the real one: its signature fails the SDK's check
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(App.app().getPackageManager()).installPackage(weChat);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.shareWeChat));
        // With a package present, the dialog closes and the SDK logs a failed send. No activity is
        // started, because the signature does not pass.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(App.nextStarted());

        click(detail.iv_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.shareQQ));
        // With no QQ installed, the QQ share reports its error through a toast.
        assertEquals("onError: QQ is not installed", ShadowToast.getTextOfLatestToast());

        click(detail.iv_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.shareCopy));
        String link = ((ClipboardManager) App.app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link is the station address plus the hash route and the position id.
        assertEquals(RemoteLocationHolder.getmStation() + "#/job/detail/" + detail.positionId, link);
        // The expected toast text ends with a space.
        assertEquals("链接已复制 ", ShadowToast.getTextOfLatestToast());
        // Fetches the link over the real network and checks that the page contains the marker the
        // test expects.
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(link).build()).execute()) {
            assertTrue(page.body().string().contains("id=\"job/detail/\""));
        }
    }
}
