/*
 * Robolectric tests that drive a job seeker through the company screens and check each step both
 * on screen and in what the service APIs report afterwards. Each test creates a recruiter with a
 * company under a fresh name, then starts the app from SplashActivity as a new seeker through
 * main(). Screens are reached by clicking views and starting the Intent the app asked for (open,
 * App.clickTo), so navigation runs through the app's own click handlers. Server-side effects are
 * read back through the API singletons: followed companies, blocked companies and the recruiter's
 * candidate search. The seeker field is set only by main(), so helpers that read it need main()
 * first.
 */
package com.example.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.adapter.CompanySimpleAdapter;
import com.example.android.fragment.Company_Fragment;
import com.example.android.fragment.My_Fragment;
import com.example.android.ui.AddressPathActivity;
import com.example.android.ui.SplashActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyFavoriteBasicInfo;
import com.hyphenate.common.model.company.CompanyPrivacy;
import com.hyphenate.common.model.company.CompanySummaryInfo;
import com.hyphenate.common.model.company.CompanyWelfare;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.user.UserSearchRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import testsupport.Accounts;
import testsupport.App;

/**
 * Companies (search, recommended, the company page, follow, block), a
 * recruiter's page, followed and blocked companies, hiding the resume.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    /** Makes names unique in their first four characters (the short name Accounts.recruiter gives). */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() / 1000 % 1600000) + 50000);

    /**
     * Set by main(); shielded(), followed() and form() use its uuid and token, so calling them
     * before main() fails.
     */
    private LoginResponse seeker;

    /** A fresh process: no profile in memory, no chat session, no recent click. */
    @Before
    public void freshProcess() {
        // Resets static state first, so one test's cached profile, chat login or click guard does
        // not leak into the next test run in the same JVM.
        CommonUtil.clearCacheInMemory();
        ChatUtils.logOut();
        // Clearing the last click time and the in-progress flag lets the first App.click of a test
        // go through at once.
        Utility.lastClickTime = -1;
        Utility.clickInProgress = false;
    }

    /** An audited company with one open position; its full name is unique ("1a2b网络科技有限公司"). */
    private static LoginResponse recruiter(String fullName) {
        // "王经理" is the recruiter name that recruiterPageListsTheirOpenPositions later expects on
        // the recruiter page.
        return Accounts.recruiter(App.app(), "王经理", fullName);
    }

    private static String uniqueName() {
        // The counter is written in base 36. For example, 50000 becomes "12kw". Values from 50000
        // up to 36^4 - 1 = 1679615 always take exactly four base-36 digits, so the four-character
        // short name is the whole counter and stays unique.
        return Integer.toString(NEXT.incrementAndGet(), 36) + "网络科技有限公司";
    }

    private static int companyId(LoginResponse recruiter) {
        // The company id comes from the recruiter's own profile, since the account helper returns
        // only a login.
        return RecruiterApiImpl.getInstance().getRecruiter(recruiter.getUuid(), recruiter.getToken()).getData().getRecruiterInfo().getCompanyId();
    }

    /** A job seeker from the start (Splash) to MainActivity. */
    private MainActivity main() {
        // The counter suffix gives each seeker a distinct name, which foundBy later searches for.
        seeker = Accounts.seeker(App.app(), "周" + NEXT.incrementAndGet());
        Accounts.storeLogin(App.app(), seeker, 1);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        // Gives the splash screen time to finish before following the Activity it started.
        App.settle(3000);
        // App.follow returns the screen that the splash launched, which must be MainActivity or
        // the cast fails.
        return (MainActivity) App.follow();
    }

    /** Clicks as a person does and starts the screen the app asked for. */
    private static <T extends Activity> T open(View view) {
        App.click(view);
        Intent next = App.nextStarted();
        // Fails with a clear message instead of a NullPointerException when the click started
        // nothing.
        assertNotNull("no screen started", next);
        return App.start(next);
    }

    /** The company row of a list, scrolled into view (the lists have no pull-to-refresh header). */
    private static CompanySimpleAdapter.CompanyViewHolder row(RecyclerView list, List<CompanySummaryInfo> companies, int companyId) {
        for (int i = 0; i < companies.size(); i++) {
            if (companies.get(i).getId() != companyId) continue;
            // The RecyclerView binds only rows near the visible area, so
            // findViewHolderForAdapterPosition would return null for an off-screen company until
            // the list has scrolled and settled.
            list.scrollToPosition(i);
            App.settle();
            return (CompanySimpleAdapter.CompanyViewHolder) list.findViewHolderForAdapterPosition(i);
        }
        // Reached when the company id is not in the adapter's data at all.
        throw new AssertionError("company " + companyId + " is not listed");
    }

    /** The company page, once the company, its addresses and its positions have come. */
    private static CompanyViewActivity companyPage(Intent intent) {
        CompanyViewActivity page = App.start(intent);
        // The page loads its data asynchronously; both the positionInitDone flag and the job
        // adapter must be set before assertions on positions are valid.
        App.await(() -> page.positionInitDone && page.mJobAdapter != null);
        return page;
    }

    private List<Integer> shielded() {
        // Reads the block list from the server rather than the UI, so UI actions can be checked
        // against stored state.
        return CompanyApiImpl.getInstance().getCompanyPrivacies(seeker.getUuid(), seeker.getToken()).getData().stream()
                .map(CompanyPrivacy::getCompanyId).collect(Collectors.toList());
    }

    private List<Integer> followed() {
        // Server-side ids of the seeker's followed companies, in the order the API returns them.
        return UserApiImpl.getInstance().getFavoriteCompanyData(seeker.getUuid(), seeker.getToken()).getData().getCompanyLists().stream()
                .map(CompanyFavoriteBasicInfo::getId).collect(Collectors.toList());
    }

    /** A form as the app sends it (CompanyViewActivity's follow, SearchPrivacyCompanyActivity's block). */
    private RequestInfo<RequestBody> form(String name, int companyId) {
        // The field name decides the action: follow sends "companyId", blocking sends
        // "companyIds[]".
        return Accounts.request(seeker, new FormBody.Builder().add(name, String.valueOf(companyId)).build());
    }

    /** How many job seekers the recruiter's candidate search finds by this name. */
    private static int foundBy(LoginResponse recruiter, String name) {
        UserSearchRequest search = new UserSearchRequest();
        // The candidate search matches on the key, here the seeker's name, so the result is 1
        // while visible and 0 once hidden or blocked.
        search.key = name;
        return UserApiImpl.getInstance().postUserSearch(Accounts.request(recruiter, search)).getData().getUserLists().size();
    }

    @Test
    public void searchCompaniesByName() {
        String name = uniqueName();
        int companyId = companyId(recruiter(name));
        Company_Fragment companies = (Company_Fragment) showTab(main(), R.id.rb_company, "tab1");
        // The search button on the company tab opens the search screen, which must show its
        // company section.
        JobCompanySearchActivity search = open(companies.bt_search);
        assertEquals(View.VISIBLE, search.rl_company.getVisibility());
        search.actv_msg.setText(name);
        // Simulates the keyboard's search key, which is what triggers the query.
        search.actv_msg.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.settle(1000);
        App.await(() -> !search.mCompanyAdapter.mDatas.isEmpty());
        // The name is unique, so exactly one company matches.
        assertEquals(1, search.mCompanyAdapter.mDatas.size());
        CompanySimpleAdapter.CompanyViewHolder found = row(search.rv_company, search.mCompanyAdapter.mDatas, companyId);
        // The list shows the short name, which is the first four characters of the full name (see
        // uniqueName).
        assertEquals(name.substring(0, 4), found.tv_company_name.getText().toString());
        // The recruiter account comes with one open position.
        assertEquals("1 个在招职位", found.tv_position_count.getText().toString());
        Intent page = App.clickTo(found.itemView);
        assertEquals(CompanyViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(companyId, page.getIntExtra("companyId", 0));
    }

    private static Object showTab(MainActivity main, int button, String tag) {
        // Checking the radio button switches tabs; the fragment is then found by the tag the
        // activity gave it.
        main.main_rg.check(button);
        App.settle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void recommendedCompaniesOpenTheirPage() {
        String name = uniqueName();
        int companyId = companyId(recruiter(name));
        Company_Fragment companies = (Company_Fragment) showTab(main(), R.id.rb_company, "tab1");
        // The recommended list loads asynchronously; wait for its adapter before searching it for
        // the new company.
        App.await(() -> companies.mAdapter != null);
        CompanySimpleAdapter.CompanyViewHolder found = row(companies.mRecyclerView, companies.mAdapter.mDatas, companyId);
        assertEquals(name.substring(0, 4), found.tv_company_name.getText().toString());
        // The info line joins its parts with " · ".
        assertTrue(found.tv_company_info.getText().toString().contains(" · "));
        Intent page = App.clickTo(found.itemView);
        assertEquals(companyId, page.getIntExtra("companyId", 0));
        // The recommended list opens the company page with role 1, the same extra companyIntent
        // sets.
        assertEquals(1, page.getIntExtra("role", 0));
    }

    /**
     * What the recruiter's editors add: the company's work time, welfare, photos, description and website; the
     * position's place as the map picks it; a Python position at the same place.
     */
    private static void furnish(LoginResponse recruiter, int companyId) {
        // Takes the company as stored, changes it and posts it back, so fields the test does not
        // touch keep their values.
        Company company = CompanyApiImpl.getInstance().getCompany(companyId, recruiter.getToken()).getData();
        company.getWorkTime().setStartTime("09:00");
        company.getWorkTime().setEndTime("18:00");
        company.getWorkTime().setRest(1);
        // Each pair is title and category; the title is also used as the description. The page
        // later expects these 2 entries.
        for (String[] welfare : new String[][]{{"五险一金", "保险福利"}, {"餐补", "补贴福利"}}) {
            CompanyWelfare item = new CompanyWelfare();
            item.setTitle(welfare[0]);
            item.setCategory(welfare[1]);
            item.setDescription(welfare[0]);
            company.getWelfare().add(item);
        }
        // Adds one photo, so the page's picture list has a first child to tap.
        company.getImages().add(RemoteLocationHolder.getRestfulUrl() + "resource/icon/logo.png");
        company.setDescription("专注企业服务的软件公司");
        company.getBasicInfo().setWebsiteUrl("https://www.example.com");
        CompanyApiImpl.getInstance().postCompany(Accounts.request(recruiter, company));
        // Uses the one position the account was created with.
        Position position = PositionApiImpl.getInstance().getPositionDetailById(positions(recruiter).get(0).getId(), recruiter.getToken()).getData().getPosition();
        position.getAddress().setCompanyAddr("红牌楼广场");
        position.getAddress().setDetailAddr("3号楼12层");
        PositionApiImpl.getInstance().postPosition(Accounts.request(recruiter, position));
        // With the id reset, the next post stores a second position. That is why the company page
        // later counts 2 positions and one of them is filtered by "Python".
        position.setId(0);
        position.setPositionName("Python开发工程师");
        position.setPositionType(1102);
        PositionApiImpl.getInstance().postPosition(Accounts.request(recruiter, position));
    }

    private static List<PositionShortInfo> positions(LoginResponse recruiter) {
        return PositionApiImpl.getInstance().getPositionSummaryList(recruiter.getUuid(), recruiter.getToken(), 2, 100).getData().getPositionLists();
    }

    /** The company page as JobDetailActivity and the company lists start it. */
    private static Intent companyIntent(int companyId) {
        // JobDetailActivity and the company lists open the page with these two extras.
        return new Intent(App.app(), CompanyViewActivity.class).putExtra("companyId", companyId).putExtra("role", 1);
    }

    @Test
    public void recruiterPageListsTheirOpenPositions() {
        String name = uniqueName();
        LoginResponse boss = recruiter(name);
        int positionId = positions(boss).get(0).getId();
        main();
        // Opens the position detail directly by id and waits until its data has loaded, so the
        // recruiter row is ready to click.
        JobDetailActivity detail = App.start(new Intent(App.app(), JobDetailActivity.class).putExtra("id", positionId));
        App.await(() -> detail.positionDetail != null);
        BossPageActivity page = open(detail.ll_boss);
        App.await(() -> page.lv_positions.getAdapter() != null);
        assertEquals("王经理", page.tv_boss_name.getText().toString());
        // The recruiter info line is the company short name followed by " · HR".
        assertEquals(name.substring(0, 4) + " · HR", page.tv_boss_info.getText().toString());
        // Counts only the position the account was created with.
        assertEquals("1", page.tv_number.getText().toString());
        assertEquals(View.GONE, page.rl_empty.getVisibility());
        // Lets the list lay out its rows so that getChildAt(0) returns a view.
        App.settle(600);
        page.lv_positions.performItemClick(page.lv_positions.getChildAt(0), 0, 0);
        Intent job = App.nextStarted();
        assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
        assertEquals(positionId, job.getIntExtra("id", 0));
    }

    @Test
    public void companyPageShowsItsInfoPhotosAddressAndFiltersPositions() {
        String name = uniqueName();
        LoginResponse boss = recruiter(name);
        int companyId = companyId(boss);
        furnish(boss, companyId);
        main();
        CompanyViewActivity page = companyPage(companyIntent(companyId));
        // Checks every field that furnish set, as the page shows it.
        assertEquals(name.substring(0, 4), page.tv_short_name.getText().toString());
        assertEquals("09:00-18:00", page.tv_work_time.getText().toString());
        assertEquals(2, page.ll_welfare_list.getChildCount());
        assertNotNull(App.text(page.ll_welfare_list, "五险一金"));
        assertEquals("专注企业服务的软件公司", page.tv_description.getText().toString());
        assertEquals("2", page.tv_num.getText().toString());
        assertEquals(2, page.mJobAdapter.mDatas.size());

        // Tapping the first photo opens a dialog; it is closed so later dialog lookups find the
        // next one.
        App.click(page.ll_pic_list.getChildAt(0).findViewById(R.id.iv_pic));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The page shows the place that furnish gave the position, prefixed with the city and
        // district.
        assertEquals("成都市武侯区红牌楼广场3号楼12层", page.tv_default_company_address.getText().toString());
        assertTrue(App.shows(page.ll_go_address));
        Intent map = App.clickTo(page.ll_go_address);
        assertEquals(AddressPathActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the coordinates as a string extra.
        assertEquals("30.6262", map.getStringExtra("latitude"));

        App.click(page.tv_website);
        // The website link starts a view Intent with the stored URL.
        assertEquals("https://www.example.com", App.nextStarted().getDataString());
        App.click(App.text(page.root, "公司基本信息"));
        App.click(page.mPopViewBasicInfo.findViewById(R.id.tv_info));
        // The basic-info popup links to a company lookup keyed by the URI-encoded full name.
        assertEquals("https://m.qcc.com/search?key=" + android.net.Uri.encode(name), App.nextStarted().getDataString());

        // Tapping the "Python" filter reloads the positions; wait until only the matching one
        // remains.
        App.click(App.text(page.ll_filter_list, "Python"));
        App.await(() -> page.mJobAdapter.mDatas.size() == 1);
        assertEquals("Python开发工程师", page.mJobAdapter.mDatas.get(0).getPosition().getPositionName());
    }

    @Test
    public void followAndUnfollowACompany() {
        int companyId = companyId(recruiter(uniqueName()));
        main();
        CompanyViewActivity page = companyPage(companyIntent(companyId));
        // The same icon follows and unfollows; each click is checked by the toast, the server's
        // list and the icon's drawable resource.
        App.click(page.iv_collect);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(companyId), followed());
        assertEquals(R.mipmap.follow_select, shadowOf(page.iv_collect.getDrawable()).getCreatedFromResId());
        App.click(page.iv_collect);
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        assertTrue(followed().isEmpty());
        assertEquals(R.mipmap.follow_white, shadowOf(page.iv_collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void followedCompaniesListOpensTheCompany() {
        String name = uniqueName();
        int companyId = companyId(recruiter(name));
        My_Fragment me = (My_Fragment) showTab(main(), R.id.rb_my, "tab3");
        // With no follows, the list screen shows its empty view once its adapter is set.
        FavoriteCompanyActivity none = open(me.tv_favorite_company);
        App.await(() -> none.company_list.getAdapter() != null);
        assertEquals(View.VISIBLE, none.empty_list.getVisibility());

        // Follows through the API instead of the page, then opens the list again so it loads the
        // new state.
        assertEquals(200, UserApiImpl.getInstance().addFavoriteCompany(form("companyId", companyId)).getCode());
        FavoriteCompanyActivity list = open(me.tv_favorite_company);
        App.await(() -> list.company_list.getAdapter() != null);
        assertEquals(View.GONE, list.empty_list.getVisibility());
        assertEquals(1, list.company_list.getAdapter().getCount());
        // The adapter's items are the company short names.
        assertEquals(name.substring(0, 4), list.company_list.getAdapter().getItem(0));
        App.settle(600);
        list.company_list.performItemClick(list.company_list.getChildAt(0), 0, 0);
        Intent page = App.nextStarted();
        assertEquals(CompanyViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(companyId, page.getIntExtra("companyId", 0));
    }

    @Test
    public void blockACompanyFromItsPage() {
        LoginResponse boss = recruiter(uniqueName());
        int companyId = companyId(boss);
        main();
        String seekerName = UserData.INSTANCE.getUser().getUserInfo().getName();
        // Before blocking, the recruiter's candidate search finds the seeker exactly once.
        assertEquals(1, foundBy(boss, seekerName));
        CompanyViewActivity page = companyPage(companyIntent(companyId));
        assertTrue(App.shows(page.iv_privacy));
        App.click(page.iv_privacy);
        // Confirming the dialog leads to the block-company search screen.
        App.click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok));
        SearchPrivacyCompanyActivity search = App.start(App.nextStarted());
        App.await(() -> search.mAdapter != null);
        // The search screen arrives with this company first and already ticked, so the add button
        // is enabled.
        assertEquals(companyId, search.companies.get(0).getId());
        assertTrue(search.companies.get(0).isCheck());
        assertTrue(search.add_privacies.isEnabled());
        App.click(search.add_privacies);
        // Adding finishes the search screen and opens the list of blocked companies.
        App.await(() -> search.isFinishing());
        assertEquals(PrivacyCompanyActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertEquals(List.of(companyId), shielded());
        // Once blocked, the company's recruiter no longer finds the seeker.
        assertEquals(0, foundBy(boss, seekerName));
    }

    /** From the "me" tab: settings, then privacy settings. */
    private static PrivacySettingActivity privacySettings(MainActivity main) {
        My_Fragment me = (My_Fragment) showTab(main, R.id.rb_my, "tab3");
        UserSettingActivity settings = open(me.tv_setting);
        return open(settings.tv_privacy_setting);
    }

    @Test
    public void viewAndUnblockBlockedCompanies() {
        String name = uniqueName();
        LoginResponse boss = recruiter(name);
        int companyId = companyId(boss);
        MainActivity main = main();
        // Blocks through the API so the list screen has one entry when it opens.
        assertEquals(200, CompanyApiImpl.getInstance().addPrivacyCompanies(form("companyIds[]", companyId)).getCode());
        String seekerName = UserData.INSTANCE.getUser().getUserInfo().getName();
        PrivacyCompanyActivity blocked = open(privacySettings(main).tv_privacy_company);
        App.await(() -> blocked.adapter != null);
        assertEquals("已屏蔽公司（共1个）", blocked.total.getText().toString());
        PrivacyCompanyIntroActivity intro = open(blocked.bt_intro);
        // The intro screen explains the effect of blocking; its return button closes it.
        assertTrue(App.shows(App.text(intro.getWindow().getDecorView(), "屏蔽公司后，平台将不再向您推荐该公司的职位，也不再将您推荐给对方")));
        App.click(intro.bt_return);
        assertTrue(intro.isFinishing());

        PrivacyCompanyActivity.PrivacyCompanyAdapter.MVH row =
                (PrivacyCompanyActivity.PrivacyCompanyAdapter.MVH) blocked.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(name.substring(0, 4), row.textView.getText().toString());
        // Deleting unblocks at once. The count drops to 0, the empty view shows, the server list
        // is empty, and the recruiter finds the seeker again.
        App.click(row.delImageView);
        assertEquals("已屏蔽公司（共0个）", blocked.total.getText().toString());
        assertEquals(View.VISIBLE, blocked.ll_empty_list.getVisibility());
        assertTrue(shielded().isEmpty());
        assertEquals(1, foundBy(boss, seekerName));
    }

    @Test
    public void hideAndShowMyResume() {
        LoginResponse boss = recruiter(uniqueName());
        MainActivity main = main();
        String seekerName = UserData.INSTANCE.getUser().getUserInfo().getName();
        PrivacySettingActivity privacy = privacySettings(main);
        // The resume starts visible, so the switch is off.
        assertFalse(privacy.switchButton.isChecked());
        assertTrue(App.shows(privacy.ll_privacy_resume));
        App.click(privacy.ll_privacy_resume);
        // Hiding asks for confirmation. Afterwards the switch is on, the user's invisible flag is
        // 1 and the recruiter's search finds nothing.
        App.click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok));
        assertTrue(privacy.switchButton.isChecked());
        assertEquals(1, UserApiImpl.getInstance().getUser(seeker.getUuid(), seeker.getToken()).getData().getUserInfo().getInvisible());
        assertEquals(0, foundBy(boss, seekerName));

        // Showing the resume again takes one click with no dialog here, and it restores the flag
        // to 0 and the search result to 1.
        App.click(privacy.ll_privacy_resume);
        assertFalse(privacy.switchButton.isChecked());
        assertEquals(0, UserApiImpl.getInstance().getUser(seeker.getUuid(), seeker.getToken()).getData().getUserInfo().getInvisible());
        assertEquals(1, foundBy(boss, seekerName));
    }

    /** Select-all ticks a company already blocked too, but only companies not yet blocked are sent. */
    @Test
    public void blockedCompanyIsMarkedAndNotSentAgain() {
        String name = uniqueName();
        int companyId = companyId(recruiter(name));
        main();
        // Blocks first, so the search screen finds the company already blocked.
        assertEquals(200, CompanyApiImpl.getInstance().addPrivacyCompanies(form("companyIds[]", companyId)).getCode());
        SearchPrivacyCompanyActivity search = App.start(new Intent(App.app(), SearchPrivacyCompanyActivity.class)
                .putExtra("privacy", name.substring(0, 4)).putExtra("companyId", companyId));
        App.await(() -> search.mAdapter != null);
        assertTrue(search.companies.get(0).isPrivacied());
        // An already blocked company is marked, and the add button stays disabled.
        assertFalse(search.add_privacies.isEnabled());
        App.click(search.check_all);
        App.click(search.add_privacies);
        // With no company left to block, the add shows a toast, the screen stays open and the
        // server list is unchanged.
        assertEquals("暂无可屏蔽的公司", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertEquals(List.of(companyId), shielded());
    }

    @Test
    public void unknownCompanyShowsTheFailedPage() {
        main();
        // Integer.MAX_VALUE is used as an id that matches no company.
        CompanyViewActivity page = App.start(companyIntent(Integer.MAX_VALUE));
        App.await(() -> page.ll_load_failed.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.network_bad_page), page.tv_load_failed.getText().toString());
        // The failed page shows the network error text, and the follow icon stays hidden.
        assertEquals(View.GONE, page.iv_collect.getVisibility());
    }
}
