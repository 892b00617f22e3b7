package com.example.android.ui.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.fragment.BossMyFragment;
import com.example.android.fragment.FindUserFragment;
import com.example.android.ui.ReportActivity;
import com.example.android.ui.ReportListActivity;
import com.example.android.ui.SplashActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.CommonApiImpl;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.Report;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.model.user.UserSearchRequest;
import com.hyphenate.common.model.user.UserSummaryData;
import com.hyphenate.common.model.user.UserSummaryInfo;
import com.hyphenate.common.utils.SearchType;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** A recruiter's candidates: recommended, filtered, searched, in detail, favourites, reports, in chat. */
@RunWith(RobolectricTestRunner.class)
public class CandidateJobsTest {

    /** A fresh process: no recent click, no selected position, no filters; an earlier chat login ended with its listeners. */
    @Before
    @After
    public void freshProcess() {
        App.freshProcess();
        FindUserFragment.selectedPosition = null;
        CommonFilterCache.clearAllCache();
    }

    /** A unique name: the other test classes' seekers share the stand-in. */
    private static String name(String surname) {
        return surname + Backend.newMobile().substring(7);
    }

    private static LoginResponse recruiter() {
        return Accounts.recruiter(App.app(), "李经理", "示例人才科技有限公司" + Backend.newMobile());
    }

    /**
     * Accounts.seeker with this gender, born in January `age` years ago (the same age all year), with the
     * stand-in's placeholder as head image; `javaDesire` adds a desire that fits the recruiter's Java position.
     */
    private static LoginResponse seeker(String name, int gender, int age, boolean javaDesire) {
        LoginResponse account = Accounts.seeker(App.app(), name);
        UserInfo info = UserApiImpl.getInstance().getUser(account.getUuid(), account.getToken()).getData().getUserInfo();
        info.setGender(gender);
        info.setBirthday((LocalDate.now().getYear() - age) + ".01");
        info.setHeadImg(RemoteLocationHolder.RESTFUL_DEV + "resource/icon/logo.png");
        UserApiImpl.getInstance().postUserInfo(Accounts.request(account, info));
        if (javaDesire) {
            JobDesire desire = new JobDesire();
            desire.setPositionName("Java开发");
            desire.setPositionType(1101);
            desire.setCityId(510100);
            desire.setCityName("成都");
            desire.setSalaryDown(10);
            desire.setSalaryUp(15);
            desire.setWorkStatus(1);
            UserApiImpl.getInstance().postJobDesire(Accounts.request(account, desire));
        }
        return account;
    }

    /** The recruiter from the start to BossMainActivity, its talent tab's list loaded. */
    private static BossMainActivity startRecruiter(LoginResponse account) {
        Accounts.storeLogin(App.app(), account, 2);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        BossMainActivity main = (BossMainActivity) App.follow();
        App.await(() -> talent(main).mAdapter != null);
        return main;
    }

    private static FindUserFragment talent(BossMainActivity main) {
        return (FindUserFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static View byText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text).get(0);
    }

    /** The rows of the list (not its refresh header or footer), laid out tall enough for all. */
    private static List<View> rows(RecyclerView list, int nameId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(nameId) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The names the rows show. */
    private static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list, nameId)) names.add(((TextView) row.findViewById(nameId)).getText().toString());
        return names;
    }

    /** Waits until the list is reloaded (a refresh runs a second after it is asked for) and shows these rows first. */
    private static void awaitRows(RecyclerView list, int nameId, String... first) {
        App.settle(1500);
        App.await(() -> names(list, nameId).size() >= first.length
                && names(list, nameId).subList(0, first.length).equals(Arrays.asList(first)));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen the app asked for last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Class<T> screen) {
        Activity next = App.follow();
        assertEquals(screen, next.getClass());
        return (T) next;
    }

    /** The candidate's detail, opened from the first row of the talent tab. */
    private static UserDetailActivity openFirst(BossMainActivity main) {
        FindUserFragment talent = talent(main);
        App.tap(rows(talent.mRecyclerView, R.id.find_username).get(0));
        UserDetailActivity detail = follow(UserDetailActivity.class);
        App.await(() -> detail.ll_load_success.getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * The seeker whose desire fits the position comes first, hidden and shielding seekers are left out; by
     * "newest" a seeker active later comes first. (Other classes' seekers share the stand-in, so only the top counts.)
     */
    @Test
    public void recommendedForMyOpenPosition() {
        LoginResponse recruiter = recruiter();
        String fit = name("赵"), other = name("钱"), hidden = name("孙"), shielding = name("李");
        seeker(fit, 1, 28, true);
        LoginResponse invisible = seeker(hidden, 1, 28, true);
        UserApiImpl.getInstance().setUserInvisible(invisible.getUuid(), invisible.getToken(), 1);
        LoginResponse shields = seeker(shielding, 1, 28, true);
        int companyId = RecruiterApiImpl.getInstance().getRecruiter(recruiter.getUuid(), recruiter.getToken()).getData().getRecruiterInfo().getCompanyId();
        RequestInfo<RequestBody> shield = Accounts.request(shields, new FormBody.Builder().add("companyIds[]", String.valueOf(companyId)).build());
        assertEquals(200, CompanyApiImpl.getInstance().addPrivacyCompanies(shield).getCode());
        sleep(1100); // the stand-in keeps the last activity in seconds
        seeker(other, 2, 30, false);

        FindUserFragment talent = talent(startRecruiter(recruiter));
        assertEquals("Java开发工程师", talent.tv_job.getText().toString());
        for (View v : new View[]{talent.iv_add, talent.iv_search, talent.tv_recommend, talent.tv_newest, talent.tv_filter}) assertTrue(App.shows(v));
        List<String> shown = names(talent.mRecyclerView, R.id.find_username);
        // Seekers of the class's other tests may tie with the fitting one (and stay active in the background): the
        // fitting seeker comes before the one who doesn't fit; hidden and shielding ones are left out.
        assertTrue(shown.contains(fit) && (!shown.contains(other) || shown.indexOf(fit) < shown.indexOf(other)));
        assertFalse(shown.contains(hidden) || shown.contains(shielding));

        App.tap(talent.tv_newest);
        awaitRows(talent.mRecyclerView, R.id.find_username, other, fit);
        assertEquals(FindUserFragment.Type.NEWEST, talent.selectedType);
    }

    /** Women of 23-25 only: the filter screen counts the choices, the tab shows the count and the matching seekers. */
    @Test
    public void filterRecommendedCandidates() {
        LoginResponse recruiter = recruiter();
        String woman = name("周"), older = name("吴"), man = name("郑");
        seeker(woman, 2, 24, true);
        seeker(older, 2, 27, true);
        seeker(man, 1, 24, true);
        BossMainActivity main = startRecruiter(recruiter);
        FindUserFragment talent = talent(main);

        App.tap(talent.tv_filter);
        Intent asked = App.nextStarted();
        UserFilterActivity filter = App.start(asked);
        App.tap(filter.tag_gender.getChildAt(2));
        App.tap(filter.tag_age.getChildAt(2));
        App.tap(filter.tag_age.getChildAt(3));
        App.tap(filter.tag_age.getChildAt(3));
        assertEquals("筛选 · 2", filter.tv_title.getText().toString());
        App.tap(byText(filter, "确定"));
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        assertEquals("筛选·2", talent.tv_filter.getText().toString());
        awaitRows(talent.mRecyclerView, R.id.find_username, woman);
        List<String> shown = names(talent.mRecyclerView, R.id.find_username);
        assertFalse(shown.contains(older) || shown.contains(man));
        assertEquals(2, CommonFilterCache.getRecommendUserCacheInstance().getGenderCache());
    }

    /** A search by name in the position's city finds the seeker; the key is kept and searches again from the history. */
    @Test
    public void searchCandidatesWithHistory() {
        LoginResponse recruiter = recruiter();
        String wanted = name("冯");
        seeker(wanted, 1, 26, false);
        seeker(name("陈"), 1, 26, false);
        FindUserFragment talent = talent(startRecruiter(recruiter));
        App.tap(talent.iv_search);
        UserSearchActivity search = follow(UserSearchActivity.class);
        assertEquals("成都", search.tv_city.getText().toString());
        search.actv_msg.setText(wanted);
        search.actv_msg.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(search.rv_content, R.id.find_username, wanted);
        assertEquals(1, search.rv_content.getAdapter().getItemCount());
        assertEquals(Arrays.asList(wanted), SharedPreUtil.getSearchHistory(App.app(), SearchType.USER));

        search = App.start(UserSearchActivity.class);
        assertEquals(View.VISIBLE, search.ll_history.getVisibility());
        App.tap(search.history_tags.getLabels().get(0));
        assertEquals(wanted, search.actv_msg.getText().toString());
        awaitRows(search.rv_content, R.id.find_username, wanted);
    }

    /** The first recommended seeker's resume, counted as a view of the position; the avatar shown large. */
    @Test
    public void candidateDetail() {
        LoginResponse recruiter = recruiter();
        String name = name("褚");
        LoginResponse seeker = seeker(name, 2, 28, true);
        BossMainActivity main = startRecruiter(recruiter);
        UserDetailActivity detail = openFirst(main);
        assertEquals(0, detail.index);
        assertEquals(talent(main).mAdapter.getItemCount(), detail.userSummaryInfoList.size());
        assertEquals(name, detail.tv_name.getText().toString());
        assertEquals("28岁", detail.tv_age.getText().toString());
        assertEquals("Java · 成都", detail.tv_desire_title.getText().toString());
        assertEquals("10-15K", detail.tv_salary.getText().toString());
        assertEquals(1, withText(detail.ll_work_exp, "示例科技有限公司").size());
        assertEquals(1, withText(detail.ll_edu_exp, "四川大学").size());
        assertEquals(FindUserFragment.selectedPosition.getId(), detail.positionDetail.getPosition().getId());
        assertEquals("Java开发工程师", UserApiImpl.getInstance().getPeepPositions(seeker.getUuid(), seeker.getToken(), 0, 10)
                .getData().positionLists.get(0).getPosition().getPositionName());

        App.tap(byText(detail, "查看大图"));
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
    }

    private static List<SummaryUserInfo> favourites(LoginResponse recruiter) {
        return RecruiterApiImpl.getInstance().getFavoriteUserData(recruiter.getUuid(), recruiter.getToken()).getData().getUserLists();
    }

    /** Taps the star and waits for its toast; the star throttles taps within a second of real time. */
    private static void star(UserDetailActivity detail, String toast) {
        sleep(1000);
        App.tap(detail.iv_collect_user);
        App.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Favourite, unfavourite and favourite again on the detail; the list under "me"; a long-press takes it off. */
    @Test
    public void favouriteCandidates() {
        LoginResponse recruiter = recruiter();
        String name = name("卫");
        LoginResponse seeker = seeker(name, 1, 28, true);
        BossMainActivity main = startRecruiter(recruiter);
        UserDetailActivity detail = openFirst(main);
        star(detail, "收藏成功");
        assertEquals(R.mipmap.star_selected, shadowOf(detail.iv_collect_user.getDrawable()).getCreatedFromResId());
        assertEquals(seeker.getUuid(), favourites(recruiter).get(0).getUuid());
        assertEquals(FindUserFragment.selectedPosition.getId(), favourites(recruiter).get(0).getPositionId());
        star(detail, "取消收藏");
        assertEquals(R.mipmap.star, shadowOf(detail.iv_collect_user.getDrawable()).getCreatedFromResId());
        assertTrue(favourites(recruiter).isEmpty());
        star(detail, "收藏成功");

        App.tap(main.findViewById(R.id.rb_my));
        BossMyFragment me = (BossMyFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        assertEquals("1", me.tv_favorite_no.getText().toString());
        App.tap(me.ll_favor);
        BossFavoriteUserActivity list = follow(BossFavoriteUserActivity.class);
        App.await(() -> list.userAdapter != null);
        assertEquals(Arrays.asList(name), names(list.user_info_list, R.id.username));
        rows(list.user_info_list, R.id.username).get(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok).performClick();
        App.await(() -> list.userAdapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, list.ll_empty.getVisibility());
        assertTrue(favourites(recruiter).isEmpty());
    }

    /** A report on the seeker with the first category of type 3; the recruiter's report list shows it. */
    @Test
    public void reportCandidate() {
        LoginResponse recruiter = recruiter();
        String name = name("蒋");
        LoginResponse seeker = seeker(name, 1, 28, true);
        UserDetailActivity detail = openFirst(startRecruiter(recruiter));
        assertTrue(App.shows(detail.iv_report_user));
        App.tap(detail.iv_report_user);
        ReportActivity report = follow(ReportActivity.class);
        assertEquals(seeker.getUuid(), report.userUuid);
        App.await(() -> "简历信息虚假".contentEquals(report.niceSpinner.getText()));
        report.reason.setText("简历中的工作经历与事实不符");
        App.tap(report.bt_done);
        App.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());
        Report stored = CommonApiImpl.getInstance().getReportLists(recruiter.getUuid(), recruiter.getToken(), 2).getData().get(0);
        assertEquals("简历信息虚假", stored.getCategoryName());
        assertEquals(name, stored.getTitle());
        assertEquals("简历中的工作经历与事实不符", stored.getInformReason());

        App.tap(detail.iv_report_user);
        App.tap(follow(ReportActivity.class).bt_report_list);
        ReportListActivity list = follow(ReportListActivity.class);
        App.await(() -> list.adapter != null && list.adapter.getItemCount() == 1);
        assertEquals(Arrays.asList(name), names(list.recyclerView, R.id.title));
        assertEquals(View.VISIBLE, list.ll_report_list.getVisibility());
    }

    /** A seeker opened a chat on the recruiter's position; "me" counts it and its list shows the seeker. */
    @Test
    public void candidatesInChat() {
        LoginResponse recruiter = recruiter();
        String name = name("沈");
        LoginResponse seeker = seeker(name, 1, 28, true);
        BossMainActivity main = startRecruiter(recruiter);
        Conversation conversation = new Conversation();
        conversation.setOppositeUuid(recruiter.getUuid());
        conversation.setPositionId(FindUserFragment.selectedPosition.getId());
        assertEquals(200, UserApiImpl.getInstance().postConversation(Accounts.request(seeker, conversation)).getCode());

        App.tap(main.findViewById(R.id.rb_my));
        BossMyFragment me = (BossMyFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        App.await(() -> "1".contentEquals(me.tv_chat_no.getText()));
        App.tap(me.ll_chat);
        InChatUserActivity list = follow(InChatUserActivity.class);
        App.await(() -> list.summaryUserAdapter != null);
        List<View> rows = rows(list.mRecyclerView, R.id.username);
        assertEquals(Arrays.asList(name), names(list.mRecyclerView, R.id.username));
        assertEquals("Java开发", ((TextView) rows.get(0).findViewById(R.id.position_name)).getText().toString());
        assertEquals(1, RecruiterApiImpl.getInstance().getInChatUserData(recruiter.getUuid(), recruiter.getToken(), 0, 10).getData().getPagination().getTotalCount());
    }

    /** The seekers the v2 search finds for this key, age bands and salary ids, by name. */
    private static List<String> found(LoginResponse recruiter, String key, List<String> ages, String salary) {
        UserSearchRequest search = new UserSearchRequest();
        search.setKey(key);
        search.setAge(ages);
        search.setSalary(salary);
        List<String> names = new ArrayList<>();
        for (UserSummaryInfo user : ((UserSummaryData) UserApiImpl.getInstance().postUserSearch(Accounts.request(recruiter, search)).getData()).getUserLists()) {
            names.add(user.getUserInfo().getName());
        }
        Collections.sort(names);
        return names;
    }

    /** The filter rules: an age band holds both its ends and "以上" has no upper end; a salary band holds the desires that touch it. */
    @Test
    public void ageAndSalaryBounds() {
        LoginResponse recruiter = recruiter();
        String tag = name("龄");
        for (int age : new int[]{22, 23, 25, 26, 36, 50}) seeker(tag + age, 1, age, false);
        assertEquals(Arrays.asList(tag + 23, tag + 25), found(recruiter, tag, Arrays.asList("23-25岁"), ""));
        assertEquals(Arrays.asList(tag + 22, tag + 36, tag + 50), found(recruiter, tag, Arrays.asList("18-22岁", "36岁以上"), ""));
        assertEquals(6, found(recruiter, tag, null, "5").size());
        assertEquals(0, found(recruiter, tag, null, "6,8").size());
    }
}
