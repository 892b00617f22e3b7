/*
 * Tests the recruiter's me tab and the editors behind it, end to end. me() stores a recruiter
 * login, starts the splash and opens the me tab; each test then opens sub-screens, drives them,
 * and compares the views with what RecruiterApiImpl and CompanyApiImpl return for the account.
 * Robolectric records a start-for-result but does not run the screen, so pick starts the requested
 * activity by hand, drives it, waits for it to finish and hands its result back to the caller. The
 * edit screens' own results reach the me tab's activity the same way. The account field is set by
 * me() or directly, and storedRecruiter and storedCompany read it.
 */
package com.example.android.ui.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.fragment.BossMyFragment;
import com.example.android.fragment.WorkTimePickerFragment;
import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.MobileChangeActivity;
import com.example.android.ui.SplashActivity;
import com.example.android.ui.user.CompanyViewActivity;
import com.example.android.ui.user.UserSettingActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyWelfare;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import i.a.PhotoPickerActivity;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** The recruiter's "me" tab, the profile and company editors, the company page preview. */
@RunWith(RobolectricTestRunner.class)
public class BossMyJobsTest {
    /**
     * The recruiter under test. storedRecruiter and storedCompany use its uuid and token, so it
     * must be set before they are called.
     */
    private LoginResponse account;

    /** Each test is a fresh app process: the chat login of an earlier test is ended with its listeners. */
    @Before
    @After
    public void freshProcess() {
        App.freshProcess();
    }

    /** The recruiter from the start (Splash, BossMainActivity) to the "me" tab. */
    private BossMyFragment me(LoginResponse recruiter) {
        account = recruiter;
        Accounts.storeLogin(App.app(), account, 2);
        // The same launcher intent and 3000 ms settle as a cold start, so identity 2 routes
        // through the splash to BossMainActivity.
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        BossMainActivity main = (BossMainActivity) App.follow();
        // Checking rb_my switches to the me tab. settle lets the fragment transaction commit
        // before the lookup by the tag tab3.
        main.main_rg.check(R.id.rb_my);
        App.settle();
        return (BossMyFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private Recruiter storedRecruiter() {
        // Reads the backend copy with the account's own token, so assertions check what was saved
        // rather than what the screen shows.
        return RecruiterApiImpl.getInstance().getRecruiter(account.getUuid(), account.getToken()).getData();
    }

    private Company storedCompany() {
        // Two requests: the recruiter record gives the company id, which then loads the company.
        return CompanyApiImpl.getInstance().getCompany(storedRecruiter().getRecruiterInfo().getCompanyId(), account.getToken()).getData();
    }

    /** The screen the activity asked for (for a result), started, driven by `drive`; its result handed back. */
    private static <T extends Activity> void pick(Activity screen, View opener, Consumer<T> drive) {
        App.click(opener);
        // The request was recorded, not run; its intent is started here by hand, and the same
        // intent later finds the request code for receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        T picker = App.start(request.intent);
        drive.accept(picker);
        // The driven screen must finish by itself, for example from its done button; if it never
        // does, the test stops at this wait.
        App.await(picker::isFinishing);
        App.settle(600);
        // receiveResult calls the caller's onActivityResult with the request code of the matching
        // intent and the picker's result code and data.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.settle();
    }

    /** In CommonCompletableEditActivity: types the value and saves it. */
    private static void type(CommonCompletableEditActivity editor, String value) {
        // The editor reads actv_msg when tv_ok is clicked and finishes with the value as its
        // result, which is what pick waits for.
        editor.actv_msg.setText(value);
        App.click(editor.tv_ok);
    }

    /**
     * Writes a 64×64 JPEG at the path, creating folders first, so code that reads the file finds a
     * real image there; a write failure fails the test.
     */
    private static File writeImage(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    @Test
    public void meTabShowsProfileCompletionPositionsChatsAndAdvisor() {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter(App.app(), "李经理", Accounts.companyName());
        Conversation conversation = new Conversation();
        conversation.setOppositeUuid(seeker.getUuid());
        // Posted before launch, so the chat count reads 1 once the tab loads it; the await covers
        // that load.
        RecruiterApiImpl.getInstance().postConversation(Accounts.request(recruiter, conversation));

        BossMyFragment me = me(recruiter);
        assertEquals("李经理", text(me.tv_name));
        assertEquals(storedCompany().getBasicInfo().getShortName(), text(me.tv_company));
        assertEquals("·HR", text(me.tv_duty));
        assertEquals("完善程度" + storedCompany().getCompletionRate() + "%", text(me.tv_percent));
        assertEquals("1个在线职位", text(me.position_num));
        App.await(() -> "1".equals(text(me.tv_chat_no)));
        // Every entry row on the tab must be shown.
        for (View v : new View[]{me.ll_basic, me.ll_company_home, me.ll_position_mgr, me.ll_chat, me.ll_interview, me.ll_favor,
                me.ll_advisor, me.tv_setting, me.tv_about, me.tv_customer}) assertTrue(App.shows(v));

        App.click(me.ll_advisor);
        // The advisor sheet is the latest dialog; clicking its number starts a dial intent rather
        // than placing a call.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        App.click(App.text(sheet, "400-000-0001"));
        Intent dial = App.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0001", dial.getDataString());
        // clickTo returns the intent each row starts, so only the target class is checked and
        // nothing is opened.
        assertEquals(BossInfoEditActivity.class.getName(), App.clickTo(me.ll_basic).getComponent().getClassName());
        assertEquals(CompanyEditActivity.class.getName(), App.clickTo(me.ll_company_home).getComponent().getClassName());
        assertEquals(PositionManagementActivity.class.getName(), App.clickTo(me.ll_position_mgr).getComponent().getClassName());
        assertEquals(InChatUserActivity.class.getName(), App.clickTo(me.ll_chat).getComponent().getClassName());
        Intent settings = App.clickTo(me.tv_setting);
        assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(2, settings.getIntExtra("role", 0));
    }

    @Test
    public void editTheRecruiterProfile() {
        BossMyFragment me = me(Accounts.recruiter(App.app(), "李经理", Accounts.companyName()));
        App.click(me.ll_basic);
        Intent editRequest = App.nextStarted();
        // Started by hand; editRequest is kept so the edit screen's result can be passed back to
        // the me tab at the end.
        BossInfoEditActivity edit = App.start(editRequest);
        assertEquals("hr@example.com", text(edit.tv_mail));
        for (int id : new int[]{R.id.ll_name, R.id.ll_wechat, R.id.ll_head, R.id.ll_mail, R.id.ll_position, R.id.ll_company}) assertTrue(App.shows(edit.findViewById(id)));

        // Each field goes through pick and the screen shows the new value once its save has run,
        // hence each await.
        pick(edit, edit.findViewById(R.id.ll_name), (CommonCompletableEditActivity editor) -> type(editor, "李明"));
        App.await(() -> "李明".equals(text(edit.tv_name)));
        pick(edit, edit.findViewById(R.id.ll_wechat), (CommonCompletableEditActivity editor) -> type(editor, "liming_hr"));
        App.await(() -> "liming_hr".equals(text(edit.tv_wechat)));
        pick(edit, edit.findViewById(R.id.ll_mail), (BossMailActivity mail) -> {
            mail.et_mail.setText("liming@example.com");
            App.click(mail.tv_ok);
        });
        App.await(() -> "liming@example.com".equals(text(edit.tv_mail)));
        pick(edit, edit.findViewById(R.id.ll_position), (CommonCompletableEditActivity editor) -> type(editor, "招聘经理"));
        App.await(() -> "招聘经理".equals(text(edit.tv_position)));

        // The avatar: the chooser's album, the system crop, then the upload.
        shadowOf(App.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The chooser needs mounted external storage before it can offer the album.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.click(edit.findViewById(R.id.ll_head));
        App.click(ShadowDialog.getLatestDialog().findViewById(R.id.photos));
        // The album is started for a result; the test answers it directly, since no gallery runs.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A content URI as an album returns it; the edit screen answers by starting the crop.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop names its output file in EXTRA_OUTPUT. The test writes that file itself, so the
        // upload that follows RESULT_OK finds an image there.
        writeImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        App.settle(600);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // tv_head_url holds the uploaded address; /attachment/ in it shows the upload came back.
        App.await(() -> text(edit.tv_head_url).contains("/attachment/"));

        App.click(App.text(edit.getWindow().getDecorView(), "更换手机号"));
        Intent mobile = App.nextStarted();
        assertEquals(MobileChangeActivity.class.getName(), mobile.getComponent().getClassName());
        // The change-mobile screen gets the current number shown on the edit screen.
        assertEquals(text(edit.tv_mobile), mobile.getStringExtra("mobile"));
        App.click(edit.findViewById(R.id.ll_company));
        BossCompanyActivity company = App.start(App.nextStarted());
        assertEquals(storedCompany().getBasicInfo().getName(), text(company.tv_full_name));

        // back(null) ends the editor with its result, which is then handed to the me tab's
        // activity as a real return would be.
        edit.back(null);
        shadowOf(me.getActivity()).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        App.settle();
        // The me tab refreshes name and duty from that result, showing the duty after a dot
        // prefix.
        assertEquals("李明", text(me.tv_name));
        assertEquals("·招聘经理", text(me.tv_duty));
        RecruiterInfo stored = storedRecruiter().getRecruiterInfo();
        assertEquals("李明", stored.getName());
        assertEquals("liming_hr", stored.getWechat());
        assertEquals("liming@example.com", stored.getEmail());
        assertEquals("招聘经理", stored.getDuty());
        // The stored avatar is the same uploaded address the edit screen showed.
        assertEquals(text(edit.tv_head_url), stored.getHeadImg());
    }

    /** The chooser's camera: the crop gets the shot from where the camera was told to save it. */
    @Test
    public void profileAvatarCameraShotGoesToTheCrop() {
        BossMyFragment me = me(Accounts.recruiter(App.app(), "李经理", Accounts.companyName()));
        App.click(me.ll_basic);
        BossInfoEditActivity edit = App.start(App.nextStarted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public storage directory is the external storage root (FileProvider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        shadowOf(App.app()).grantPermissions(Manifest.permission.CAMERA);
        App.click(edit.findViewById(R.id.ll_head));
        App.click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        // The camera request must carry an EXTRA_OUTPUT URI for the shot.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera returns no data when told where to save, so the null result intent is the
        // realistic case.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop must read from that same URI, since the result carries nothing.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void editTheCompanyInfo() {
        BossMyFragment me = me(Accounts.recruiter(App.app(), "李经理", Accounts.companyName()));
        App.click(me.ll_company_home);
        Intent editRequest = App.nextStarted();
        CompanyEditActivity edit = App.start(editRequest);
        // A company created by Accounts.recruiter starts at 45% before any field here is filled.
        assertEquals("完善程度45%", text(edit.tv_progress_title));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertTrue(App.shows(edit.ll_logo));
        // Inside the logo screen the test drives a nested album and crop the same way as the
        // profile avatar.
        pick(edit, edit.ll_logo, (CompanyLogoEditActivity logo) -> {
            App.click(logo.bt_upload);
            shadowOf(logo).receiveResult(shadowOf(logo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            Intent crop = shadowOf(logo).getNextStartedActivityForResult().intent;
            writeImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(logo).receiveResult(crop, Activity.RESULT_OK, new Intent());
            App.click(logo.tv_done);
        });
        assertEquals(View.VISIBLE, edit.iv_logo.getVisibility());
        assertTrue(App.shows(edit.ll_stage));
        // choose taps row 2; both stage and scale are stored as 3, as the checks at the end show.
        pick(edit, edit.ll_stage, (CompanyStageEditActivity stage) -> choose(stage.lv_stage, 2, stage.tv_done));
        assertEquals("A轮", text(edit.tv_stage));
        assertTrue(App.shows(edit.ll_scale));
        pick(edit, edit.ll_scale, (CompanyScaleEditActivity scale) -> choose(scale.lv_scale, 2, scale.tv_done));
        assertEquals("100-499人", text(edit.tv_scale));
        assertTrue(App.shows(edit.ll_desc));
        pick(edit, edit.ll_desc, (CompanyDescEditActivity desc) -> {
            desc.et_msg.setText("专注企业招聘服务");
            App.click(desc.tv_done);
        });
        assertEquals("已添加", text(edit.tv_desc));
        assertTrue(App.shows(edit.ll_time));
        pick(edit, edit.ll_time, (CompanyWorkTimeEditActivity time) -> {
            // Done with no time chosen is refused with a toast and the screen stays open, which is
            // why the lambda goes on.
            App.click(time.tv_done);
            assertEquals("请选择工作时间", ShadowToast.getTextOfLatestToast());
            App.click(time.tv_work_time);
            // The time picker is the screen's first fragment; confirming its defaults yields
            // 09:00-18:00.
            WorkTimePickerFragment picker = (WorkTimePickerFragment) time.getSupportFragmentManager().getFragments().get(0);
            App.click(picker.getDialog().findViewById(R.id.tv_confirm));
            // The first rest tag and the second overtime tag are stored as rest 1 and overTime 2.
            App.click(time.tag_rest_time.getChildAt(0));
            App.click(time.tag_over_time.getChildAt(1));
            App.click(time.tv_done);
        });
        assertEquals("09:00-18:00", text(edit.tv_time));
        assertTrue(App.shows(edit.ll_welfare));
        pick(edit, edit.ll_welfare, (CompanyWelfareEditActivity welfare) -> {
            // Checking a welfare without editing keeps its default description, as the stored
            // value for it shows.
            App.click(welfareRow(welfare, "五险一金").findViewById(R.id.iv_checked));
            View leave = welfareRow(welfare, "带薪年假");
            // The description is edited in a popup before the row is checked. Two checked rows
            // plus the other-welfare text make the three items counted below.
            App.click(leave.findViewById(R.id.tv_edit));
            ((TextView) welfare.mPopView.findViewById(R.id.et_desc)).setText("每年十五天年假");
            App.click(welfare.mPopView.findViewById(R.id.tv_done));
            App.click(leave.findViewById(R.id.iv_checked));
            assertEquals("已选择福利2个", text(welfare.tv_chosen));
            welfare.et_other_welfare.setText("下午茶");
            App.click(welfare.tv_done);
        });
        assertEquals("3项福利", text(edit.tv_welfare_item));
        assertTrue(App.shows(edit.ll_website));
        pick(edit, edit.ll_website, (CompanyUrlEditActivity url) -> {
            // A bare word fails URL validation with a toast and the screen stays open.
            url.et_msg.setText("www");
            App.click(url.tv_done);
            assertEquals("请输入合法的URL地址", ShadowToast.getTextOfLatestToast());
            url.et_msg.setText("https://www.example.com");
            App.click(url.tv_done);
        });
        assertEquals("已添加", text(edit.tv_website));
        // Photos: nine from the picker fill the gallery, and the add item is gone.
        shadowOf(App.app()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(App.shows(edit.ll_pic));
        pick(edit, edit.ll_pic, (CompanyPictureEditActivity pictures) -> {
            // The first child of the drag layout is the add item, which asks for
            // PhotoPickerActivity.
            App.click(pictures.mDragflowLayout.getChildAt(0));
            Intent pickerIntent = shadowOf(pictures).getNextStartedActivityForResult().intent;
            PhotoPickerActivity picker = App.start(pickerIntent);
            // Nine file URIs in one ClipData, the form a multi-select result takes.
            ClipData photos = ClipData.newRawUri("photos", Uri.fromFile(photo(0)));
            for (int i = 1; i < 9; i++) photos.addItem(new ClipData.Item(Uri.fromFile(photo(i))));
            Intent chosen = new Intent();
            chosen.setClipData(photos);
            // The picker's own request is answered with the photos. Its result is then passed back
            // to the picture screen by hand, as pick does one level up.
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, chosen);
            shadowOf(pictures).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            App.settle();
            assertEquals(9, pictures.mDragflowLayout.getChildCount());
            App.click(pictures.tv_done);
        });
        assertEquals("已添加9张", text(edit.tv_pic));
        assertEquals("完善程度100%", text(edit.tv_progress_title));
        assertEquals(View.GONE, edit.findViewById(R.id.ll_dynamic).getVisibility());

        // role 2 marks the recruiter's view of the company page.
        App.click(edit.tv_preview);
        Intent preview = App.nextStarted();
        assertEquals(2, preview.getIntExtra("role", 0));
        CompanyViewActivity page = App.start(preview);
        App.await(() -> "专注企业招聘服务".equals(page.tv_description.getText().toString()));
        // The company's own administrator gets no admin-contact link, unlike the colleague in
        // previewTheCompanyPageWithTheAdminContact.
        assertEquals(View.GONE, page.tv_admin.getVisibility());
        edit.back(null);
        shadowOf(me.getActivity()).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        App.settle();
        assertEquals("完善程度100%", text(me.tv_percent));

        // Read only after the edit screen's result reached the me tab, so every field saved above
        // is checked against the backend.
        Company company = storedCompany();
        assertEquals(100, company.getCompletionRate());
        assertTrue(company.getBasicInfo().getLogo().contains("/attachment/"));
        assertEquals(3, company.getBasicInfo().getFinancing());
        assertEquals(3, company.getBasicInfo().getCompanyScale());
        assertEquals("专注企业招聘服务", company.getDescription());
        assertEquals("09:00-18:00", company.getWorkTime().getWorkTimeRange());
        assertEquals(1, company.getWorkTime().getRest());
        assertEquals(2, company.getWorkTime().getOverTime());
        Map<String, String> welfare = new HashMap<>();
        // Keyed by title so the order the backend returns welfare in does not matter.
        for (CompanyWelfare item : company.getWelfare()) welfare.put(item.getTitle(), item.getDescription());
        assertEquals("按国家规定缴纳五险一金", welfare.get("五险一金"));
        assertEquals("每年十五天年假", welfare.get("带薪年假"));
        assertEquals("下午茶", welfare.get("其他福利"));
        assertEquals("https://www.example.com", company.getBasicInfo().getWebsiteUrl());
        assertEquals(9, company.getImages().size());
        assertTrue(company.getImages().get(8).contains("/attachment/"));
    }

    /** In a single-choice list (stage, scale): the row, then done. */
    private static void choose(ListView list, int row, View done) {
        // A ListView creates row views only after measure and layout; without them getChildAt(row)
        // is null. The 480 by 1600 frame is tall enough for row 2 to exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        App.settle(600);
        // Row doubles as position and id, which suits a list whose ids follow positions.
        list.performItemClick(list.getChildAt(row), row, row);
        App.click(done);
    }

    /** The row of the welfare list that shows this welfare. */
    private static View welfareRow(CompanyWelfareEditActivity welfare, String title) {
        // The row is the parent of the text showing the title; its check box and edit button are
        // looked up inside it.
        return (View) App.text(welfare.ll_content, title).getParent();
    }

    private static File photo(int index) {
        // Files company0.jpg to company8.jpg in the cache dir, each a real JPEG from writeImage.
        return writeImage(new File(App.app().getCacheDir(), "company" + index + ".jpg"));
    }

    /** A colleague (not the company's administrator) previews the company page and reaches its administrator. */
    @Test
    public void previewTheCompanyPageWithTheAdminContact() {
        LoginResponse admin = Accounts.recruiter(App.app(), "王总", Accounts.companyName());
        // Set before storedCompany so it reads the company of the recruiter created here.
        account = admin;
        Company company = storedCompany();
        company.setDescription("专注企业招聘服务");
        CompanyApiImpl.getInstance().postCompany(Accounts.request(admin, company));
        // Read while account is still this recruiter; me() below replaces account with the
        // colleague.
        String adminMobile = storedRecruiter().getRecruiterInfo().getMobile();

        // The colleague's company row opens the company page preview with the company id, instead
        // of the editor.
        BossMyFragment me = me(colleague(company.getId()));
        App.click(me.ll_company_home);
        Intent preview = App.nextStarted();
        assertEquals(company.getId(), preview.getIntExtra("companyId", 0));
        assertEquals(2, preview.getIntExtra("role", 0));
        CompanyViewActivity page = App.start(preview);
        // For this colleague the page shows tv_admin and a dialog saying only the administrator
        // may edit it.
        App.await(() -> page.tv_admin.getVisibility() == View.VISIBLE);
        assertTrue(App.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "公司主页信息只能由公司管理员编辑") != null);
        assertEquals("专注企业招聘服务", page.tv_description.getText().toString());
        assertEquals(company.getBasicInfo().getShortName(), text(page.tv_short_name));
        assertEquals(View.GONE, page.ll_address.getVisibility());

        App.click(page.tv_admin);
        TextView phone = page.mPopViewAdmin.findViewById(R.id.tv_phone);
        // The administrator's phone arrives after the popup opens, hence the wait.
        App.await(() -> adminMobile.equals(text(phone)));
        assertEquals("王总", text(page.mPopViewAdmin.findViewById(R.id.tv_name)));
        assertEquals("HR", text(page.mPopViewAdmin.findViewById(R.id.tv_role)));
        App.click(phone);
        assertEquals("tel:" + adminMobile, App.nextStarted().getDataString());
        // The colleague's owner flag is 0, which is the case this test covers.
        assertEquals(0, storedRecruiter().getRecruiterInfo().getOwner());
    }

    /** A recruiter who joined this company and posted one position there (infoStatus 3, not its administrator). */
    private static LoginResponse colleague(int companyId) {
        // A fresh login, its recruiter info tied to companyId, then one position. Both posts must
        // succeed before me() launches, or the splash routes elsewhere, as
        // newRecruiterGoesToBossInfo shows for a recruiter with nothing posted.
        LoginResponse colleague = Backend.login(App.app(), Backend.newMobile());
        RecruiterInfo info = new RecruiterInfo();
        info.setUuid(colleague.getUuid());
        info.setName("吴招聘");
        info.setDuty("招聘专员");
        info.setCompanyId(companyId);
        RecruiterApiImpl.getInstance().postRecruiterInfo(Accounts.request(colleague, info), App.app());
        Position position = new Position();
        position.setPositionName("测试工程师");
        position.setPositionType(1101);
        position.setSalaryDown(8);
        position.setSalaryUp(12);
        Address address = new Address();
        address.setAreaId(510107);
        address.setArea("武侯区");
        address.setBusinessAreaId("51010701");
        address.setDetailAddr("红牌楼广场");
        address.setLatitude("30.6262");
        address.setLongitude("104.0315");
        position.setAddress(address);
        PositionApiImpl.getInstance().postPosition(Accounts.request(colleague, position));
        return colleague;
    }

}
