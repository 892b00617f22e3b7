/*
 * Walks a new job seeker through onboarding, from the basic profile to work experience or
 * education, then the job desire and the main screen, and edits "my advantage" afterwards. Splash
 * routes each stored account to the step it has reached, so each test saves the earlier steps
 * through the API and then calls launch. Fields are filled through wheel dialogs driven by touch
 * drags, and through picker screens started for a result. The tests start each picker themselves
 * and hand its result back with receiveResult. After the save click each test checks which screen
 * is asked for next and what the backend stored, including the user's infoStatus.
 */
package com.example.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.example.android.fragment.DataDialogFragment;
import com.example.android.fragment.JobTypeRecyclerViewFragment;
import com.example.android.fragment.My_Fragment;
import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.fragment.RecyclerViewFragment;
import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.CommonEditActivity;
import com.example.android.ui.JobTagActivity;
import com.example.android.ui.JobTypeActivity;
import com.example.android.ui.SplashActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;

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
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** A new job seeker's onboarding steps, and editing "my advantage". */
@RunWith(RobolectricTestRunner.class)
public class SeekerOnboardingJobsTest {
    /**
     * Read once, when the class loads; the expected dates follow from it, so in 2025 the birthday
     * test expects 2000.07 and the work start 2023.07.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** Starts the app with the account's stored login; returns the screen Splash routes to. */
    private static Activity launch(LoginResponse account) {
        Accounts.storeLogin(App.app(), account, 1);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        // Lets 3000 ms pass so Splash has asked for the screen that follow then returns.
        App.settle(3000);
        return App.follow();
    }

    /** A new job seeker whose basic profile is saved: identity 1 职场人 (working since 2018.07) or 2 学生. */
    private static LoginResponse seekerWithProfile(int identity) {
        // A new mobile number gives an account with no profile, which Splash sends to the first
        // onboarding screen.
        LoginResponse account = Backend.login(App.app(), Backend.newMobile());
        UserInfo info = new UserInfo();
        info.setUuid(account.getUuid());
        info.setName("王小明");
        info.setIdentity(identity);
        info.setGender(1);
        info.setBirthday("2001.05");
        // Only identity 1 gets a work start; for a student the work year stays null.
        info.setWorkYear(identity == 1 ? "2018.07" : null);
        // Saving the profile through the API moves Splash's routing on to the next step without
        // driving the UI.
        UserApiImpl.getInstance().postUserInfo(Accounts.request(account, info));
        return account;
    }

    /** A new student whose profile and education are saved (a student needs no work experience). */
    private static LoginResponse studentWithEducation() {
        LoginResponse account = seekerWithProfile(2);
        EducateExperience education = new EducateExperience();
        education.setSchoolName("四川大学");
        education.setMajorName("软件工程");
        education.setEduDegree(5);
        education.setStartTime("2019");
        education.setEndTime("2023");
        // With education saved, a student's next step is the job desire.
        UserApiImpl.getInstance().postEducateExperience(Accounts.request(account, education));
        return account;
    }

    private static User storedUser(LoginResponse account) {
        return UserApiImpl.getInstance().getUser(account.getUuid(), account.getToken()).getData();
    }

    /** The picker dialog the screen showed last. */
    private static <T extends DialogFragment> T dialog(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Assumes the fragment added last is the dialog just shown; if it is another type, the
        // cast fails where the caller assigns the result.
        @SuppressWarnings("unchecked") T last = (T) fragments.get(fragments.size() - 1);
        return last;
    }

    /** A finger drag over the wheel: up by rows moves rows entries on (as PickerDialogsTest). */
    private static void drag(NumberPickerView picker, int rows) {
        // Takes a row as a fifth of the wheel's height and moves the finger up from the centre, in
        // two steps. With a height of 500, rows 2 goes down at y 250, moves to 150 and lifts at
        // 50; a negative rows drags downward.
        float row = picker.getHeight() / 5f, x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - rows * row / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - rows * row, 0));
        App.settle();
    }

    private static void confirm(DataDialogFragment dialog) {
        // The confirm button lives in the dialog's own view, not the activity's.
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        App.settle();
    }

    /** The screen the activity started for a result last, its request code checked. */
    private static Intent startedForResult(Activity activity, int requestCode) {
        // Takes the request off the queue, so each expected request can be read only once.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Clicks the button that saves the step; returns the screen the app then asks for (from a worker thread). */
    private static Intent clickToNextScreen(View button) {
        // Empties the queue of screens asked for earlier, so the wait below reacts only to the
        // screen the click asks for.
        while (App.nextStarted() != null) {
            // screens asked for before (the pickers) are passed over
        }
        App.tap(button);
        // peek leaves the intent queued until nextStarted takes it, after the worker thread has
        // asked for the screen.
        App.await(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
        return App.nextStarted();
    }

    private static File writeImage(File file) throws IOException {
        file.getParentFile().mkdirs();
        // A 64×64 solid-colour JPEG is enough for the screen to decode, compress and upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The screen the activity asked for (for a result), started, driven by `drive`; its result handed back. */
    private static <T extends Activity> void pick(Activity screen, View opener, int requestCode, Consumer<T> drive) {
        // Steps run in order: tap the opener, take the request, start the picker, drive it, wait
        // until it finishes, hand its result back. drive must end by finishing the picker, or the
        // wait does not end.
        App.tap(opener);
        Intent request = startedForResult(screen, requestCode);
        T picker = App.start(request);
        drive.accept(picker);
        App.await(picker::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.settle();
    }

    /** In CommonCompletableEditActivity: types the value (no suggestion picked) and confirms. */
    private static void type(CommonCompletableEditActivity editor, String value) {
        // Sets the text directly, so no suggestion from the completion list is chosen.
        editor.actv_msg.setText(value);
        App.tap(editor.tv_ok);
    }

    /** In JobTypeActivity: the first-level row, then the third-level entry of the first second-level group. */
    private static void chooseJobType(JobTypeActivity picker, int row, int entry) {
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        App.tap(rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_job_type));
        // lv_right is a static field, so it holds the list of the fragment that set it last, here
        // the one just tapped.
        ListView entries = JobTypeRecyclerViewFragment.lv_right;
        // The row view comes from the adapter itself, so the click handler gets a real view for
        // that entry.
        entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
    }

    @Test
    public void newSeekerFillsTheBasicProfile() throws IOException {
        LoginResponse account = Backend.login(App.app(), Backend.newMobile());
        UserInfoActivity screen = (UserInfoActivity) launch(account);

        // Tapping next before entering a name only shows a toast.
        assertTrue(App.shows(screen.tv_next));
        App.tap(screen.tv_next);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        screen.et_username.setText("李小花");

        App.tap(screen.tv_born);
        DataDialogFragment born = dialog(screen);
        // Two rows up on the birthday wheel gives the year YEAR − 25 with month 07.
        drag(born.startPicker, 2);
        confirm(born);
        String birthday = screen.tv_born.getText().toString();
        assertEquals((YEAR - 25) + ".07", birthday);
        App.tap(screen.rb_female);
        assertTrue(screen.rb_female.isChecked());
        App.tap(screen.tv_job_time);
        DataDialogFragment workStart = dialog(screen);
        // Confirming without a drag keeps the wheel's default; that text is kept to compare with
        // the stored work year.
        confirm(workStart);
        String workYear = screen.tv_job_time.getText().toString();

        // My advantage: the screen asks MyAdvantageActivity for the text.
        screen.jumpToAdv(null);
        Intent advantageRequest = startedForResult(screen, 201);
        MyAdvantageActivity advantage = App.start(advantageRequest);
        advantage.et_msg.setText("三年后端开发经验");
        App.tap(advantage.bt_next);
        // RESULT_OK is passed as the code together with the editor's result intent.
        shadowOf(screen).receiveResult(advantageRequest, Activity.RESULT_OK, shadowOf(advantage).getResultIntent());
        assertEquals("三年后端开发经验", screen.tv_adv.getText().toString());

        // The avatar: album, then the outside crop app, then compression and upload.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(App.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        App.tap(screen.cv_head);
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.photos));
        Intent album = startedForResult(screen, 103);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = writeImage(new File(App.app().getCacheDir(), "picked.jpg"));
        // The album returns the picked file's Uri, and the screen then asks for a crop of that
        // same Uri.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = startedForResult(screen, 104);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the cropped image where the crop request's EXTRA_OUTPUT points, so the screen
        // finds a file to compress and upload.
        writeImage(new File(output.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload fills tv_head_url asynchronously; the stored headImg must equal that text.
        App.await(() -> !screen.tv_head_url.getText().toString().isEmpty());

        assertEquals(WorkExperienceActivity.class.getName(), clickToNextScreen(screen.bt_next).getComponent().getClassName());
        User user = storedUser(account);
        UserInfo info = user.getUserInfo();
        // After the basic profile, infoStatus is 1. Identity stays 1 because no identity was
        // tapped, and gender 2 matches the female choice.
        assertEquals(1, user.getInfoStatus());
        assertEquals("李小花", info.getName());
        assertEquals(birthday, info.getBirthday());
        assertEquals(2, info.getGender());
        assertEquals(1, info.getIdentity());
        assertEquals(workYear, info.getWorkYear());
        assertEquals("三年后端开发经验", info.getAdvantage());
        assertEquals(screen.tv_head_url.getText().toString(), info.getHeadImg());
    }

    @Test
    public void cameraShotGoesToTheCropFromWhereTheCameraSavedIt() throws IOException {
        UserInfoActivity screen = (UserInfoActivity) launch(Backend.login(App.app(), Backend.newMobile()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public storage directory is the external storage root (FileProvider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        shadowOf(App.app()).grantPermissions(Manifest.permission.CAMERA);
        App.tap(screen.cv_head);
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        Intent camera = startedForResult(screen, 102);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera saves the shot where the provider's Uri points (external-path "external" is the storage root).
        writeImage(new File(Environment.getExternalStorageDirectory(), shot.getPath().replaceFirst("^/external/", "")));
        // The camera result carries no intent, so the screen must find the shot from the Uri it
        // supplied.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop is asked for on the very Uri given to the camera.
        assertEquals(shot, startedForResult(screen, 104).getData());
    }

    @Test
    public void seekerAddsTheFirstWorkExperience() {
        LoginResponse account = seekerWithProfile(1);
        WorkExperienceActivity screen = (WorkExperienceActivity) launch(account);
        // The work start defaults to July two years before the current year.
        String start = (YEAR - 2) + ".07";
        assertEquals(start, screen.tv_experience_start.getText().toString());

        // The four pickers use request codes 1 to 4, and pick checks each one.
        pick(screen, screen.tv_company, 1, (CommonCompletableEditActivity editor) -> type(editor, "示例科技有限公司"));
        // Row 0, entry 0 is stored with position type 1101.
        pick(screen, screen.tv_job, 2, (JobTypeActivity picker) -> chooseJobType(picker, 0, 0));
        assertEquals("Java", screen.tv_job.getText().toString());
        pick(screen, screen.tv_skill, 3, (JobTagActivity tags) -> {
            App.await(() -> tags.tagFlowLayout.getChildCount() > 0);
            // The second tag (index 1) is the one stored in tags.
            App.tap(tags.tagFlowLayout.getChildAt(1));
            App.tap(tags.tv_save);
        });
        pick(screen, screen.tv_content, 4, (CommonEditActivity editor) -> {
            editor.et_msg.setText("负责订单系统的后端开发");
            App.tap(editor.tv_ok);
        });

        // An end before the start is refused.
        App.tap(screen.tv_experience_end);
        DataDialogFragment end = dialog(screen);
        // Four rows up gives January three years back, earlier than the start, and saving is
        // refused with a toast.
        drag(end.startPicker, 4);
        confirm(end);
        assertEquals((YEAR - 3) + ".01", screen.tv_experience_end.getText().toString());
        App.tap(screen.bt_next);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        App.tap(screen.tv_experience_end);
        end = dialog(screen);
        // Dragging down a hundred rows pulls the wheel to its far end, which gives the open-ended
        // end value the backend stores.
        drag(end.startPicker, -100);
        confirm(end);

        assertEquals(EducationActivity.class.getName(), clickToNextScreen(screen.bt_next).getComponent().getClassName());
        User user = storedUser(account);
        // After work experience, infoStatus is 2, and the next screen is education.
        assertEquals(2, user.getInfoStatus());
        WorkExperience work = user.getWorkExperience().get(0);
        assertEquals("示例科技有限公司", work.getCompanyName());
        assertEquals(1101, work.getPositionType());
        assertEquals("Java", work.getPositionName());
        assertEquals("MySQL", work.getTags());
        assertEquals("负责订单系统的后端开发", work.getWorkContent());
        assertEquals(start, work.getStartTime());
        assertEquals("至今", work.getEndTime());
    }

    @Test
    public void studentAddsTheFirstEducation() {
        LoginResponse account = seekerWithProfile(2);
        EducationActivity screen = (EducationActivity) launch(account);
        // The level and the 2019-2023 span come from the account's saved profile.
        assertEquals("本科·全日制", screen.tv_level.getText().toString());
        assertEquals("2019-2023", screen.tv_duration.getText().toString());

        pick(screen, screen.tv_school, 1, (CommonCompletableEditActivity editor) -> type(editor, "四川大学"));
        App.tap(screen.tv_level);
        DataDialogFragment level = dialog(screen);
        // One row up changes the level, and the span moves on by itself to 2023-2026.
        drag(level.startPicker, 1);
        confirm(level);
        assertEquals("硕士·全日制", screen.tv_level.getText().toString());
        assertEquals("2023-2026", screen.tv_duration.getText().toString());
        pick(screen, screen.tv_major, 2, (CommonCompletableEditActivity editor) -> type(editor, "软件工程"));
        App.tap(screen.tv_duration);
        DataDialogFragment duration = dialog(screen);
        // One row on the end wheel alone makes the span 2023 to 2025; the degree is stored as 6.
        drag(duration.endPicker, 1);
        confirm(duration);

        assertEquals(JobDesireActivity.class.getName(), clickToNextScreen(screen.bt_next).getComponent().getClassName());
        User user = storedUser(account);
        // infoStatus reaches 4 for a student with no work-experience step, and the next screen is
        // the job desire.
        assertEquals(4, user.getInfoStatus());
        EducateExperience education = user.getEducateExperience().get(0);
        assertEquals("四川大学", education.getSchoolName());
        assertEquals("软件工程", education.getMajorName());
        assertEquals(6, education.getEduDegree());
        assertEquals("2023", education.getStartTime());
        assertEquals("2025", education.getEndTime());
    }

    @Test
    public void studentSetsTheFirstJobDesireAndReachesMain() {
        LoginResponse account = studentWithEducation();
        // The phone is in Hangzhou: the AMap stand-in reads the newest fix of the location providers.
        shadowOf(App.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A GPS fix with a current time, granted fine-location permission, makes the screen fill
        // in Hangzhou as the city.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.272);
        fix.setLongitude(120.145);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) App.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        JobDesireActivity screen = (JobDesireActivity) launch(account);
        assertEquals("杭州", screen.tv_city.getText().toString());

        assertTrue(App.shows(screen.ll_job));
        // Entry 1 of the same group gives the second job type, stored as 1102.
        pick(screen, screen.ll_job, 1, (JobTypeActivity picker) -> chooseJobType(picker, 0, 1));
        assertTrue(App.shows(screen.ll_industry));
        pick(screen, screen.ll_industry, 2, (IndustryActivity industries) -> {
            RecyclerView rows = industries.findViewById(R.id.recycler_view);
            // Lets 100 ms pass so the industry rows are laid out before a view holder is looked
            // up.
            App.settle(100);
            App.tap(((RecyclerViewFragment.SimpleSortAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(0)).mFlowLayout.getChildAt(0));
            App.tap(industries.tv_save);
        });
        assertTrue(App.shows(screen.ll_city));
        // The third city tag is stored with city id 440300.
        pick(screen, screen.ll_city, 3, (CityActivity cities) -> App.tap(cities.cityTag.getChildAt(2)));
        assertTrue(App.shows(screen.ll_salary));
        App.tap(screen.ll_salary);
        DataDialogFragment salary = dialog(screen);
        // Ten rows up on the salary wheel stores a range of 20 to 21.
        drag(salary.startPicker, 10);
        confirm(salary);
        assertTrue(App.shows(screen.ll_status));
        App.tap(screen.ll_status);
        OnePickerDialogFragment status = dialog(screen);
        // One row down on the status wheel stores work status 1.
        drag(status.getDialog().findViewById(R.id.np_start), -1);
        status.getDialog().findViewById(R.id.tv_confirm).performClick();
        // Opens the work-nature popup directly; clicking row 0 and confirming leaves the two
        // natures asserted below.
        screen.showPopWindow(null);
        screen.lv_content.performItemClick(screen.lv_content.getAdapter().getView(0, null, screen.lv_content), 0, 0);
        App.tap(screen.workNaturePopView.findViewById(R.id.tv_ok));
        assertEquals("全职,实习", screen.tv_work_nature.getText().toString());

        Intent main = clickToNextScreen(screen.bt_done);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is asked for with firstTimeLogin set to true.
        assertTrue(main.getBooleanExtra("firstTimeLogin", false));
        assertEquals(MainActivity.class, App.start(main).getClass());
        User user = storedUser(account);
        // With the job desire saved, infoStatus reaches 100.
        assertEquals(100, user.getInfoStatus());
        JobDesire desire = user.getJobDesire().get(0);
        assertEquals("Python", desire.getPositionName());
        assertEquals(1102, desire.getPositionType());
        assertEquals("互联网", desire.getIndustry());
        assertEquals("深圳", desire.getCityName());
        assertEquals(440300, desire.getCityId());
        assertEquals(20, desire.getSalaryDown());
        assertEquals(21, desire.getSalaryUp());
        assertEquals(1, desire.getWorkStatus());
        assertEquals("全职,实习", desire.getWorkNature(UserRole.STUDENT));
    }

    @Test
    public void seekerEditsMyAdvantageFromTheOnlineResume() {
        LoginResponse account = studentWithEducation();
        JobDesire desire = new JobDesire();
        desire.setPositionName("Java");
        desire.setPositionType(1101);
        desire.setCityId(510100);
        desire.setCityName("成都");
        desire.setSalaryDown(10);
        desire.setSalaryUp(15);
        // With a job desire stored as well, Splash goes straight to the main screen, as the cast
        // below relies on.
        UserApiImpl.getInstance().postJobDesire(Accounts.request(account, desire));
        MainActivity main = (MainActivity) launch(account);
        App.tap(main.findViewById(R.id.rb_my));
        App.tap(((My_Fragment) main.getSupportFragmentManager().findFragmentByTag("tab3")).ll_basic);
        OnLineResumeActivity resume = (OnLineResumeActivity) App.follow();

        pick(resume, resume.ll_advantage, 1, (MyAdvantageActivity editor) -> {
            // Opened from the resume, the editor hides the onboarding next button and saves
            // through iv_ok instead.
            assertEquals(View.GONE, editor.bt_next.getVisibility());
            editor.et_msg.setText("熟悉分布式系统");
            App.tap(editor.iv_ok);
        });
        assertEquals("熟悉分布式系统", resume.tv_adv.getText().toString());
        User user = storedUser(account);
        assertEquals("熟悉分布式系统", user.getUserInfo().getAdvantage());
        // Editing the advantage leaves infoStatus at 100.
        assertEquals(100, user.getInfoStatus());
    }
}
