/*
 * Drives the job seeker's online resume screens end to end under Robolectric. Each test stores a
 * login for a seeded seeker, goes from the launcher through the splash screen to the main screen's
 * "me" tab, and opens the resume hub or the job desire manager from there. open and openItem click
 * a view or list row once the clock has moved past the click throttle, then launch the activity
 * the app asked for. close waits for the editor to finish and passes its result back to the
 * caller, which is how the hub refreshes its lists. Assertions check both the widgets and a fresh
 * server copy read through stored().
 */
package com.example.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.SplashActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import testsupport.Accounts;
import testsupport.App;

/** The job seeker's online resume hub and its section editors. */
@RunWith(RobolectricTestRunner.class)
public class OnLineResumeJobsTest {

    /**
     * Set by me(). stored() reads its uuid and token, so a test must reach me() or hub() before it
     * calls stored().
     */
    private LoginResponse account;

    /** The click throttle is static and the paused clock repeats itself from test to test. */
    @Before
    public void forgetLastClick() {
        // Both static fields are cleared so that no throttle state from an earlier test can
        // swallow or delay the first click of this one.
        Utility.lastClickTime = -1;
        Utility.clickInProgress = false;
    }

    /** From the start to MainActivity's "me" tab (My_Fragment), as a logged-in job seeker. */
    private Activity me() {
        // The login is stored before the launcher intent starts, so the app starts already signed
        // in as this seeker.
        account = Accounts.seeker(App.app(), "张三");
        Accounts.storeLogin(App.app(), account, 1);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        // Settling for 3000 ms lets the splash screen run before follow() picks up the screen it
        // went on to start.
        App.settle(3000);
        Activity main = App.follow();
        ((RadioGroup) main.findViewById(R.id.main_rg)).check(R.id.rb_my);
        App.settle();
        return main;
    }

    private OnLineResumeActivity hub() {
        // The hub is reached by clicking the basic-info row on the "me" tab.
        return open(me().findViewById(R.id.ll_basic));
    }

    /** Clicks the view, past the click throttle, and starts the screen the app asks for. */
    private static <T extends Activity> T open(View view) {
        click(view);
        // Robolectric only records the intent a click starts, so the test takes that intent with
        // nextStarted() and launches the activity itself.
        return App.start(App.nextStarted());
    }

    private static <T extends Activity> T openItem(ListView list, int position) {
        // Settling for 1600 ms moves the clock past the click throttle. The row is built by the
        // list's own adapter so that the item-click listener receives a real row view.
        App.settle(1600);
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return App.start(App.nextStarted());
    }

    private static void click(View view) {
        // Settling before the click clears the throttle, and settling after it runs the work the
        // click posted.
        App.settle(1600);
        view.performClick();
        App.settle();
    }

    /** Waits until the screen closes, then hands its result to the screen that opened it. */
    private static void close(Activity screen, Activity caller) {
        // The editor can finish only after its save completes, so the helper waits. receiveResult
        // then sends the original request intent, result code and data to the caller's result
        // handler.
        App.await(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        App.settle();
    }

    /** A picker screen (job type) answering the view's click with its "jobItem". */
    private static void pickJobType(Activity screen, View view, Item jobItem) {
        click(view);
        // The intent the click started is answered directly with RESULT_OK and a "jobItem" extra,
        // so the picker screen itself is never launched.
        shadowOf(screen).receiveResult(App.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("jobItem", jobItem));
    }

    private User stored() {
        // Each call fetches the user from the server again. An assertion that calls it twice
        // therefore makes two requests.
        return UserApiImpl.getInstance().getUser(account.getUuid(), account.getToken()).getData();
    }

    @Test
    public void hubShowsTheStoredResume() {
        OnLineResumeActivity hub = hub();
        // The seeded resume has one work entry, one education entry and one job desire, and no
        // projects, so the project placeholder stays visible.
        assertEquals("张三", hub.tv_name.getText().toString());
        assertEquals(hub.getString(R.string.work_title), hub.tv_work_title.getText().toString());
        assertEquals(1, hub.lv_work_exp.getAdapter().getCount());
        assertEquals(1, hub.lv_edu_exp.getAdapter().getCount());
        assertEquals(1, hub.lv_desire.getAdapter().getCount());
        assertEquals(View.VISIBLE, hub.tv_project_placeholder.getVisibility());
        assertTrue(hub.tv_basic.getText().toString().contains("·大专·"));
        for (View v : new View[]{hub.ll_basic, hub.ll_advantage, hub.tv_desire_title, hub.tv_edu_title, hub.tv_project_title, hub.ll_certificates, hub.tv_next}) assertTrue(App.shows(v));
    }

    @Test
    public void editBasicInfo() {
        OnLineResumeActivity hub = hub();
        UserInfoEditActivity edit = open(hub.ll_basic);
        for (int id : new int[]{R.id.ll_name, R.id.ll_hobby, R.id.ll_wechat, R.id.ll_born, R.id.ll_work_time, R.id.ll_head}) assertTrue(App.shows(edit.findViewById(id)));
        // The name field opens a shared single-field editor. Its text is typed in, confirmed with
        // tv_ok, and then passed back to the info editor by close.
        CommonCompletableEditActivity name = open(edit.findViewById(R.id.ll_name));
        ((TextView) name.findViewById(R.id.actv_msg)).setText("李四");
        click(name.findViewById(R.id.tv_ok));
        close(name, edit);
        App.await(() -> "李四".equals(edit.tv_name.getText().toString()));
        App.settle(1600);
        // The female radio button gets a raw ACTION_UP touch event, with down time and event time
        // 0 at (0,0), instead of a click.
        edit.rb_female.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        App.await(edit.rb_female::isChecked);
        // The rename and the gender choice are both saved right away. Picking rb_female stores
        // gender 2.
        assertEquals("李四 2", stored().getUserInfo().getName() + " " + stored().getUserInfo().getGender());
        // back(null) closes the info editor. close hands its result to the hub, which then shows
        // the new name.
        edit.back(null);
        close(edit, hub);
        assertEquals("李四", hub.tv_name.getText().toString());
    }

    @Test
    public void addEditAndDeleteWorkExperience() {
        OnLineResumeActivity hub = hub();
        WorkExperienceEditActivity add = open(hub.tv_work_title);
        add.tv_company.setText("新公司");
        add.tv_experience_start.setText("2016.07");
        add.tv_experience_end.setText("2018.06");
        // The job type is set through the faked picker result: position type 1102 named "Python".
        pickJobType(add, add.tv_job, new Item(1102, "Python"));
        add.tv_skill.setText("Django,爬虫");
        add.tv_content.setText("数据接口");
        click(add.tv_save);
        close(add, hub);
        assertEquals(2, hub.lv_work_exp.getAdapter().getCount());
        // Index 0 still holds the seeded entry, whose end time reads "至今". The new entry is
        // appended and sits at index 1, which matches the server list.
        assertEquals("至今", ((WorkExperience) hub.lv_work_exp.getAdapter().getItem(0)).getEndTime());
        WorkExperience saved = stored().getWorkExperience().get(1);
        assertEquals("新公司 1102 Django,爬虫", saved.getCompanyName() + " " + saved.getPositionType() + " " + saved.getTags());

        // Row 1 opens the new entry in edit mode, with its saved content filled in.
        WorkExperienceEditActivity edit = openItem(hub.lv_work_exp, 1);
        assertEquals("数据接口", edit.tv_content.getText().toString());
        edit.tv_content.setText("数据平台");
        click(edit.bt_save);
        close(edit, hub);
        assertEquals("数据平台", stored().getWorkExperience().get(1).getWorkContent());
        // Editing an entry keeps the list order.
        assertEquals("至今", ((WorkExperience) hub.lv_work_exp.getAdapter().getItem(0)).getEndTime());

        WorkExperienceEditActivity remove = openItem(hub.lv_work_exp, 1);
        // Removing a work entry needs no confirmation dialog.
        click(remove.bt_remove);
        close(remove, hub);
        assertEquals(1, hub.lv_work_exp.getAdapter().getCount());
        assertEquals(1, stored().getWorkExperience().size());
    }

    @Test
    public void addEditAndDeleteEducation() {
        OnLineResumeActivity hub = hub();
        EduEditActivity add = open(hub.tv_edu_title);
        // A new education editor starts with the duration 2013-2017, and that value is saved
        // unchanged because the test never edits it.
        assertEquals("2013-2017", add.tv_duration.getText().toString());
        add.tv_school.setText("电子科技大学");
        add.tv_major.setText("通信工程");
        click(add.tv_save);
        close(add, hub);
        assertEquals(2, hub.lv_edu_exp.getAdapter().getCount());
        EducateExperience saved = stored().getEducateExperience().get(1);
        assertEquals("电子科技大学 2013-2017", saved.getSchoolName() + " " + saved.getStartTime() + "-" + saved.getEndTime());

        EduEditActivity edit = openItem(hub.lv_edu_exp, 1);
        edit.tv_major.setText("电子工程");
        click(edit.bt_save);
        close(edit, hub);
        assertEquals("电子工程", stored().getEducateExperience().get(1).getMajorName());

        EduEditActivity remove = openItem(hub.lv_edu_exp, 1);
        assertEquals(View.VISIBLE, remove.bt_remove.getVisibility());
        click(remove.bt_remove);
        close(remove, hub);
        assertEquals(1, hub.lv_edu_exp.getAdapter().getCount());
        // After the delete, only the seeded school is left at index 0.
        assertEquals("四川大学", stored().getEducateExperience().get(0).getSchoolName());
    }

    @Test
    public void addEditAndDeleteProject() {
        OnLineResumeActivity hub = hub();
        ProjectExperienceEditActivity add = open(hub.tv_project_title);
        add.tv_name.setText("招聘平台");
        add.tv_role.setText("后端开发");
        add.tv_experience_start.setText("2019.01");
        add.tv_experience_end.setText("2019.12");
        add.tv_description.setText("职位与简历服务");
        click(add.tv_save);
        close(add, hub);
        // Adding the first project hides the placeholder, and removing the last one shows it
        // again.
        assertEquals(1, hub.lv_project_exp.getAdapter().getCount());
        assertEquals(View.GONE, hub.tv_project_placeholder.getVisibility());
        assertEquals("招聘平台", stored().getProjectExperience().get(0).getProjectName());

        ProjectExperienceEditActivity edit = openItem(hub.lv_project_exp, 0);
        edit.tv_role.setText("技术负责人");
        click(edit.bt_save);
        close(edit, hub);
        assertEquals("技术负责人", stored().getProjectExperience().get(0).getProjectRole());

        ProjectExperienceEditActivity remove = openItem(hub.lv_project_exp, 0);
        click(remove.bt_remove);
        close(remove, hub);
        assertEquals(View.VISIBLE, hub.tv_project_placeholder.getVisibility());
        assertTrue(stored().getProjectExperience().isEmpty());
    }

    @Test
    public void editCertificates() {
        OnLineResumeActivity hub = hub();
        CertificateActivity certificates = open(hub.ll_certificates);
        pickCertificate(certificates, "大学英语六级");
        pickCertificate(certificates, "软件设计师");
        // Picking a certificate that is already chosen only shows a toast. The count stays at 2.
        pickCertificate(certificates, "大学英语六级");
        assertEquals("您已经选择了该证书", ShadowToast.getTextOfLatestToast());
        assertEquals("2", certificates.tv_count.getText().toString());
        click(certificates.tv_save);
        close(certificates, hub);
        assertEquals(2, hub.al_certificates.getLabels().size());
        List<String> names = new ArrayList<>();
        for (Item item : stored().getCertification()) names.add(item.getName());
        // The server keeps the certificates in the order they were picked.
        assertEquals(List.of("大学英语六级", "软件设计师"), names);
    }

    /** Picks the name from the autocomplete list the way a tap on its row does. */
    private static void pickCertificate(CertificateActivity screen, String name) {
        // A fresh ListView acts as both the parent for getView and the AdapterView passed to the
        // listener, because the dropdown popup is never shown.
        ListView parent = new ListView(screen);
        // Each adapter entry is compared with the name. If none matches, an AssertionError is
        // thrown.
        for (int i = 0; i < screen.actv_msg.getAdapter().getCount(); i++) {
            if (name.equals(screen.actv_msg.getAdapter().getItem(i))) {
                View row = screen.actv_msg.getAdapter().getView(i, null, parent);
                screen.actv_msg.getOnItemClickListener().onItemClick(parent, row, i, i);
                App.settle();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void manageJobDesiresAndStatus() {
        Activity main = me();
        // The job desire manager opens from the "me" tab directly, not through the hub.
        JobDesireManagerActivity manager = open(main.findViewById(R.id.ll_desire));
        JobDesireEditActivity add = open(manager.bt_add_desire);
        assertTrue(App.shows(add.ll_job));
        pickJobType(add, add.ll_job, new Item(1201, "Android"));
        click(add.bt_done);
        close(add, manager);
        // The count reads added entries over a total of 3. One seeded desire plus the new one
        // gives "2/3".
        assertEquals("2/3", manager.tv_num.getText().toString());
        JobDesire saved = stored().getJobDesire().get(1);
        // The test sets only the job type. City and salary are saved as 成都 and 10-15 without the
        // test touching them.
        assertEquals("Android 1201 成都 10-15", saved.getPositionName() + " " + saved.getPositionType() + " "
                + saved.getCityName() + " " + saved.getSalaryDown() + "-" + saved.getSalaryUp());

        assertTrue(App.shows(manager.ll_status));
        click(manager.ll_status);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((cn.carbswang.android.numberpickerview.library.NumberPickerView) picker.findViewById(R.id.np_start)).setValue(2);
        click(picker.findViewById(R.id.tv_confirm));
        App.settle();
        assertEquals("在职-考虑机会", manager.tv_status.getText().toString());
        assertEquals(3, stored().getUserInfo().getWorkStatus());

        JobDesireEditActivity remove = openItem(manager.lv_desire, 1);
        click(remove.bt_remove);
        // Unlike the resume section editors, deleting a desire needs confirmation in a dialog
        // (btn_ok).
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        close(remove, manager);
        assertEquals("1/3", manager.tv_num.getText().toString());
        assertEquals(1, stored().getJobDesire().size());
    }

    @Test
    public void switchToStudent() {
        OnLineResumeActivity hub = hub();
        UserInfoEditActivity edit = open(hub.ll_basic);
        ArrayList<View> found = new ArrayList<>();
        // The role-switch entry is found by its visible text "切换身份".
        edit.getWindow().getDecorView().findViewsWithText(found, "切换身份", View.FIND_VIEWS_WITH_TEXT);
        UserRoleSwitchActivity roleSwitch = open(found.get(0));
        assertEquals(roleSwitch.getString(R.string.switch_to_student), roleSwitch.bt_switch.getText().toString());
        click(roleSwitch.bt_switch);
        // The role changes after the server answers, so the test waits for userRole before
        // checking the title.
        App.await(() -> roleSwitch.userRole == com.hyphenate.common.constants.UserRole.STUDENT);
        assertEquals(roleSwitch.getString(R.string.student), roleSwitch.tv_title.getText().toString());
        // Identity 2 is what the server stores for a student.
        assertEquals(2, stored().getUserInfo().getIdentity());
    }

    @Test
    public void previewResumePage() throws IOException {
        OnLineResumeActivity hub = hub();
        OnLineResumePreviewActivity preview = open(hub.tv_next);
        String url = shadowOf(preview.webView).getLastLoadedUrl();
        // The preview URL puts the user's uuid after "#/resume/".
        assertEquals("http://m.devhost.example/#/resume/" + account.getUuid(), url);
        String cookie = CookieManager.getInstance().getCookie(url);
        // The web view's cookie store holds the access token for the preview URL.
        assertEquals("access-token=" + account.getToken(), cookie);
        // The page is fetched over HTTP with the same cookie to check what the server renders. The
        // part after '#' is not sent in the request.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setRequestProperty("Cookie", cookie);
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<h2>张三</h2>"));
            assertTrue(html.contains("示例科技有限公司 · Java开发工程师 · 2018.07-至今"));
        }
    }

    @Test
    public void editorsRefuseMissingFieldsAndReversedDates() {
        OnLineResumeActivity hub = hub();
        WorkExperienceEditActivity work = open(hub.tv_work_title);
        // With every field empty, the first complaint is about the company name.
        click(work.tv_save);
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
        work.tv_company.setText("新公司");
        work.tv_experience_start.setText("2018.07");
        // The start month 2018.07 comes after the end month 2016.06, so the save is refused and
        // the screen stays open.
        work.tv_experience_end.setText("2016.06");
        pickJobType(work, work.tv_job, new Item(1102, "Python"));
        work.tv_skill.setText("Django");
        work.tv_content.setText("数据接口");
        click(work.tv_save);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(work.isFinishing());
        // finish() closes the editor without passing any result to the hub.
        work.finish();

        EduEditActivity education = open(hub.tv_edu_title);
        education.tv_school.setText("电子科技大学");
        click(education.tv_save);
        // Only the school is filled in, and the first complaint is about the missing major.
        assertEquals("请填写专业名称", ShadowToast.getTextOfLatestToast());
        education.finish();

        ProjectExperienceEditActivity project = open(hub.tv_project_title);
        project.tv_name.setText("招聘平台");
        project.tv_role.setText("后端开发");
        project.tv_experience_start.setText("2020.01");
        project.tv_experience_end.setText("2019.12");
        project.tv_description.setText("职位与简历服务");
        click(project.tv_save);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(project.isFinishing());

        // None of the refused saves reached the server. The seeded counts are unchanged, and there
        // are still no projects.
        User user = stored();
        assertEquals(1, user.getWorkExperience().size());
        assertEquals(1, user.getEducateExperience().size());
        assertTrue(user.getProjectExperience().isEmpty());
    }
}
