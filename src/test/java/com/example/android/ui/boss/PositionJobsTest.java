/*
 * Robolectric tests that drive a recruiter's position screens from the launcher and check both
 * what the screens show and what the backend stores, through the PositionApiImpl lookups at the
 * top of the class. Each test gets a fresh App process before and after it, plus a newly
 * registered recruiter whose account, as the tests rely on, already has one open position. The
 * start, me and detail helpers chain into one another, and each returns the activity that the last
 * click started. Because Robolectric does not deliver a finished screen's result by itself, answer
 * hands each result back to its caller, innermost screen first.
 */
package com.example.android.ui.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.example.android.fragment.BossMyFragment;
import com.example.android.fragment.FindUserFragment;
import com.example.android.fragment.JobTypeRecyclerViewFragment;
import com.example.android.fragment.PositionPostPickerFragment;
import com.example.android.fragment.ShareDialogFragment;
import com.example.android.ui.CommonEditActivity;
import com.example.android.ui.JobTagActivity;
import com.example.android.ui.JobTypeActivity;
import com.example.android.ui.SplashActivity;
import com.example.android.ui.user.CityActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** The recruiter's positions. */
@RunWith(RobolectricTestRunner.class)
public class PositionJobsTest {
    /**
     * Account made for each test by recruiter(); its uuid and token key every backend lookup
     * below, and storeLogin puts it on the device.
     */
    private LoginResponse recruiter;

    @Before
    @After
    public void freshProcess() {
        App.freshProcess();
    }

    @Before
    public void recruiter() {
        // The company name gets a new mobile number appended, so repeated runs never collide on a
        // company that already exists.
        recruiter = Accounts.recruiter(App.app(), "王经理", "职位测试公司" + Backend.newMobile());
    }

    /** The recruiter from the start to BossMainActivity. */
    private BossMainActivity start() {
        // Identity 2 is stored with the login, and the splash then routes to BossMainActivity; the
        // 3000 ms settle lets the splash's delayed hop happen before follow reads the started
        // screen.
        Accounts.storeLogin(App.app(), recruiter, 2);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        return (BossMainActivity) App.follow();
    }

    /** Its "me" tab. */
    private BossMyFragment me() {
        BossMainActivity main = start();
        // Switching the bottom radio group to rb_my shows the me tab, which the fragment manager
        // holds under the tag "tab3".
        main.main_rg.check(R.id.rb_my);
        App.settle();
        return (BossMyFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    /** Me tab → position management → the first position's detail. */
    private PositionDetailActivity detail() {
        // Opens position management from the me tab, then the detail of row 0 in its list.
        return row(App.open(me().ll_position_mgr), 0);
    }

    /**
     * Waits 600 ms so the list's data can arrive, then clicks a freshly inflated row view and
     * passes index as both the position and the id.
     */
    private static void item(ListView list, int index) {
        App.settle(600);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        App.settle();
    }

    /**
     * Clicks the row and returns the PositionDetailActivity that the click started.
     */
    private static PositionDetailActivity row(PositionManagementActivity management, int index) {
        item(management.lv_positions, index);
        return (PositionDetailActivity) App.follow();
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void answer(Activity caller, Activity finished) {
        // Only a screen that called finish has a result to give; the finished screen's launch
        // intent acts as the request, so the caller matches it to its own startActivityForResult.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        App.settle();
    }

    /** Picks a job type of the first group's first sub-group in the JobTypeRecyclerViewFragment of the screen on top. */
    private static void pickJobType(int job) {
        // The fragment exposes its host activity through a static field; measure and layout to a
        // 1000×2000 box give the RecyclerView real view holders, without which
        // findViewHolderForAdapterPosition(0) returns null.
        RecyclerView types = JobTypeRecyclerViewFragment.context.findViewById(R.id.recycler_view);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 2000);
        App.click(types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_job_type));
        // Opening the first group fills the right-hand list, and job picks the row in it; row 0 is
        // the type shown as "Java" and posted as 1101.
        item(JobTypeRecyclerViewFragment.lv_right, job);
    }

    /** A finger drag over the wheel: up by rows moves rows entries on. */
    private static void drag(NumberPickerView picker, int rows) {
        // Row height is taken as a fifth of the wheel, so the gesture assumes five visible rows.
        // With a 500 px wheel and rows = 2, a row is 100 px: down at the centre, move 100 px up,
        // lift 200 px up. A negative rows drags down.
        assertTrue(picker.getHeight() > 0);
        float row = picker.getHeight() / 5f, x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - rows * row / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - rows * row, 0));
        App.settle();
    }

    /**
     * Presses OK on the newest dialog, which is how every confirmation in these tests is accepted.
     */
    private static void confirm() {
        App.click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok));
    }

    /** The share dialog the screen added: its link copied. */
    private static String sharedLink(FragmentActivity activity) {
        // The share dialog is added under an empty tag; pressing its copy button puts the link on
        // the clipboard, and the link is read back from the first clip item.
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(share instanceof ShareDialogFragment);
        App.click(share.getDialog().findViewById(R.id.shareCopy));
        ClipboardManager manager = (ClipboardManager) App.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Another position of the recruiter, like its first one but for the name; its id. */
    private int addPosition(String name) {
        // Clones the stored detail of the first open position and clears its id to 0, so the post
        // creates a new position instead of updating the old one.
        Position position = stored(positions(0).get(0).getId());
        position.setId(0);
        position.setPositionName(name);
        // The reply's data comes back as a map; its "id" is read as a Number because JSON parsing
        // may give a floating type.
        return ((Number) ((Map<?, ?>) PositionApiImpl.getInstance().postPosition(Accounts.request(recruiter, position)).getData()).get("id")).intValue();
    }

    /**
     * Lists the recruiter's positions whose status matches the argument, as the backend filters
     * them.
     */
    private List<PositionShortInfo> positions(int status) {
        return PositionApiImpl.getInstance().getPositionSummaryList(recruiter.getUuid(), recruiter.getToken(), status, 100).getData().getPositionLists();
    }

    private Position stored(int id) {
        return PositionApiImpl.getInstance().getPositionDetailById(id, recruiter.getToken()).getData().getPosition();
    }

    @Test
    public void postAPositionThroughEveryStep() {
        // A granted fine-location permission, an enabled GPS provider and a fixed fix give the
        // address chooser a known starting city, which is asserted further on.
        LocationManager locations = (LocationManager) App.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(App.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9093);
        here.setLongitude(116.4594);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The talents tab (tag "tab0") has a link to post a position, which opens management and
        // then the post form.
        FindUserFragment talents = (FindUserFragment) start().getSupportFragmentManager().findFragmentByTag("tab0");
        PositionManagementActivity management = App.open(talents.tv_post_position);
        PositionPostActivity post = App.open(management.bt_add);
        PositionNameActivity name = App.open(post.tv_position_title);
        name.actv_msg.setText("后端开发工程师");
        App.click(name.tv_save);
        answer(post, name);
        // Saving a name leaves the job type empty, so the name does not pick a type by itself.
        assertEquals("", post.tv_position_type.getText().toString());
        CommonEditActivity description = App.open(post.tv_position_desc);
        description.et_msg.setText("负责交易系统的后端开发");
        App.click(description.tv_ok);
        answer(post, description);
        // The form keeps a draft in shared preferences under the uuid plus "_draft_position";
        // finishing and reopening the form must restore the saved title from it.
        String draftKey = recruiter.getUuid() + "_draft_position";
        assertTrue(SharedPreUtil.getString(App.app(), draftKey).contains("负责交易系统的后端开发"));
        post.finish();
        post = App.open(management.bt_add);
        assertEquals("后端开发工程师", post.tv_position_title.getText().toString());

        JobTypeActivity type = App.open(post.tv_position_type);
        pickJobType(0);
        answer(post, type);
        assertEquals("Java", post.tv_position_type.getText().toString());
        JobTagActivity tags = App.open(post.tv_position_keyword);
        // Tags load asynchronously, so the test waits for at least two and then picks the first
        // two; the stored tags are those two joined by a comma, in click order.
        App.await(() -> tags.tagFlowLayout.getChildCount() > 1);
        App.click(tags.tagFlowLayout.getChildAt(0));
        App.click(tags.tagFlowLayout.getChildAt(1));
        App.click(tags.tv_save);
        answer(post, tags);

        // The experience row opens the picker fragment on its experience tab; moving one row sets
        // 3-5 years, and only then do the degree and salary tabs show.
        assertTrue(App.shows(post.ll_experience));
        App.click(post.ll_experience);
        PositionPostPickerFragment picker = (PositionPostPickerFragment) post.getSupportFragmentManager().getFragments().get(0);
        drag(picker.picker, 1);
        assertTrue(App.shows(picker.ll_degree) && App.shows(picker.ll_salary));
        // Degree keeps its default. Salary start moved 5 rows reads 15K, the rebuilt end wheel
        // then begins at 16K, and 4 rows on reaches 20K, which gives 15-20K.
        App.click(picker.ll_degree);
        App.click(picker.ll_salary);
        drag(picker.picker_start, 5);
        drag(picker.picker_end, 4);
        App.click(picker.tv_confirm);
        assertEquals("3-5年", post.tv_experience.getText().toString());
        assertEquals("本科", post.tv_degree.getText().toString());
        assertEquals("15-20K", post.tv_salary.getText().toString());

        // The address goes through a chain of screens: company address list, new address, location
        // chooser, then city list; each result is answered back from the innermost screen out.
        CompanyAddressListActivity addresses = App.open(post.tv_position_location);
        PositionLocationActivity location = App.open(addresses.bt_add);
        PositionLocationChooseActivity choose = App.open(location.tv_location);
        assertEquals("北京市", choose.tv_city.getText().toString());
        CityActivity city = App.open(choose.tv_city);
        // The clickable element is the row around the city's text, not the text view itself.
        App.click((View) App.text(city, "成都").getParent());
        answer(choose, city);
        choose.et_location.setText("春熙路");
        App.settle();
        // Typing an area searches it, and the first suggestion becomes the business area.
        item(choose.lv_location, 0);
        answer(location, choose);
        location.et_detail.setText("8楼");
        App.click(location.bt_save);
        answer(addresses, location);
        answer(post, addresses);
        assertEquals("成都市锦江区春熙路步行街8楼", post.tv_position_location.getText().toString());

        // Posting asks for confirmation; on success management is started and the draft key is
        // cleared to an empty string.
        App.click(post.tv_done);
        confirm();
        assertEquals(PositionManagementActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertEquals("", SharedPreUtil.getString(App.app(), draftKey));
        // The new position is first in the open list; its stored fields must match every step
        // above, with the salary split into lower and upper values.
        Position posted = stored(positions(0).get(0).getId());
        assertEquals("后端开发工程师", posted.getPositionName());
        assertEquals(1101, posted.getPositionType());
        assertEquals("负责交易系统的后端开发", posted.getPositionDesc());
        assertEquals(15, posted.getSalaryDown());
        assertEquals(20, posted.getSalaryUp());
        assertEquals(tags.datas.get(0) + "," + tags.datas.get(1), posted.getPositionTags());
        assertEquals("成都市", posted.getAddress().getCity());
        assertEquals("春熙路", posted.getAddress().getBusinessArea());
        assertEquals("8楼", posted.getAddress().getDetailAddr());
    }

    @Test
    public void postFormAsksForEachMissingFieldInTurn() {
        // Opens the post form straight from management's add button, with no field filled.
        PositionPostActivity post = App.open(App.open(me().ll_position_mgr).findViewById(R.id.bt_add));
        // bt_done stays disabled, yet a click on tv_done still runs the checks and toasts the
        // first missing field.
        assertTrue(!post.bt_done.isEnabled());
        App.click(post.tv_done);
        assertEquals("请填写职位名称", ShadowToast.getTextOfLatestToast());
        PositionNameActivity name = App.open(post.tv_position_title);
        // This name has 13 characters, over the 12-character limit that the toast names, so it is
        // refused and nothing is answered.
        name.actv_msg.setText("资深后端开发工程师负责人岗");
        App.click(name.tv_save);
        assertEquals("职位名称不能超过12个字", ShadowToast.getTextOfLatestToast());
        name.actv_msg.setText("后端开发工程师");
        App.click(name.tv_save);
        answer(post, name);
        App.click(post.tv_done);
        assertEquals("请选择职位类型", ShadowToast.getTextOfLatestToast());
        // Tags depend on a job type, so with no type picked the keyword row only toasts and starts
        // no screen.
        App.click(post.tv_position_keyword);
        assertEquals("请先选择职位类型", ShadowToast.getTextOfLatestToast());
        assertEquals(null, App.nextStarted());
        assertTrue(!post.bt_done.isEnabled());
    }

    /**
     * The end wheel offers up to twice a start of 30K or less (5 steps below 10K), +50K below 100K, else up to 300K;
     * confirming first visits each tab not yet set.
     */
    @Test
    public void salaryEndRangeFollowsTheStart() {
        PositionPostActivity post = App.open(App.open(me().ll_position_mgr).findViewById(R.id.bt_add));
        assertTrue(App.shows(post.ll_salary));
        App.click(post.ll_salary);
        PositionPostPickerFragment picker = (PositionPostPickerFragment) post.getSupportFragmentManager().getFragments().get(0);
        // Each drag moves the start wheel on from where the previous one left it; -5 drags down to
        // the low end, and the later counts climb through the ranges that the doc comment
        // describes.
        int[] rows = {-5, 15, 12, 8};
        // The first and last entry of the rebuilt end wheel for each start; for example, a start
        // of 20K lists 21K to 40K, twice the start.
        String[][] ends = {{"6K", "10K"}, {"21K", "40K"}, {"45K", "90K"}, {"200K", "300K"}};
        for (int i = 0; i < rows.length; i++) {
            drag(picker.picker_start, rows[i]);
            String[] shown = picker.picker_end.getDisplayedValues();
            assertEquals(ends[i][0], shown[0]);
            assertEquals(ends[i][1], shown[shown.length - 1]);
        }
        // After the last drag the start is 150K and the end wheel runs from 200K to 300K; one row
        // up moves the end to 250K.
        drag(picker.picker_end, 1);
        App.click(picker.tv_confirm);
        // Confirming the salary tab while experience and degree are unset moves to the experience
        // tab and writes nothing back to the form yet.
        assertEquals("", post.tv_salary.getText().toString());
        assertEquals(post.getString(R.string.position_pick_exp), picker.tv_title.getText().toString());
        App.click(picker.tv_confirm);
        assertEquals(post.getString(R.string.position_pick_degree), picker.tv_title.getText().toString());
        // The third confirm commits all three tabs, and experience and degree take their defaults.
        App.click(picker.tv_confirm);
        assertEquals("150-250K", post.tv_salary.getText().toString());
        assertEquals("1-3年", post.tv_experience.getText().toString());
        assertEquals("本科", post.tv_degree.getText().toString());
    }

    /** Moving only the start wheel posts the range the dialog shows: the start and the rebuilt end wheel's first entry. */
    @Test
    public void salaryStartAloneGivesTheShownRange() {
        PositionPostActivity post = App.open(App.open(me().ll_position_mgr).findViewById(R.id.bt_add));
        App.click(post.ll_salary);
        PositionPostPickerFragment picker = (PositionPostPickerFragment) post.getSupportFragmentManager().getFragments().get(0);
        // Five rows up makes the start 15K; the end wheel is rebuilt with 16K first, and the
        // dialog's text shows that pair without the end wheel being touched.
        drag(picker.picker_start, 5);
        String shown = picker.tv_salary.getText().toString();
        assertEquals("15-16K", shown);
        // One confirm for each of the three tabs: salary, experience and degree.
        for (int tab = 0; tab < 3; tab++) App.click(picker.tv_confirm);
        assertEquals(shown, post.tv_salary.getText().toString());
        // The form's value item holds the numbers behind the text, so the posted start and end
        // match the shown range.
        assertEquals(15, post.valueItem.getSalaryStart());
        assertEquals(16, post.valueItem.getSalaryEnd());
    }

    @Test
    public void editThenDeleteAPosition() {
        int id = positions(0).get(0).getId();
        PositionPostActivity edit = App.open(detail().bt_edit);
        assertEquals("编辑职位", edit.tv_title.getText().toString());
        // In edit mode the title reads as editing and the position name can no longer be changed.
        assertTrue(!edit.tv_position_title.isEnabled());
        CommonEditActivity description = App.open(edit.tv_position_desc);
        description.et_msg.setText("负责支付系统的后端开发");
        App.click(description.tv_ok);
        answer(edit, description);
        // Saving the edit returns to position management, and the new description is already
        // stored.
        PositionManagementActivity management = App.open(edit.bt_done);
        assertEquals("负责支付系统的后端开发", stored(id).getPositionDesc());

        // Opening the first row's detail again and its edit button gives a fresh edit screen,
        // which has a delete button.
        App.click(row(management, 0).bt_edit);
        edit = (PositionPostActivity) App.follow();
        App.click(edit.bt_delete);
        confirm();
        assertEquals("删除职位成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PositionManagementActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        // After deletion the stored position stays readable, with the status the backend sets on
        // delete, and the open list is empty.
        assertEquals(-3, stored(id).getStatus());
        assertTrue(positions(0).isEmpty());
    }

    @Test
    public void managePositionsByStatusAndShareAll() {
        // A second position is added and then closed directly through the backend, so only the
        // screens' filtering is tested here.
        int closed = addPosition("测试工程师");
        PositionApiImpl.getInstance().patchPositionStatus(closed, -1, recruiter.getToken());

        PositionManagementActivity management = App.open(me().ll_position_mgr);
        // The default filter lists both positions, open and closed.
        assertEquals(2, management.lv_positions.getAdapter().getCount());
        App.click(management.tv_status);
        ListView statuses = management.lv_item;
        // The status menu has four entries; entry 3 keeps only the closed position, and its row
        // shows the closed label.
        assertEquals(4, statuses.getAdapter().getCount());
        item(statuses, 3);
        assertEquals("已关闭", management.tv_status.getText().toString());
        assertEquals(1, management.lv_positions.getAdapter().getCount());
        PositionShortInfo shown = (PositionShortInfo) management.lv_positions.getAdapter().getItem(0);
        assertEquals(positions(-1).get(0).getId(), shown.getId());
        TextView rowStatus = management.lv_positions.getAdapter().getView(0, null, management.lv_positions).findViewById(R.id.tv_status);
        assertEquals("已关闭", rowStatus.getText().toString());
        App.click(management.tv_status);
        // Entry 2 matches neither position, so the list is empty and the empty text shows.
        item(management.lv_item, 2);
        assertEquals(0, management.lv_positions.getAdapter().getCount());
        assertEquals("暂无相关职位", management.tv_empty.getText().toString());

        assertTrue(App.shows(management.iv_share));
        App.click(management.iv_share);
        DialogFragment share = (DialogFragment) management.getSupportFragmentManager().findFragmentByTag("");
        // The share title names the newest position, while the link points at the more-jobs page
        // keyed by the first open position's id.
        assertTrue(share.getArguments().getString("title").endsWith("王经理正在热招「测试工程师」等职位"));
        assertTrue(sharedLink(management).endsWith("#/job/more/" + positions(0).get(0).getId()));
    }

    @Test
    public void closeReopenRefreshAndStatistics() {
        int id = positions(0).get(0).getId();
        addPosition("测试工程师");
        // Positions are listed newest first, so row 1 is the recruiter's original position, which
        // has no views yet.
        PositionDetailActivity detail = row(App.open(me().ll_position_mgr), 1);
        assertEquals("(开放中)", detail.tv_status.getText().toString());
        assertEquals("Java开发工程师", detail.tv_title.getText().toString());
        assertEquals("0", detail.no_scan.getText().toString());
        // Refreshing moves the position to the front of the company's listing, which the
        // company-wide query checks.
        App.click(App.text(detail, "刷新职位"));
        assertEquals("刷新职位成功", ShadowToast.getTextOfLatestToast());
        int companyId = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getCompanyId();
        assertEquals(id, PositionApiImpl.getInstance().getPositionSummaryListFromCompany(companyId, recruiter.getToken(), 0, 10, 0, 0, 0, 0)
                .getData().getPositionLists().get(0).getPosition().getId());

        assertEquals("关闭职位", detail.bt_dynamic.getText().toString());
        // Closing asks for confirmation, and success sends the user back to management, where row
        // 1 is reopened.
        App.click(detail.bt_dynamic);
        confirm();
        assertEquals("关闭职位成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, stored(id).getStatus());
        detail = row((PositionManagementActivity) App.follow(), 1);
        assertEquals("(已关闭)", detail.tv_status.getText().toString());
        assertEquals("开放职位", detail.bt_dynamic.getText().toString());
        // Reopening runs without a confirmation dialog and sets the status the backend stores for
        // a reopened position.
        App.click(detail.bt_dynamic);
        assertEquals("开放职位成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored(id).getStatus());
    }

    @Test
    public void candidatesInChatInterestedAndViewed() {
        int id = positions(0).get(0).getId();
        LoginResponse seeker = Accounts.seeker(App.app(), "赵六");
        // As a job seeker, reading the detail, adding it to favourites and posting a conversation
        // give one view, one interest and one chat on the position.
        PositionApiImpl.getInstance().getPositionDetailById(id, seeker.getToken());
        UserApiImpl.getInstance().addFavoritePosition(Accounts.request(seeker, new FormBody.Builder().add("positionId", String.valueOf(id)).build()));
        Conversation conversation = new Conversation();
        conversation.setOppositeUuid(recruiter.getUuid());
        conversation.setPositionId(id);
        UserApiImpl.getInstance().postConversation(Accounts.request(seeker, conversation));

        PositionDetailActivity detail = detail();
        assertEquals("1", detail.no_scan.getText().toString());
        assertEquals("1", detail.no_chat.getText().toString());
        assertEquals("1", detail.no_interest.getText().toString());
        String[] titles = {"沟通过的人才", "感兴趣的人才", "查看过的人才"};
        String[] buttons = {"沟通过", "收藏我", "看过我"};
        // Buttons 1 to 3 open the same list screen with positionActionType set to the button's
        // number, each with its own title and remark, and each lists the one seeker.
        for (int type = 1; type <= 3; type++) {
            PositionTargetUserActivity users = App.open(App.text(detail, buttons[type - 1]));
            assertEquals(type, users.positionActionType);
            assertEquals(titles[type - 1], users.tv_title.getText().toString());
            assertEquals(1, users.summaryUserInfos.size());
            assertEquals("赵六", users.summaryUserInfos.get(0).getName());
            assertFalse(users.tv_empty.isShown());
            assertEquals("1位人才" + new String[]{"沟通过该职位", "对该职位感兴趣", "查看了您的职位"}[type - 1], users.tv_remark.getText().toString());
        }
    }

    @Test
    public void shareOnePosition() {
        int id = positions(0).get(0).getId();
        PositionDetailActivity detail = detail();
        App.click(detail.iv_share);
        DialogFragment share = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("");
        // The share title carries the company's name and the position name; the copied link ends
        // with the position's detail page and its id.
        assertEquals("职位测试正在热招「Java开发工程师」", share.getArguments().getString("title"));
        assertTrue(sharedLink(detail).endsWith("#/job/detail/" + id));
    }
}
