/*
 * Drives the app's start path under Robolectric. Each test seeds stored login state or preferences
 * through the Accounts and Backend helpers, then starts SplashActivity through launch. It lets the
 * splash delay pass, follows to whichever screen it routes to, and checks that screen, the stored
 * identity and what the backend reports. freshProcess resets static state that outlives a test.
 * Screens started from background work are picked up through awaitStarted. Chat login and logout
 * are seen through awaitLogged, which polls the file named by the stub.log system property.
 */
package com.example.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.android.ui.boss.BossInfoActivity;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.user.ChangeTypeActivity;
import com.example.android.ui.user.CodeVerifyActivity;
import com.example.android.ui.user.JobDetailActivity;
import com.example.android.ui.user.LoginActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.ui.user.UserInfoActivity;
import com.example.android.ui.user.WorkExperienceActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** The start, login by SMS code, choosing and switching the role. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * A fresh process: no profile in memory, no chat session, no recent click (statics outlive a test). The
     * servers are the default (dev) ones the splash picks, before the chat client reads them.
     */
    @Before
    public void freshProcess() {
        CommonUtil.clearCacheInMemory();
        RemoteLocationHolder.switchToDev();
        ChatUtils.logOut();
        // Clearing the last click time keeps a tap made in an earlier test from counting as recent
        // in this one.
        Utility.lastClickTime = -1;
    }

    /**
     * The launcher intent, as a home-screen tap sends it, so routing depends only on the state the
     * test stored.
     */
    private static Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Re-targets any intent (launcher, deep link, push extras) at the splash, lets 3000 ms pass so
     * its delayed routing runs, and returns the activity it started. Callers cast the result to
     * the screen they expect, so a wrong route fails at the cast or at an assertEquals.
     */
    private static Activity launch(Intent intent) {
        App.start(intent.setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        return App.follow();
    }

    /** Past the intro, storage permission granted, nobody logged in. */
    private static void pastIntro() {
        // With first_open already true the splash skips IntroActivity; tapping SKIP in
        // firstRunShowsIntroThenLogin sets this same flag.
        SharedPreUtil.putBoolean(App.app(), "first_open", true);
        shadowOf(App.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * findViewsWithText matches views whose text contains the string, ignoring case. get(0) throws
     * IndexOutOfBoundsException when nothing matches, so a missing label fails the test right at
     * the lookup.
     */
    private static View byText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The next screen the app asks for, once the work on the pool or a plain thread has asked for it. */
    private static Intent awaitStarted() {
        // Polls until a start is pending before taking it; the start comes from a callback, so
        // checking at once could find nothing queued yet.
        App.await(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
        return App.nextStarted();
    }

    /**
     * The tests look for u<uuid>@ to see a seeker's chat login, r<uuid>@ for a recruiter's, and
     * u<uuid> logged out for the logout during a switch.
     */
    private static void awaitLogged(String text) {
        App.await(() -> {
            try {
                return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8).contains(text);
            } catch (java.io.IOException e) {
                // A read failure ends the wait with an error instead of counting as not yet
                // logged.
                throw new IllegalStateException(e);
            }
        });
    }

    private static void typeCode(CodeVerifyActivity verify, String code) {
        // Fills one box per character, left to right; a code longer than the box array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < code.length(); i++) verify.codeView.boxes[i].setText(code.substring(i, i + 1));
    }

    @Test
    public void loggedInSeekerReachesMain() {
        LoginResponse account = Accounts.seeker(App.app(), "张三");
        // Identity 1 is the seeker side, and the splash routes it to MainActivity.
        Accounts.storeLogin(App.app(), account, 1);
        MainActivity main = (MainActivity) launch();
        assertEquals(R.id.rb_find_nor, main.main_rg.getCheckedRadioButtonId());
        // Routing has also loaded the seeker profile into the UserData singleton, which is what
        // this check reads.
        assertEquals(100, UserData.INSTANCE.getUser().getInfoStatus());
        awaitLogged("u" + account.getUuid() + "@");
    }

    @Test
    public void loggedInRecruiterReachesBossMain() {
        LoginResponse account = Accounts.recruiter(App.app(), "李经理", "示例网络科技有限公司");
        // Identity 2 is the recruiter side.
        Accounts.storeLogin(App.app(), account, 2);
        assertEquals(BossMainActivity.class, launch().getClass());
        awaitLogged("r" + account.getUuid() + "@");
    }

    @Test
    public void seekerWithUnfinishedStepResumesThere() {
        LoginResponse account = Backend.login(App.app(), Backend.newMobile());
        // Posts only name, identity and work year; the test expects the backend to report this
        // part-filled profile as infoStatus 1 and the splash to resume at work experience.
        UserInfo info = new UserInfo();
        info.setName("王五");
        info.setIdentity(1);
        info.setWorkYear("2019.07");
        RequestInfo<UserInfo> request = new RequestInfo<>();
        request.setUuid(account.getUuid());
        request.setToken(account.getToken());
        request.setRequestBody(info);
        UserApiImpl.getInstance().postUserInfo(request);
        Accounts.storeLogin(App.app(), account, 1);
        assertEquals(WorkExperienceActivity.class, launch().getClass());
        assertEquals(1, UserData.INSTANCE.getUser().getInfoStatus());
    }

    @Test
    public void expiredLoginGoesToLogin() {
        String mobile = Backend.newMobile();
        LoginResponse account = Backend.login(App.app(), mobile);
        // A second login for the same mobile replaces the session, so the token stored from the
        // first one is rejected. The splash then shows the expired toast, clears latestUuid and
        // goes to login.
        Backend.login(App.app(), mobile);
        Accounts.storeLogin(App.app(), account, 1);
        assertEquals(LoginActivity.class, launch().getClass());
        assertEquals(Utility.MSG_LOGIN_EXPIRED, ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreUtil.getString(App.app(), "latestUuid"));
    }

    /** Recruiters with a passed audit and a position (BossMain) wait for the positions routes of the stand-in. */
    @Test
    public void newRecruiterGoesToBossInfo() {
        LoginResponse account = Backend.login(App.app(), Backend.newMobile());
        // A fresh login with no recruiter profile posted, so the backend reports infoStatus 0.
        Accounts.storeLogin(App.app(), account, 2);
        assertEquals(BossInfoActivity.class, launch().getClass());
        assertEquals(0, RecruiterApiImpl.getInstance().getRecruiter(account.getUuid(), account.getToken()).getData().getInfoStatus());
    }

    @Test
    public void firstRunShowsIntroThenLogin() {
        // No first_open flag has been stored yet, so the first launch shows the intro.
        Activity intro = launch();
        assertEquals(IntroActivity.class, intro.getClass());
        App.tap(byText(intro, "SKIP"));
        assertTrue(SharedPreUtil.getBoolean(App.app(), "first_open"));
        shadowOf(App.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Leaving the intro starts the splash again, and after its delay it routes to login
        // because nobody is logged in.
        assertEquals(SplashActivity.class, App.follow().getClass());
        App.settle(3000);
        assertEquals(LoginActivity.class, App.follow().getClass());
    }

    @Test
    public void sharedLinkAndPositionPushOpenTheJob() {
        Accounts.storeLogin(App.app(), Accounts.seeker(App.app(), "赵六"), 1);
        // A share link on the dev mobile-station host. It passes through the splash to
        // MainActivity, which starts the job detail with the position query value as the int extra
        // id.
        MainActivity main = (MainActivity) launch(new Intent(Intent.ACTION_VIEW, Uri.parse(RemoteLocationHolder.M_STATION_DEV + "share?position=5")));
        assertTrue(main.getIntent().getBooleanExtra("isShare", false));
        Intent detail = App.nextStarted();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("id", 0));

        // The push payload carries positionId as the string 7. The checks show it reaching
        // MainActivity as int 7, and the detail started with id 7.
        main = (MainActivity) launch(new Intent().putExtra("pushType", "position").putExtra("positionId", "7"));
        assertEquals(7, main.getIntent().getIntExtra("positionId", 0));
        assertEquals(7, App.nextStarted().getIntExtra("id", 0));
    }

    @Test
    public void requestSmsCode() {
        pastIntro();
        LoginActivity login = (LoginActivity) launch();
        // A seven-digit number is refused with the format toast before any code is requested.
        login.et_mobile.setText("1380013");
        App.tap(login.button);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        String mobile = Backend.newMobile();
        login.et_mobile.setText(mobile);
        App.tap(login.button);
        // The code screen is started from the request's callback, hence awaitStarted.
        Intent verify = awaitStarted();
        assertEquals(CodeVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(mobile, verify.getStringExtra("mobile"));
        assertEquals(4, Backend.smsCode(mobile).length());
    }

    @Test
    public void loginWithPhoneAndCode() {
        LoginResponse seeker = Accounts.seeker(App.app(), "李四");
        // The mobile is read back from the backend, so this login goes to the account
        // Accounts.seeker created.
        String mobile = UserApiImpl.getInstance().getUser(seeker.getUuid(), seeker.getToken()).getData().getUserInfo().getMobile();
        Backend.requestCode(App.app(), mobile);
        // Typing the last box starts verification with no submit tap; the next screen then comes
        // from the login callback.
        typeCode(App.start(new Intent(App.app(), CodeVerifyActivity.class).putExtra("mobile", mobile)), Backend.smsCode(mobile));
        assertEquals(MainActivity.class, App.start(awaitStarted()).getClass());
        String token = SharedPreUtil.getString(App.app(), "latestToken");
        assertEquals(seeker.getUuid(), SharedPreUtil.getString(App.app(), "latestUuid"));
        assertEquals(1, SharedPreUtil.getInt(App.app(), "latestIdentity"));
        // The new token works and the one from Accounts.seeker now gets 401, so each login
        // replaces the earlier session.
        assertEquals(200, UserApiImpl.getInstance().getUser(seeker.getUuid(), token).getCode());
        assertEquals(401, UserApiImpl.getInstance().getUser(seeker.getUuid(), seeker.getToken()).getCode());
    }

    @Test
    public void wrongCodeThenNewAccountChoosesSide() {
        String mobile = Backend.newMobile();
        Backend.requestCode(App.app(), mobile);
        CodeVerifyActivity verify = App.start(new Intent(App.app(), CodeVerifyActivity.class).putExtra("mobile", mobile));
        String code = Backend.smsCode(mobile);
        // A wrong code of the same width: the issued code plus one, wrapped by % 10000 and
        // zero-padded, so 0419 becomes 0420 and 9999 becomes 0000.
        typeCode(verify, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        App.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // The rejection clears the boxes, so the right code can be typed again from the first box.
        assertEquals("", verify.codeView.getContent());
        App.settle(600);
        typeCode(verify, code);
        assertEquals(ChangeTypeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // A new account is stored with identity 0 and routed to ChangeTypeActivity. The default of
        // -1 tells a stored 0 apart from a missing key.
        assertEquals(0, SharedPreUtil.getInt(App.app(), "latestIdentity", -1));
    }

    @Test
    public void agreementsOpenTheMStationPage() throws Exception {
        pastIntro();
        TextView note = ((LoginActivity) launch()).tv_note;
        // Lets pending work on the login screen run before the note's spans are read; the first
        // clickable span is the user agreement, per the URL checked below.
        App.settle(600);
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note);
        CommonWebActivity web = (CommonWebActivity) App.follow();
        String url = RemoteLocationHolder.M_STATION_DEV + "#/agreement/user";
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        // Also fetches the page itself, so this test needs the dev station reachable; the section
        // marker shows the agreement route exists there.
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<section id=\"agreement/user\" data-title=\"用户协议\">"));
        }
    }

    @Test
    public void chooseSeekerOrRecruiter() {
        String mobile = Backend.newMobile();
        // Identity 0 sends the splash to the side chooser.
        Accounts.storeLogin(App.app(), Backend.login(App.app(), mobile), 0);
        Activity changeType = launch();
        assertEquals(ChangeTypeActivity.class, changeType.getClass());
        // Both choices are tapped on the same chooser screen. Each stores its identity, and the
        // last one, 2, is what the backend reports as the current role on the next login.
        App.tap(byText(changeType, "我要找工作"));
        assertEquals(UserInfoActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(1, SharedPreUtil.getInt(App.app(), "latestIdentity"));
        App.tap(byText(changeType, "我要招人"));
        assertEquals(BossInfoActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(2, SharedPreUtil.getInt(App.app(), "latestIdentity"));
        assertEquals(2, Backend.login(App.app(), mobile).getCurrentRole());
    }

    @Test
    public void switchIdentityBothWays() {
        LoginResponse account = Accounts.seeker(App.app(), "孙七");
        Accounts.storeLogin(App.app(), account, 1);
        launch();
        awaitLogged("u" + account.getUuid() + "@");
        // Role 1 is the current side, so the switch goes to recruiter. The seeker's chat session
        // is logged out first, and the new recruiter profile starts at infoStatus 0.
        IdentitySwitchActivity toBoss = App.start(new Intent(App.app(), IdentitySwitchActivity.class).putExtra("role", 1));
        App.tap(toBoss.bt_switch);
        awaitLogged("u" + account.getUuid() + " logged out");
        assertEquals(BossInfoActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(2, SharedPreUtil.getInt(App.app(), "latestIdentity"));
        assertEquals(0, RecruiterData.INSTANCE.getRecruiter().getInfoStatus());

        // The way back passes role 2 and lands on MainActivity with the switch extra set.
        IdentitySwitchActivity toSeeker = App.start(new Intent(App.app(), IdentitySwitchActivity.class).putExtra("role", 2));
        App.tap(toSeeker.bt_switch);
        Intent main = awaitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("switch", false));
        assertEquals(1, SharedPreUtil.getInt(App.app(), "latestIdentity"));
    }

    @Test
    public void hiddenSwitchFlipsServerAndRestarts() {
        pastIntro();
        // Tapping the Epin label saves the other server mode as tiaotiao_mode, shows a toast and
        // asks for a restart.
        App.tap(byText(launch(), "Epin"));
        assertEquals("prod", SharedPreUtil.getString(App.app(), "tiaotiao_mode"));
        assertEquals("已切换到生产环境", ShadowToast.getTextOfLatestToast());
        // launch re-targets the restart intent at the splash, which reads the saved mode and
        // points RemoteLocationHolder at the prod REST URL.
        Activity login = launch(App.nextStarted());
        assertEquals(RemoteLocationHolder.RESTFUL_PROD, RemoteLocationHolder.getRestfulUrl());
        // A second tap flips the mode back to dev by the same path.
        App.tap(byText(login, "Epin"));
        assertEquals("dev", SharedPreUtil.getString(App.app(), "tiaotiao_mode"));
        launch(App.nextStarted());
        assertEquals(RemoteLocationHolder.RESTFUL_DEV, RemoteLocationHolder.getRestfulUrl());
    }
}
