/*
 * Drives the job seeker's app end to end under Robolectric against a backend. Each test creates
 * accounts through the API, launches SplashActivity with a stored login, follows the screens the
 * app starts, and checks both the views and what the backend stored. The report tests enter
 * through a position push and go from JobDetailActivity to ReportActivity. The "me" tab tests fill
 * its counters by sending chat messages straight through the chat client, and the exposure test
 * follows a WebView link back to the message tab. The seeker field is shared: start fills it, and
 * request and storedReports read it, so they need start, or an assignment, first.
 */
package com.example.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ListView;

import com.example.android.fragment.Message_Fragment;
import com.example.android.fragment.My_Fragment;
import com.example.android.ui.CommonWebActivity;
import com.example.android.ui.ReportActivity;
import com.example.android.ui.ReportListActivity;
import com.example.android.ui.ReportViewActivity;
import com.example.android.ui.SplashActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.api.CommonApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.Report;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.utils.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** Reports, the job seeker's "me" tab, its chat and applied lists, the resume-exposure page. */
@RunWith(RobolectricTestRunner.class)
public class SeekerMeJobsTest {
    /**
     * Null at the start of every test, since JUnit makes a new instance per test method; start
     * creates it unless the test assigned it first, as meShowsProfileAndCounters does so it can
     * store a favorite before launch.
     */
    private LoginResponse seeker;

    /** A fresh app process: the chat login of an earlier test ends with its listeners (see ChatJobsTest). */
    @Before
    @After
    public void freshProcess() {
        App.freshProcess();
    }

    /** A recruiter's audited company with one open position; that position. */
    private static PositionDetail position(String recruiterName) {
        // Appending a fresh mobile number gives each call its own company name, so two recruiters
        // in one test get separate companies.
        LoginResponse recruiter = Accounts.recruiter(App.app(), recruiterName, "示例公司" + Backend.newMobile());
        // get(0) is the single open position the account is created with; an empty list would
        // throw IndexOutOfBoundsException here.
        int id = PositionApiImpl.getInstance().getPositionSummaryList(recruiter.getUuid(), recruiter.getToken()).getData().positionLists.get(0).getId();
        return PositionApiImpl.getInstance().getPositionDetailById(id, recruiter.getToken()).getData();
    }

    /** The job seeker (new unless the test made one) from the start to the main screen, logged in to chat; a positionId extra opens it as a push does. */
    private MainActivity start(int positionId) {
        if (seeker == null) seeker = Accounts.seeker(App.app(), "张三");
        // With a stored login, Splash routes past login to the main screen, which is why the
        // result of follow can be cast to MainActivity.
        Accounts.storeLogin(App.app(), seeker, 1);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class);
        // Only a positive id adds the push extras, so start(0) opens the plain main screen; the id
        // travels as a String, as a push payload carries it.
        if (positionId > 0) launcher.putExtra("pushType", "position").putExtra("positionId", String.valueOf(positionId));
        App.start(launcher);
        // Lets 3000 ms pass so Splash has started its next screen before follow reads it.
        App.settle(3000);
        MainActivity main = (MainActivity) App.follow();
        // Waiting for the chat connection keeps later sends and chat screens from racing the
        // login.
        App.await(() -> SmackClient.getInstance().isConnected());
        return main;
    }

    private static My_Fragment me(MainActivity main) {
        // Checking the radio button switches tabs without a tap; the fragment is only attached
        // under its tag after settle.
        main.main_rg.check(R.id.rb_my);
        App.settle();
        return (My_Fragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    /** The position screen that the push asked the main screen for, with its detail loaded. */
    private static JobDetailActivity openedPosition() {
        JobDetailActivity detail = (JobDetailActivity) App.follow();
        // The detail loads asynchronously, and the views the tests click belong to the loaded
        // position.
        App.await(() -> detail.positionDetail != null);
        return detail;
    }

    /** Sends through the app's chat client and waits for the server's receipt. */
    private static void send(EMMessage message) {
        // Collects the what code of each callback; the handler runs on the main looper, so the
        // list is only touched there.
        List<Integer> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                got.add(msg.what);
            }
        };
        // Passing true creates the conversation when none exists yet, which is the case for the
        // first message to a new recruiter.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true);
        SmackClient.getInstance().smackChatManager().sendMessage(message, conversation, App.app(), null, handler);
        App.await(() -> !got.isEmpty());
        // Only the first callback is checked: any first code other than 0 fails the test.
        assertEquals(0, (int) got.get(0));
    }

    /** The seeker starts a chat about the position with the app's new-chat card; with a resume, it then sends it (305). */
    private static void chatAbout(PositionDetail position, String resumeUrl) {
        // Chat ids for recruiters are their uuid with an "r" prefix.
        String peer = "r" + position.getRecruiter().getUuid();
        EMMessage card = EMMessage.createTxtSendMessage("[新招呼]", peer);
        // The card is built from UserData's current user, so the seeker must already be logged in
        // through start.
        card.setAttribute("card", JsonUtil.toJson(ChatUtils.newChatCard(position, UserData.INSTANCE.getUser(), App.app())));
        send(card);
        // Without a resume only the greeting card goes out, so the position counts as in chat but
        // not as posted.
        if (resumeUrl == null) return;
        EMMessage accept = EMMessage.createTxtSendMessage("test", peer);
        accept.setAttribute("chat_system", 305);
        accept.setAttribute("chat_system_from", "附件简历(简历.pdf)已发送给招聘官");
        accept.setAttribute("chat_system_to", "简历.pdf");
        accept.setAttribute("chat_system_resume_url", resumeUrl);
        send(accept);
    }

    /** Picks a category as a person does: the spinner's drop-down, then its row. */
    private static void pick(ReportActivity report, int row) {
        App.click(report.niceSpinner);
        ((ListView) shadowOf(App.app()).getLatestPopupWindow().getContentView()).performItemClick(null, row, row);
        App.settle();
    }

    private static ReportActivity reportScreen(View link) {
        ReportActivity report = App.open(link);
        // Waits for both the loaded categories and the default spinner text, so pick finds rows
        // and the default can be asserted.
        App.await(() -> report.reportCategories.size() > 0 && report.niceSpinner.getText().length() > 0);
        return report;
    }

    private <T> RequestInfo<T> request(T body) {
        // Fills the seeker's uuid and token; called before seeker is set, this throws
        // NullPointerException.
        RequestInfo<T> request = new RequestInfo<>();
        request.setUuid(seeker.getUuid());
        request.setToken(seeker.getToken());
        request.setRequestBody(body);
        return request;
    }

    private List<Report> storedReports() {
        // Reads page 1 straight from the backend, independent of what the UI shows.
        return CommonApiImpl.getInstance().getReportLists(seeker.getUuid(), seeker.getToken(), 1).getData();
    }

    private static void submit(ReportActivity report, String reason) {
        report.reason.setText(reason);
        App.click(report.bt_done);
        App.await(report::isFinishing);
        // Checked only after the screen finishes, so the toast read is the one shown on success.
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportAPosition() {
        PositionDetail position = position("李经理");
        start(position.getPosition().getId());
        ReportActivity report = reportScreen(openedPosition().iv_report);
        // Without a pick, the spinner shows the first category.
        assertEquals("虚假职位", report.niceSpinner.getText().toString());
        // Row 1 of the drop-down changes the category shown, and that category is what the backend
        // stores.
        pick(report, 1);
        assertEquals("收取费用", report.niceSpinner.getText().toString());
        submit(report, "面试要求先交培训费");
        Report stored = storedReports().get(0);
        assertEquals("收取费用", stored.getCategoryName());
        assertEquals(position.getPosition().getPositionName(), stored.getTitle());
        assertEquals("面试要求先交培训费", stored.informReason);
    }

    @Test
    public void reportACompany() {
        PositionDetail position = position("李经理");
        start(position.getPosition().getId());
        CompanyViewActivity company = App.open(openedPosition().ll_company);
        App.await(() -> company.company != null);
        assertTrue(App.shows(company.iv_tip));
        ReportActivity report = reportScreen(company.iv_tip);
        // A report opened from the company screen carries type 2, and the stored desc is the
        // company name rather than a position title.
        assertEquals(2, report.type);
        submit(report, "公司地址是假的");
        Report stored = storedReports().get(0);
        assertEquals("公司信息不实", stored.getCategoryName());
        assertEquals(position.getCompany().getName(), stored.getDesc());
    }

    @Test
    public void reportNeedsAReason() {
        start(position("李经理").getPosition().getId());
        ReportActivity report = reportScreen(openedPosition().iv_report);
        // With an empty reason the click only shows a toast and the screen stays open.
        App.click(report.bt_done);
        assertEquals("请填写详细申请理由", ShadowToast.getTextOfLatestToast());
        // A reason of spaces alone disables the button, so the following click neither finishes
        // the screen nor stores a report.
        report.reason.setText("   ");
        assertFalse(report.bt_done.isEnabled());
        App.click(report.bt_done);
        assertFalse(report.isFinishing());
        assertTrue(storedReports().isEmpty());
    }

    @Test
    public void myReportsAndTheirReplies() {
        PositionDetail position = position("李经理");
        start(position.getPosition().getId());
        ReportActivity report = reportScreen(openedPosition().iv_report);
        submit(report, "职位不存在");
        // Puts a reply on the seeker's report through the backend's stub endpoint.
        Backend.post("/_stub/inform/" + seeker.getUuid() + "/reply", "{\"reply\":\"已核实，该职位已下架\"}");
        // Posted through the API after that reply, this company report (type 2) has none, so the
        // list holds one report awaiting a reply and one replied.
        Report company = new Report();
        company.categoryId = 204;
        company.companyId = position.getCompany().getId();
        company.informReason = "其他问题";
        assertEquals(200, CommonApiImpl.getInstance().postReport(request(company), 2).getCode());

        ReportListActivity list = App.open(report.bt_report_list);
        assertEquals(1, list.role);
        App.awaitText(list, "等待回复");
        // awaitText returns the matching text view; its parent is the row that opens the report.
        ReportViewActivity view = App.open((View) App.awaitText(list, "已回复").getParent());
        assertEquals(position.getPosition().getPositionName(), view.title.getText().toString());
        // The category is the default one, since this test never picked another.
        assertEquals("虚假职位", view.category_name.getText().toString());
        assertEquals("职位不存在", view.reason.getText().toString());
        assertEquals("已核实，该职位已下架", view.reply_info.getText().toString());
        assertEquals(View.VISIBLE, view.reply_info_list.getVisibility());
    }

    @Test
    public void meShowsProfileAndCounters() {
        PositionDetail chatting = position("李经理"), applied = position("王经理");
        // Created before start so the favorite is already stored when the app first loads its
        // counters.
        seeker = Accounts.seeker(App.app(), "张三");
        UserApiImpl.getInstance().addFavoritePosition(request(
                new FormBody.Builder().add("positionId", String.valueOf(chatting.getPosition().getId())).build()));
        MainActivity main = start(0);
        chatAbout(chatting, null);
        chatAbout(applied, "http://dev.devhost.example/attachment/files/resume.pdf");
        My_Fragment me = me(main);
        // Both chats count as in chat, but only the one that sent a resume counts as posted; the
        // wait covers the counters arriving asynchronously.
        App.await(() -> "2".contentEquals(me.tv_chat_no.getText()) && "1".contentEquals(me.tv_post_no.getText()));
        assertEquals("张三", me.tv_name.getText().toString());
        assertEquals(main.getResources().getStringArray(R.array.workStatus)[0], me.tv_status.getText().toString());
        assertEquals("未上传", me.my_resume.getText().toString());
        assertEquals("1", me.tv_favor_no.getText().toString());
        assertEquals("0", me.tv_interview_no.getText().toString());
        // UserData's counters agree with the numbers shown in the views.
        assertEquals(2, UserData.INSTANCE.getInChatPositionNumber(false));
        assertEquals(1, UserData.INSTANCE.getResumePostNumber(false));
        for (View v : new View[]{me.rl_name, me.ll_basic, me.ll_desire, me.ll_attachment, me.ll_chat, me.ll_post, me.ll_interview,
                me.ll_favor, me.ll_advisor, me.tv_favorite_company, me.tv_setting, me.tv_about, me.tv_customer, me.tv_cv_refresh}) assertTrue(App.shows(v));
    }

    @Test
    public void positionsInChat() {
        PositionDetail position = position("李经理");
        MainActivity main = start(position.getPosition().getId());
        App.click(openedPosition().bt_contact);
        // Drains each started intent until the chat screen appears, passing over any others the
        // contact button caused.
        App.await(() -> {
            for (Intent next = App.nextStarted(); next != null; next = App.nextStarted()) {
                if (next.getComponent().getClassName().equals(com.example.chat.ECChatActivity.class.getName())) return true;
            }
            return false;
        });
        InChatPositionActivity inChat = App.open(me(main).ll_chat);
        App.awaitText(inChat, position.getPosition().getPositionName());
        assertEquals(View.GONE, inChat.empty_list.getVisibility());
        // Exactly one position is listed, and the backend's in-chat list holds the same id.
        assertEquals(1, inChat.favorite_list.getAdapter().getItemCount());
        PositionSummaryInfo stored = UserApiImpl.getInstance().getInChatPositions(seeker.getUuid(), seeker.getToken(), 0, 10).getData().getPositionLists().get(0);
        assertEquals(position.getPosition().getId(), stored.getPosition().getId());
    }

    @Test
    public void positionsISentMyResumeTo() {
        PositionDetail chatting = position("李经理"), applied = position("王经理");
        MainActivity main = start(0);
        chatAbout(chatting, null);
        chatAbout(applied, "http://dev.devhost.example/attachment/files/resume.pdf");
        ResumePostPositionActivity posted = App.open(me(main).ll_post);
        // A non-null adapter marks the list as loaded; only the position that received a resume
        // appears.
        App.await(() -> posted.jobSimpleAdapter != null);
        assertEquals(1, posted.positionSummaryInfoLists.size());
        assertEquals(applied.getPosition().getId(), posted.positionSummaryInfoLists.get(0).getPosition().getId());
        App.awaitText(posted, applied.getPosition().getPositionName());
        assertEquals(1, UserData.INSTANCE.getResumePostNumber(false));
    }

    @Test
    public void resumeExposurePageLeadsToSeenMe() throws Exception {
        LoginResponse recruiter = Accounts.recruiter(App.app(), "李经理", "示例公司" + Backend.newMobile());
        MainActivity main = start(0);
        // The recruiter's fetch of the seeker's profile records one view, which the exposure page
        // then reports.
        UserApiImpl.getInstance().getUser(seeker.getUuid(), recruiter.getToken());
        My_Fragment me = me(main);
        App.click(me.tv_cv_refresh);
        // The refresh entry starts the web screen for a result, which the test starts itself and
        // later hands back.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        CommonWebActivity web = App.start(asked.intent);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertEquals("http://m.devhost.example/#/resume-exposure/" + seeker.getUuid(), url);
        // Fetches the page over HTTP, apart from the WebView, to check that its markup has the
        // app's protocol link.
        String page = read(url);
        assertTrue(page.contains("<a href=\"protocol://android\">"));
        String views = read("http://m.devhost.example/resume-exposure/" + seeker.getUuid());
        assertTrue(views, views.contains("简历被查看 1 次") && views.contains("Java开发工程师"));

        // Feeds the client a synthetic tapped-link request; returning true means the app handled
        // the link, and the web screen finishes.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, linkTo("protocol://android")));
        assertTrue(web.isFinishing());
        // Hands the web screen's result back by hand; the main screen then switches to the message
        // tab and its third page.
        shadowOf(main).receiveResult(asked.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        App.settle();
        assertEquals(R.id.rb_message, main.main_rg.getCheckedRadioButtonId());
        Message_Fragment messages = (Message_Fragment) main.getSupportFragmentManager().findFragmentByTag("message_fragment");
        assertEquals(2, messages.viewPager.getCurrentItem());
    }

    private static String read(String url) throws java.io.IOException {
        // try-with-resources closes the stream; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The request a WebView makes for a tapped link. */
    private static WebResourceRequest linkTo(String url) {
        // Answers as a user-tapped GET in the main frame that is not a redirect and has no
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
