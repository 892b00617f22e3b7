/*
 * Robolectric tests of a recruiter's onboarding: filling the profile, creating, joining, changing
 * or leaving a company, and the company audit screens, each checked against what the backend then
 * stores. The start helper launches the app with a stored login and returns the last intent the
 * launch asked for, without starting it, so each test starts that screen itself with App.start.
 * recruiterScreen instead seeds the app's cached recruiter company and opens a screen directly.
 * Results are passed back by hand with receiveResult, and stored, company and account read the
 * backend's state afterwards.
 */
package com.example.android.ui.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.ui.IdentitySwitchActivity;
import com.example.android.ui.SplashActivity;
import com.example.android.ui.user.ChangeTypeActivity;
import com.example.android.ui.user.IndustryActivity;
import com.example.android.ui.user.LoginActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.utils.SharedPreUtil;
import com.zhy.view.flowlayout.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** A new recruiter's profile and company (create, join, change, leave) and the company audit. */
@RunWith(RobolectricTestRunner.class)
public class RecruiterOnboardingJobsTest {

    /** The app started with this stored login: the screen the start asks for (not started). */
    private static Intent start(LoginResponse account, int identity) {
        // Identity 0 sends a new account to the role choice; identity 2 sends a recruiter to the
        // main screen or to an audit screen, depending on the company's state.
        Accounts.storeLogin(App.app(), account, identity);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        // Drains every intent started during the launch and keeps the last one; the result is null
        // if nothing was started.
        Intent next, last = null;
        while ((next = App.nextStarted()) != null) last = next;
        return last;
    }

    /** A new account's first start: the role choice, "I want to recruit", then the profile screen. */
    private static BossInfoActivity newRecruiter() {
        // A login for a fresh mobile number is a brand-new account with no role yet.
        LoginResponse account = Backend.login(App.app(), Backend.newMobile());
        ChangeTypeActivity type = App.start(start(account, 0));
        // Choosing to recruit from the role screen starts the recruiter profile screen.
        App.click(App.text(type.getWindow().getDecorView(), "我要招人"));
        return (BossInfoActivity) App.follow();
    }

    /**
     * A recruiter's screen after the start, with the company this device keeps from the profile saved here
     * (BossInfoActivity) or the company home opened here (CompanyViewActivity), as the app caches it.
     */
    private static <T extends Activity> T recruiterScreen(LoginResponse account, Class<T> screen) {
        // The company is fetched by the recruiter's stored companyId and put in the app's cache
        // before the screen starts, since these screens read it from there.
        RecruiterData.INSTANCE.setRecruiterCompany(company(account, stored(account).getRecruiterInfo().getCompanyId()));
        return App.start(new Intent(App.app(), screen));
    }

    private static Recruiter stored(LoginResponse account) {
        return RecruiterApiImpl.getInstance().getRecruiter(account.getUuid(), account.getToken()).getData();
    }

    /** The profile saved as the profile screens save it (the reply's local caching needs a recruiter on the device). */
    private static void saveProfile(LoginResponse account, RecruiterInfo info) {
        // The uuid goes both on the profile body and on the request, and the context lets the
        // reply be cached on the device.
        info.setUuid(account.getUuid());
        RequestInfo<RecruiterInfo> request = new RequestInfo<>();
        request.setUuid(account.getUuid());
        request.setToken(account.getToken());
        request.setRequestBody(info);
        RecruiterApiImpl.getInstance().postRecruiterInfo(request, App.app());
    }

    private static Company company(LoginResponse account, int id) {
        return CompanyApiImpl.getInstance().getCompany(id, account.getToken()).getData();
    }

    private static LoginResponse account() {
        // Builds an account from the uuid and token the app signed in with, because accounts made
        // through the screens are only known to the app.
        LoginResponse account = new LoginResponse();
        account.setUuid(RecruiterData.INSTANCE.getUuid());
        account.setToken(RecruiterData.INSTANCE.getToken());
        return account;
    }

    /** Clicks the link on this phrase of the text. */
    private static void click(TextView view, String phrase) {
        Spanned text = (Spanned) view.getText();
        // Finds the phrase in the text and requires exactly one clickable span over it; the 600 ms
        // settle lets the screen finish loading before the span's click runs.
        int at = text.toString().indexOf(phrase);
        ClickableSpan[] links = text.getSpans(at, at + phrase.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        App.settle(600);
        links[0].onClick(view);
        App.settle();
    }

    private static String shown(TextView view) {
        return view.getText().toString();
    }

    /** Industry (IndustryActivity, single pick), scale (picker) and, typed last, the short name of a new company. */
    private static void fillNewCompany(CompanyAddActivity add, String shortName) {
        App.click(add.tv_industry);
        // The industry screen is started by hand from the requested intent so that its result can
        // be fed back with that same intent as the request.
        Intent pick = App.nextStarted();
        IndustryActivity industry = App.start(pick);
        View tag = App.text(industry.getWindow().getDecorView(), "互联网");
        while (!(tag instanceof TagView)) tag = (View) tag.getParent();
        App.click(tag);
        shadowOf(add).receiveResult(pick, shadowOf(industry).getResultCode(), shadowOf(industry).getResultIntent());
        App.click(add.tv_scale);
        OnePickerDialogFragment scale = (OnePickerDialogFragment) add.getSupportFragmentManager().getFragments().get(0);
        // Confirms the scale picker's default entry, which is stored as scale 1.
        App.click(scale.getDialog().findViewById(R.id.tv_confirm));
        add.et_company_short.setText(shortName);
        assertEquals("互联网", shown(add.tv_industry));
        assertTrue(add.bt_done.isEnabled());
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void photo(String path) throws IOException {
        // Writes a 64×64 JPEG at the path, creating its folders first, so the crop's output file
        // exists for the upload.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void newRecruiterFillsProfileMailAvatarAndNewCompany() throws IOException {
        String fullName = Accounts.companyName();
        BossInfoActivity info = newRecruiter();
        info.et_name.setText("赵敏");
        info.et_position.setText("人事经理");
        // Name and duty alone leave done disabled.
        assertFalse(info.bt_done.isEnabled());

        assertTrue(App.shows(info.ll_mail));
        App.click(info.ll_mail);
        Intent mailRequest = App.nextStarted();
        BossMailActivity mail = App.start(mailRequest);
        // An address without a domain is refused with a toast; a valid one is returned to the
        // profile screen by hand.
        mail.et_mail.setText("zhaomin@");
        App.click(mail.tv_ok);
        assertEquals("请输入合法的邮箱地址", getTextOfLatestToast());
        mail.et_mail.setText("zhaomin@example.com");
        App.click(mail.tv_ok);
        shadowOf(info).receiveResult(mailRequest, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
        assertEquals("zhaomin@example.com", shown(info.tv_mail));

        // avatar: the chooser's album, then the system crop, then the upload
        shadowOf(App.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A mounted external storage and read permission let the avatar chooser open the album.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.click(info.header_url);
        App.click(ShadowDialog.getLatestDialog().findViewById(R.id.photos));
        Intent album = App.nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album's reply carries a media URI, and the screen follows it with a system crop
        // request that names its output file.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = App.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        photo(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload runs in the background, so the test waits for its success toast.
        App.await(() -> "头像上传成功".equals(getTextOfLatestToast()));

        assertTrue(App.shows(info.ll_company));
        App.click(info.ll_company);
        CompanyActivity search = (CompanyActivity) App.follow();
        // A partial name keeps next disabled; the full name enables it, and since no such company
        // exists the next screen is the one that adds it.
        search.actv_msg.setText("成都网");
        assertFalse(search.bt_next.isEnabled());
        search.actv_msg.setText(fullName);
        App.click(search.bt_next);
        CompanyAddActivity add = (CompanyAddActivity) App.follow();
        assertEquals(fullName, shown(add.tv_company));
        // A one-character short name fails the rule that the toast states.
        add.et_company_short.setText("网");
        App.click(add.bt_done);
        assertEquals("公司简称应为2-10个汉字或4-20个字母", getTextOfLatestToast());
        fillNewCompany(add, "成都网科");
        App.click(add.bt_done);
        // Creating the company asks for confirmation and then returns to the profile screen with
        // the earlier entries kept.
        App.click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok));

        BossInfoActivity filled = (BossInfoActivity) App.follow();
        assertEquals("赵敏", shown(filled.et_name));
        assertEquals("zhaomin@example.com", shown(filled.tv_mail));
        App.click(filled.bt_done);
        assertStarted(PositionPostActivity.class, App.nextStarted());

        // The stored profile has info status 1 and owner 1, an avatar under the attachment path,
        // and a company holding the full name, short name, industry and scale picked here.
        Recruiter recruiter = stored(account());
        assertEquals(1, recruiter.getInfoStatus());
        RecruiterInfo saved = recruiter.getRecruiterInfo();
        assertEquals("人事经理", saved.getDuty());
        assertEquals("zhaomin@example.com", saved.getEmail());
        assertTrue(saved.getHeadImg().contains("/attachment/"));
        assertEquals(1, saved.getOwner());
        Company created = company(account(), saved.getCompanyId());
        assertEquals(fullName, created.getBasicInfo().getName());
        assertEquals("成都网科", created.getBasicInfo().getShortName());
        assertEquals(101, created.getBasicInfo().getIndustryId());
        assertEquals(1, created.getBasicInfo().getCompanyScale());
    }

    @Test
    public void newRecruiterFindsCompanyBySuggestionAndJoinsIt() {
        String fullName = Accounts.companyName();
        // Another recruiter first creates the company, so the new account can find it and join it.
        LoginResponse admin = Accounts.recruiter(App.app(), "王总", fullName);
        int companyId = stored(admin).getRecruiterInfo().getCompanyId();
        BossInfoActivity info = newRecruiter();
        info.et_name.setText("钱进");
        info.et_position.setText("招聘专员");
        App.click(info.ll_company);
        CompanyActivity search = (CompanyActivity) App.follow();
        // Typing all but the last four characters of the name is enough for the keyword
        // suggestions to return the full name.
        search.actv_msg.setText(fullName.substring(0, fullName.length() - 4));
        App.await(() -> search.keywordAdapter.getCount() > 0);
        assertEquals(fullName, ((KeywordResponse) search.keywordAdapter.getItem(0)).getContent());
        search.lv_keyword.performItemClick(search.keywordAdapter.getView(0, null, search.lv_keyword), 0, 0);
        App.settle();

        CompanyJoinActivity join = (CompanyJoinActivity) App.follow();
        assertEquals(fullName, shown(join.tv_full_name));
        // The join screen shows the company's single existing recruiter before the join.
        assertEquals("1个招聘官", shown(join.tv_boss_count));
        App.click(join.bt_confirm);
        BossInfoActivity joined = (BossInfoActivity) App.follow();
        assertEquals("钱进", shown(joined.et_name));
        App.click(joined.bt_done);
        assertStarted(PositionPostActivity.class, App.nextStarted());

        RecruiterInfo saved = stored(account()).getRecruiterInfo();
        assertEquals(companyId, saved.getCompanyId());
        // Joining does not make the new recruiter owner, and the company's recruiter count rises
        // to 2.
        assertEquals(0, saved.getOwner());
        assertEquals(2, CompanyApiImpl.getInstance().getExactCompanyByFullName(account().getToken(), fullName).getData().get(0).getRecruiterCount());
    }

    @Test
    public void recruiterChangesToANewCompany() {
        String oldName = Accounts.companyName(), newName = Accounts.companyName();
        LoginResponse account = Accounts.recruiter(App.app(), "孙经理", oldName);
        assertStarted(BossMainActivity.class, start(account, 2));
        // The edit screen needs the cached company, so it is opened through recruiterScreen after
        // the main screen has been reached.
        BossInfoEditActivity edit = recruiterScreen(account, BossInfoEditActivity.class);
        App.click(edit.findViewById(R.id.ll_company));
        BossCompanyActivity mine = App.start(App.nextStarted());
        assertEquals(oldName, shown(mine.tv_full_name));
        App.click(App.text(mine.getWindow().getDecorView(), "更换公司"));
        CompanyActivity search = (CompanyActivity) App.follow();
        search.actv_msg.setText(oldName);
        App.await(() -> search.keywordAdapter.getCount() > 0);
        // Picking one's own current company only toasts and starts nothing.
        search.lv_keyword.performItemClick(search.keywordAdapter.getView(0, null, search.lv_keyword), 0, 0);
        assertEquals("这就是您的当前所在公司哦", getTextOfLatestToast());
        assertNull(App.nextStarted());

        search.actv_msg.setText(newName);
        App.click(search.bt_next);
        CompanyAddActivity add = (CompanyAddActivity) App.follow();
        fillNewCompany(add, "孙氏网络");
        App.click(add.bt_done);
        // A new company leads to a confirmation screen that shows the old and new names and the
        // new company's zero recruiters.
        CompanyChangeConfirmActivity confirm = (CompanyChangeConfirmActivity) App.follow();
        assertEquals(oldName, shown(confirm.tv_full_name_old));
        assertEquals(newName, shown(confirm.tv_full_name));
        assertEquals("0个招聘官", shown(confirm.tv_boss_count));
        App.click(App.text(confirm.getWindow().getDecorView(), "确认"));
        assertStarted(PositionPostActivity.class, App.nextStarted());

        Recruiter recruiter = stored(account);
        assertEquals(1, recruiter.getInfoStatus());
        assertEquals(newName, company(account, recruiter.getRecruiterInfo().getCompanyId()).getBasicInfo().getName());
        // After the change the recruiter's info status is back to 1 and no positions are left on
        // the account.
        assertTrue(PositionApiImpl.getInstance().getPositionSummaryList(account.getUuid(), account.getToken()).getData().getPositionLists().isEmpty());
    }

    @Test
    public void adminLeavesCompanyHandingPositionsToColleague() {
        LoginResponse admin = Accounts.recruiter(App.app(), "周总", Accounts.companyName());
        LoginResponse colleague = Backend.login(App.app(), Backend.newMobile());
        // The colleague's profile is saved straight to the backend with the admin's companyId,
        // making them a second recruiter of that company.
        RecruiterInfo colleagueInfo = new RecruiterInfo();
        colleagueInfo.setName("吴招聘");
        colleagueInfo.setDuty("招聘专员");
        colleagueInfo.setCompanyId(stored(admin).getRecruiterInfo().getCompanyId());
        saveProfile(colleague, colleagueInfo);

        assertStarted(BossMainActivity.class, start(admin, 2));
        BossCompanyActivity mine = recruiterScreen(admin, BossCompanyActivity.class);
        // The recruiter list loads in the background, and the leave popup needs its adapter.
        App.await(() -> mine.companyRecruiterAdapter != null);
        App.click(App.text(mine.getWindow().getDecorView(), "离开公司"));
        assertTrue(mine.popupWindow.isShowing());
        // Each popup row shows the colleague's name and duty in the two standard text views.
        View row = mine.companyRecruiterAdapter.getView(0, null, mine.lv_boss);
        assertEquals("吴招聘", shown((TextView) row.findViewById(android.R.id.text1)));
        assertEquals("招聘专员", shown((TextView) row.findViewById(android.R.id.text2)));
        mine.lv_boss.performItemClick(row, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认离开该公司并把管理员权限移交给\"吴招聘\"吗?", shadowOf(confirm).getMessage().toString());
        // Accepting the handover starts the profile screen and finishes the company screen.
        App.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertStarted(BossInfoActivity.class, App.nextStarted());
        assertTrue(mine.isFinishing());

        // The admin leaves with info status 0 and no company; the colleague becomes owner with
        // info status 3 and receives the admin's position.
        Recruiter left = stored(admin);
        assertEquals(0, left.getInfoStatus());
        assertEquals(0, left.getRecruiterInfo().getCompanyId());
        Recruiter heir = stored(colleague);
        assertEquals(3, heir.getInfoStatus());
        assertEquals(1, heir.getRecruiterInfo().getOwner());
        List<PositionShortInfo> handed = PositionApiImpl.getInstance().getPositionSummaryList(colleague.getUuid(), colleague.getToken()).getData().getPositionLists();
        assertEquals("Java开发工程师", handed.get(0).getPositionName());
    }

    @Test
    public void waitingForAuditDialsSwitchesRefreshesUntilPassedAndLogsOut() throws InterruptedException {
        LoginResponse account = Accounts.recruiterAwaitingAudit(App.app(), "郑经理", Accounts.companyName());
        Intent next = start(account, 2);
        // A company awaiting audit makes the launch stop at the audit screen.
        assertStarted(CompanyAuditActivity.class, next);
        CompanyAuditActivity audit = App.start(next);
        View root = audit.getWindow().getDecorView();
        App.click(App.text(root, "拨打客服热线"));
        Intent dial = App.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses the phone number from the app's string resources.
        assertEquals("tel:" + audit.getString(R.string.telephone), dial.getDataString());
        App.click(App.text(root, "切换身份"));
        Intent identity = App.nextStarted();
        assertStarted(IdentitySwitchActivity.class, identity);
        // Switching identity passes role 2 to the identity screen.
        assertEquals(2, identity.getIntExtra("role", 0));

        App.click(App.text(root, "刷新审核结果"));
        assertEquals("还在审核中，请耐心等待", getTextOfLatestToast());
        // While the audit is pending, a refresh only toasts and starts nothing.
        assertNull(App.nextStarted());
        int companyId = stored(account).getRecruiterInfo().getCompanyId();
        // The backend is told that this company's audit passed.
        Backend.post("/_stub/company/" + companyId + "/audit", "{\"pass\":true}");
        Thread.sleep(1000); // the screen takes one refresh a second, timed by the real clock
        App.click(App.text(root, "刷新审核结果"));
        assertEquals("恭喜，公司审核已通过", getTextOfLatestToast());
        Intent main = App.nextStarted();
        assertStarted(BossMainActivity.class, main);
        // Passing starts the main screen with FLAG_ACTIVITY_CLEAR_TASK, so the audit screens leave
        // the back stack, and the stored info status becomes 3.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(3, stored(account).getInfoStatus());

        App.click(App.text(root, "退出登录"));
        assertStarted(LoginActivity.class, App.nextStarted());
        // Logging out opens login and clears the stored latestUuid.
        assertEquals("", SharedPreUtil.getString(audit, "latestUuid"));
    }

    @Test
    public void auditFailedShowsReasonAndResubmits() {
        LoginResponse account = Accounts.recruiterAwaitingAudit(App.app(), "冯经理", Accounts.companyName());
        RecruiterInfo profile = stored(account).getRecruiterInfo();
        String avatar = "http://dev.devhost.example/attachment/images/2020/12/30/160933131110252971.png";
        // A stored avatar is set first so the test can check that resubmitting keeps it.
        profile.setHeadImg(avatar);
        saveProfile(account, profile);
        // The backend is told that the audit failed, with a reason, which the failed screen then
        // shows.
        Backend.post("/_stub/company/" + profile.getCompanyId() + "/audit", "{\"pass\":false,\"reason\":\"营业执照不清晰\"}");
        Intent next = start(account, 2);
        assertStarted(CompanyAuditFailedActivity.class, next);
        CompanyAuditFailedActivity failed = recruiterScreen(account, CompanyAuditFailedActivity.class);
        assertEquals("营业执照不清晰", shown(failed.tv_failed_reason));
        TextView tips = failed.findViewById(R.id.tv_audit_failed);
        Spanned text = (Spanned) tips.getText();
        // The tips text has two links: the hotline phrase starts a dial intent, and the other link
        // opens the prefilled profile screen.
        click(tips, "400-000-0000");
        assertEquals(Intent.ACTION_DIAL, App.nextStarted().getAction());
        click(tips, "修改申请信息");
        BossInfoActivity info = (BossInfoActivity) App.follow();
        assertEquals("冯经理", shown(info.et_name));
        // The profile comes back complete, so done is enabled at once.
        assertTrue(info.bt_done.isEnabled());
        App.click(info.bt_done);
        Intent post = App.nextStarted();
        assertStarted(PositionPostActivity.class, post);
        // Resubmitting opens the post form with the recruiter's existing position passed as the
        // "position" extra.
        assertEquals("Java开发工程师", ((Position) post.getSerializableExtra("position")).getPositionName());
        Recruiter resubmitted = stored(account);
        // The resubmitted profile has info status 2, no failure reason and the same avatar.
        assertEquals(2, resubmitted.getInfoStatus());
        assertNull(resubmitted.getReason());
        assertEquals(avatar, resubmitted.getRecruiterInfo().getHeadImg());
    }
}
