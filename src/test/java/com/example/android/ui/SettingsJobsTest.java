/*
 * Walks a job seeker, signed in through the splash screen, into the settings, mobile change,
 * greeting, update, about, feedback and chat-setting screens, and checks both what each screen
 * shows and what the backend stored. Most tests start from me(), which saves a login, launches the
 * app and returns the "me" tab whose rows open the screens. Backend reads go through UserApiImpl
 * with the session in UserData. A local HTTP backend is driven directly: stub() calls it,
 * published() reads and the update test rewrites the published build, and logged() reads its log
 * file. The update test restores the published build in a finally block so later tests see the old
 * one.
 */
package com.example.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.android.fragment.My_Fragment;
import com.example.android.ui.user.LoginActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.ui.user.PrivacySettingActivity;
import com.example.android.ui.user.UserSettingActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import i.a.PhotoPickerActivity;
import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** Settings, change of mobile, chat greeting, update check and download, about, feedback, chat settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** The click throttle's last click is static: a new test's clock starts again from the same uptime. */
    @Before
    public void forgetLastClick() {
        Utility.lastClickTime = -1;
        // A flag left set by a previous test would otherwise carry over through the static field.
        Utility.clickInProgress = false;
    }

    /** A job seeker from the start to the "me" tab of the main screen. */
    private static My_Fragment me() {
        LoginResponse account = Accounts.seeker(App.app(), "李四");
        // Role 1 is stored with the login, which is why the privacy screen later receives role 1.
        Accounts.storeLogin(App.app(), account, 1);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        // Three seconds of looper time let the splash screen finish and start the next screen,
        // which follow() then returns.
        App.settle(3000);
        MainActivity main = (MainActivity) App.follow();
        main.main_rg.check(R.id.rb_my);
        App.settle();
        // Checking the radio button creates the tab fragment, and that fragment is found under the
        // tag "tab3".
        return (My_Fragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    private static String masked(String mobile) {
        // Keeps the first three digits and everything from index 7 onward. For example,
        // 13812345678 becomes 138****5678. Numbers shorter than seven characters would throw.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static UserInfo storedUser() {
        // Reads the user from the backend rather than from local data, so assertions see what the
        // server saved.
        return UserApiImpl.getInstance().getUser(UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken()).getData().getUserInfo();
    }

    @Test
    public void settingsHubShowsMaskedMobileLinksAndLogsOut() {
        UserSettingActivity settings = App.open(me().tv_setting);
        String mobile = UserData.INSTANCE.getUser().getUserInfo().getMobile();
        assertEquals(masked(mobile), settings.tv_phone.getText().toString());
        assertEquals(settings.getString(R.string.user), settings.tv_crole.getText().toString());
        App.click(App.text(settings, "更换手机号"));
        Intent change = App.nextStarted();
        assertEquals(MobileChangeActivity.class.getName(), change.getComponent().getClassName());
        // The change screen receives the number already masked, not the full one.
        assertEquals(masked(mobile), change.getStringExtra("mobile"));
        App.click(settings.tv_phone);
        assertEquals(AccountBindingActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(App.shows(settings.tv_privacy_setting));
        App.click(settings.tv_privacy_setting);
        Intent privacy = App.nextStarted();
        assertEquals(PrivacySettingActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(1, privacy.getIntExtra("role", 0));

        App.click(settings.bt_logout);
        // The logout confirmation is the latest dialog, and its OK button belongs to the chat UI
        // library's resources.
        App.click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok));
        assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Logging out empties the stored latestUuid.
        assertEquals("", SharedPreUtil.getString(settings, "latestUuid"));
    }

    /** Settings, the bound mobile, the change screen: a code to the new number, then the account moves to it. */
    @Test
    public void changeMobileBySmsCodeThenLogsOut() {
        UserSettingActivity settings = App.open(me().tv_setting);
        String uuid = UserData.INSTANCE.getUuid();
        String oldMobile = UserData.INSTANCE.getUser().getUserInfo().getMobile();
        AccountBindingActivity binding = App.open(settings.tv_phone);
        assertEquals(masked(oldMobile), binding.tv_phone.getText().toString());
        MobileChangeActivity change = App.open(App.text(binding, "更换手机号"));
        assertEquals(masked(oldMobile), change.tv_mobile.getText().toString());

        // The test backend hands out an unused number and, below, the code it sent to that number.
        String newMobile = Backend.newMobile();
        change.et_new_mobile.setText(newMobile);
        assertEquals(change.tv_verify_code, App.text(change, "获取验证码"));
        App.click(change.tv_verify_code);
        assertEquals("验证码已发送至您的手机号码" + masked(newMobile), ShadowToast.getTextOfLatestToast());
        // After sending, the code button shows a countdown that ends in "s".
        assertTrue(change.tv_verify_code.getText().toString().endsWith("s"));
        change.et_code.setText(Backend.smsCode(newMobile));
        App.click(App.text(change, "确认更换"));
        assertEquals("修改手机号成功,请重新登录", ShadowToast.getTextOfLatestToast());
        LoginActivity login = (LoginActivity) App.follow();
        // The login screen opens with the new number already filled in.
        assertEquals(newMobile, login.et_mobile.getText().toString());

        assertEquals(uuid, Backend.login(App.app(), newMobile).getUuid());
        // The old number now logs into a different uuid, so it no longer reaches the moved
        // account.
        assertFalse(uuid.equals(Backend.login(App.app(), oldMobile).getUuid()));
    }

    /** The change-mobile branches: the same number is refused on the screen, a wrong code by the backend. */
    @Test
    public void changeMobileRefusesSameNumberAndWrongCode() {
        UserSettingActivity settings = App.open(me().tv_setting);
        String oldMobile = UserData.INSTANCE.getUser().getUserInfo().getMobile();
        MobileChangeActivity change = App.open(App.text(settings, "更换手机号"));
        change.et_new_mobile.setText(oldMobile);
        App.click(App.text(change, "获取验证码"));
        assertEquals("不能修改为当前登录号码", ShadowToast.getTextOfLatestToast());

        String newMobile = Backend.newMobile();
        change.et_new_mobile.setText(newMobile);
        App.click(App.text(change, "获取验证码"));
        String code = Backend.smsCode(newMobile);
        // Picks whichever of two fixed codes differs from the real one, so the code is always
        // wrong.
        change.et_code.setText(code.equals("0000") ? "1111" : "0000");
        App.click(App.text(change, "确认更换"));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The rejected attempt leaves the backend's mobile unchanged.
        assertEquals(oldMobile, storedUser().getMobile());
    }

    /** Greeting: switch it on, pick a preset, write one's own; each is stored on the backend. */
    @Test
    public void chatGreetingOnPresetAndCustom() {
        UserSettingActivity settings = App.open(me().tv_setting);
        GreetingActivity greeting = App.open(App.text(settings, "打招呼语"));
        assertEquals(View.GONE, greeting.ll_open.getVisibility());
        // Switching the greeting on both reveals the preset list and stores status 1 on the
        // backend.
        App.click(greeting.ll_switch);
        assertTrue(greeting.switchGreeting.isChecked());
        assertEquals(View.VISIBLE, greeting.ll_open.getVisibility());
        assertEquals(1, storedUser().getGreetingStatus());

        greeting.lv_greeting.measure(0, 0);
        // Measuring and laying out the list at 480×1600 creates its child rows, so getChildAt(1)
        // has a view to click.
        greeting.lv_greeting.layout(0, 0, 480, 1600);
        App.settle(600);
        // Row 1 is the second preset, and the backend is expected to store that item's id.
        greeting.lv_greeting.performItemClick(greeting.lv_greeting.getChildAt(1), 1, 1);
        App.settle();
        assertEquals(1, greeting.greetingAdapter.selected);
        assertEquals(greeting.greetingItems.get(1).getId(), storedUser().getGreetingId());

        App.click(greeting.findViewById(R.id.bt_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input)).setText("好");
        App.click(dialog.findViewById(R.id.tv_ok));
        // A one-character greeting is refused, and the dialog stays open for the retyped text
        // below.
        assertEquals("自定义招呼语应在2-30个汉字之间", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_input)).setText("您好，期待与您沟通");
        App.click(dialog.findViewById(R.id.tv_ok));
        assertEquals("您好，期待与您沟通", greeting.greetingItems.get(greeting.greetingAdapter.selected).getContent());
        UserInfo stored = storedUser();
        // A custom greeting is stored with id 999 together with its text.
        assertEquals(999, stored.getGreetingId());
        assertEquals("您好，期待与您沟通", stored.getGreetingContent());
    }

    /** The update check from the settings: the update service publishes the app's own build. */
    @Test
    public void updateCheckSaysNoUpdate() throws IOException {
        UserSettingActivity settings = App.open(me().tv_setting);
        App.click(App.text(settings, "检查更新"));
        // The check answers asynchronously, so the test waits for the "up to date" toast.
        App.await(() -> "已经是最新的版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        // The published version matches the app's own version string, which is why no upgrade
        // dialog appears.
        assertEquals(settings.getString(R.string.app_version), published().get("versionName").getAsString());
    }

    /** A newer build published: the upgrade dialog shows its notes; upgrading downloads its file and opens the installer on it. */
    @Test
    public void newerBuildIsDownloadedAndInstalled() throws IOException {
        UserSettingActivity settings = App.open(me().tv_setting);
        // The main screen's own check at start answers first, for the build published before this test.
        App.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("update-check")));
        // Kept so that the finally block can publish the same build again.
        JsonObject before = published();
        try {
            // Publishes a build whose version 1.1.0 and code 2 are both newer, with notes and a
            // file name that the dialog and the download use.
            stub("POST", "_stub/update", "{\"versionName\":\"1.1.0\",\"versionCode\":2,\"notes\":\"新增视频面试\",\"fileName\":\"app-1.1.0.apk\"}");
            App.click(App.text(settings, "检查更新"));
            App.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("新增视频面试", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            App.click(dialog.findViewById(R.id.bt_ok));
            assertFalse(dialog.isShowing());
            NotificationManager notifications = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 2 carries the download; the test waits until it exists and then
            // expects the finished text on it.
            App.await(() -> shadowOf(notifications).getNotification(2) != null);

            File file = new File(App.app().getCacheDir(), "app-1.1.0.apk");
            // The installer and the notification should both point at the downloaded cache file
            // through the app's FileProvider authority.
            Uri uri = FileProvider.getUriForFile(App.app(), "com.example.jobAndroid.fileProvider", file);
            Notification done = shadowOf(notifications).getNotification(2);
            assertEquals("下载成功,点击安装", shadowOf(done).getContentText().toString());
            assertEquals(uri, shadowOf(done.contentIntent).getSavedIntent().getData());
            Intent install = App.nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(uri, install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file on disk must match, byte for byte, what the backend serves under that
            // build's path.
            assertArrayEquals(Files.readAllBytes(file.toPath()), stub("GET", "v1/app/builds/app-1.1.0.apk", null));
        } finally {
            stub("POST", "_stub/update", before.toString());
        }
    }

    /** About: the version, the user agreement on the M-station, the hotline. */
    @Test
    public void aboutShowsVersionAgreementAndHotline() {
        AboutActivity about = App.open(me().tv_about);
        assertEquals("当前版本 " + about.getString(R.string.app_version), about.version.getText().toString());
        assertTrue(App.shows(about.web_agreement));
        CommonWebActivity web = App.open(about.web_agreement);
        // The agreement page is the M-station base URL followed by the agreement route.
        assertEquals(RemoteLocationHolder.getmStation() + "#/agreement/user", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(App.shows(about.ll_customer));
        App.click(about.ll_customer);
        // The hotline number is tapped inside the dialog the customer row opened.
        App.click(App.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), about.getString(R.string.telephone)));
        Intent dial = App.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.telephone), dial.getDataString());
    }

    /** Feedback: text and three photos from the picker; the photos are uploaded, then the feedback is sent. */
    @Test
    public void feedbackWithThreePhotos() throws IOException {
        CustomerActivity customer = App.open(me().tv_customer);
        App.click(customer.bt_done);
        // Sending with no text is refused before any upload.
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        customer.et_content.setText("希望增加夜间模式");
        // Camera permission is granted first so the add tile opens the photo picker.
        shadowOf(App.app()).grantPermissions(Manifest.permission.CAMERA);
        App.click(customer.mDragflowLayout.getChildAt(0));
        Intent pickerIntent = shadowOf(customer).getNextStartedActivityForResult().intent;
        // Builds the picker from the exact intent the feedback screen started for a result.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        ClipData photos = ClipData.newRawUri("photos", Uri.fromFile(photo("a.png")));
        photos.addItem(new ClipData.Item(Uri.fromFile(photo("b.png"))));
        photos.addItem(new ClipData.Item(Uri.fromFile(photo("c.png"))));
        Intent chosen = new Intent();
        chosen.setClipData(photos);
        // The picker's own child screen returns three file URIs in ClipData; the picker's result
        // is then handed back to the feedback screen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        shadowOf(customer).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.settle();
        assertEquals(3, customer.chosenLocalPaths.size());
        assertEquals(3, customer.mDragflowLayout.getChildCount());

        App.click(customer.bt_done);
        assertEquals(customer.getString(R.string.customer_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(customer.isFinishing());
        String line = logged("feedback from " + UserData.INSTANCE.getUuid() + ": 希望增加夜间模式");
        // Matches each image URL under /attachment/images/ in the log line, ending at whitespace,
        // a quote, a comma or a closing bracket.
        Matcher url = Pattern.compile("http://[^\\s\",\\]]+/attachment/images/[^\\s\",\\]]+").matcher(line);
        int images = 0;
        while (url.find()) {
            images++;
            HttpURLConnection connection = (HttpURLConnection) new URL(url.group()).openConnection();
            // Each logged image must be fetchable with status 200, which shows that the upload
            // actually happened.
            assertEquals(200, connection.getResponseCode());
        }
        // Exactly three URLs must be found, one for each chosen photo.
        assertEquals(3, images);
    }

    /** Chat settings: the placeholder screen the chat's "more" opens; back closes it. */
    @Test
    public void chatSettingsBackCloses() {
        ChatSettingActivity chatSetting = App.start(ChatSettingActivity.class);
        App.click(chatSetting.bt_back);
        // Back finishes the screen.
        assertTrue(chatSetting.isFinishing());
    }

    private static File photo(String name) throws IOException {
        File file = new File(App.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 64×64 bitmap as PNG, a real image file that the picker result can point at.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The build the stand-in's update service publishes. */
    private static JsonObject published() throws IOException {
        String reply = new String(stub("GET", "v1/app/latest", null), StandardCharsets.UTF_8);
        // The build description sits under the reply's data object.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /** A request to the stand-in backend on the app's REST host; fails unless answered 200. */
    private static byte[] stub(String method, String path, String json) throws IOException {
        // The path is appended directly to the REST base URL, so callers pass it without a leading
        // slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(RemoteLocationHolder.getRestfulUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            // Output must be enabled before the body is written; GET calls pass null and send no
            // body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the calling test here.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The last line of the stand-in's log that holds this text. */
    private static String logged(String text) throws IOException {
        // The log file's path comes from the stub.log system property.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
        // Scans from the last line back, so the newest matching line is the one returned.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(text)) return lines.get(i);
        }
        // No matching line fails the test with the text that was searched for.
        throw new AssertionError("not logged: " + text);
    }
}
