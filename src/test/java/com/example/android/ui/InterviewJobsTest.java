package com.example.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.android.fragment.BossMyFragment;
import com.example.android.fragment.My_Fragment;
import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.boss.BossInterviewActivity;
import com.example.android.ui.boss.BossInterviewCalendarActivity;
import com.example.android.ui.boss.BossInterviewRecordActivity;
import com.example.android.ui.boss.InterviewInvitationActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.ui.user.UserInterviewActivity;
import com.example.android.ui.user.UserInterviewCalendarActivity;
import com.example.android.ui.user.UserInterviewRecordActivity;
import com.example.chat.ECChatActivity;
import org.jitsi.meet.sdk.VideoTestActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.common.api.ConversationApiImpl;
import com.hyphenate.common.api.InterviewApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.MessageReceipt;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewPosition;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** Interview invitations, answers, cancels, results, calendars, records and the video room. */
@RunWith(RobolectricTestRunner.class)
public class InterviewJobsTest {

    /** Each test is a fresh app process: the chat login of an earlier test ends with its listeners (as in ChatJobsTest). */
    @Before
    @After
    public void freshProcess() {
        App.freshProcess();
    }

    /** The main screen's tabs end with the test, and with them the conversation list's reconnect poller. */
    @After
    public void endTabs() {
        App.endTabs();
    }

    /** The seeker, on a device of its own, starts a chat about the recruiter's position (the "[新招呼]" card). */
    private static void seekerStartsChat(LoginResponse seeker, LoginResponse recruiter) throws Exception {
        PositionDetail detail = PositionApiImpl.getInstance().getPositionDetailById(Accounts.openPosition(recruiter), seeker.getToken()).getData();
        EMMessage card = EMMessage.createTxtSendMessage("[新招呼]", "r" + recruiter.getUuid());
        card.setAttribute("card", JsonUtil.toJson(ChatUtils.newChatCard(detail,
                UserApiImpl.getInstance().getUser(seeker.getUuid(), seeker.getToken()).getData(), App.app())));
        XMPPTCPConnection device = Backend.device(seeker, false);
        Backend.send(device, "r" + recruiter.getUuid(), card, EMMessage.createTxtSendMessage("您好", "r" + recruiter.getUuid()));
        device.disconnect();
    }

    /**
     * The recruiter, on a device of its own, invites the seeker (message 400, as InterviewInvitationActivity builds it)
     * for `interviewAt` (yyyy-MM-dd HH:mm), on site (0) or by video (1); the new interview's id.
     */
    private static int invite(LoginResponse seeker, LoginResponse recruiter, String interviewAt, int type) throws Exception {
        Interview interview = new Interview();
        interview.setPositionId(Accounts.openPosition(recruiter));
        InterviewPosition position = new InterviewPosition();
        position.setPositionName("Java开发工程师");
        position.setAddr("成都武侯区红牌楼广场");
        position.setSalaryDown(10);
        position.setSalaryUp(20);
        position.setSalaryMonth(12);
        position.setLatitude("30.6262");
        position.setLongitude("104.0315");
        interview.setPosition(position);
        interview.setRecruiterPhone("13800000000");
        interview.setRecruiterUuid(recruiter.getUuid());
        interview.setRecruiterName("李四");
        interview.setRecruiterDuty("HR");
        interview.setShortName("示例公司");
        interview.setUserUuid(seeker.getUuid());
        interview.setUserName("张三");
        interview.setInterviewAt(interviewAt);
        interview.setInterviewType(type);
        EMMessage message = EMMessage.createTxtSendMessage("发送了面试邀请", "u" + seeker.getUuid());
        message.setAttribute("chat_system", 400);
        message.setAttribute("chat_interview", JsonUtil.toJson(interview));
        XMPPTCPConnection device = Backend.device(recruiter, true);
        String receipt = Backend.send(device, "u" + seeker.getUuid(), message);
        device.disconnect();
        return JsonUtil.getEntity(receipt, MessageReceipt.class).getInterviewId();
    }

    /** The seeker, on a device of its own, accepts the interview (message 401, its phone shown as UserInterviewActivity sends it). */
    private static void accept(LoginResponse seeker, LoginResponse recruiter, int id) throws Exception {
        Interview interview = new Interview();
        interview.setId(id);
        interview.setVisibleUserPhone(1);
        EMMessage message = EMMessage.createTxtSendMessage("接受了面试邀请", "r" + recruiter.getUuid());
        message.setAttribute("chat_system", 401);
        message.setAttribute("chat_interview", JsonUtil.toJson(interview));
        XMPPTCPConnection device = Backend.device(seeker, false);
        Backend.send(device, "r" + recruiter.getUuid(), message);
        device.disconnect();
    }

    /** Types the reason into the cancel dialog the screen opened and confirms it. */
    private static void cancelWithReason(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText(reason);
        dialog.findViewById(R.id.tv_confirm).performClick();
        App.settle();
    }

    /** The seeker's calendar as a person reaches it, through the "me" tab's interview row. */
    private static UserInterviewCalendarActivity seekerCalendar(MainActivity main) {
        main.main_rg.check(R.id.rb_my);
        App.settle();
        return App.open(((My_Fragment) main.getSupportFragmentManager().findFragmentByTag("tab3")).ll_interview);
    }

    /** The recruiter's calendar as a person reaches it, through the "me" tab's interview row, once it has loaded. */
    private static BossInterviewCalendarActivity calendar(BossMainActivity main) {
        main.main_rg.check(R.id.rb_my);
        App.settle();
        BossInterviewCalendarActivity calendar = App.open(((BossMyFragment) main.getSupportFragmentManager().findFragmentByTag("tab3")).ll_interview);
        App.await(() -> calendar.interviews != null);
        return calendar;
    }

    /** The recruiter's interview `id` as a person reaches it: the "me" tab's interview row, the calendar, its row there. */
    private static BossInterviewActivity openFromCalendar(BossMainActivity main, int id) {
        BossInterviewCalendarActivity calendar = calendar(main);
        App.await(() -> calendar.interviews.stream().anyMatch(interview -> interview.getId() == id));
        int row = 0;
        while (calendar.interviews.get(row).getId() != id) row++;
        calendar.lv_content.performItemClick(calendar.lv_content.getChildAt(row), row, row);
        return App.awaitScreen(BossInterviewActivity.class);
    }

    /** The interview as the server keeps it. */
    private static Interview stored(int id, LoginResponse account) {
        return InterviewApiImpl.getInstance().getInterview(id, account.getToken()).getData();
    }

    /** `days` from today at `time` (HH:mm), as the app writes interviewAt. */
    private static String day(int days, String time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()) + " " + time;
    }

    /**
     * The recruiter invites the seeker it chats with for tomorrow 10:30, by video; the receipt brings the
     * interview's id and the seeker's phone, the screen says it is done, and the server has the interview waiting. From
     * the interview the recruiter opens the chat with the seeker.
     */
    @Test
    public void recruiterSendsInvitation() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        BossMainActivity main = App.launch(recruiter, 2);
        String conversationId = RecruiterApiImpl.getInstance().getConversations(recruiter.getUuid(), recruiter.getToken()).getData().get(0).getId();
        Conversation conversation = ConversationApiImpl.getInstance().getConversation(conversationId, recruiter.getToken()).getData();

        InterviewInvitationActivity screen = App.start(new Intent(App.app(), InterviewInvitationActivity.class).putExtra("conversation", conversation));
        assertEquals("邀请「张三」参加面试", screen.tv_title.getText().toString());
        screen.findViewById(R.id.bt_invite).performClick();
        App.settle();
        assertEquals("请选择面试时间", ShadowToast.getTextOfLatestToast());
        screen.onTimeClick(null);
        App.settle();
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        OnePickerDialogFragment picker = (OnePickerDialogFragment) fragments.get(fragments.size() - 1);
        picker.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("10:30", screen.tv_time.getText().toString());
        View video = screen.findViewById(R.id.rl_vedio_interview);
        assertTrue(App.shows(video));
        video.performClick();
        screen.et_remark.setText("请带上简历");
        App.settle(600);
        screen.findViewById(R.id.bt_invite).performClick();
        App.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        App.settle();
        assertTrue(screen.isFinishing());

        int id = screen.newInterview.getId();
        Interview onServer = stored(id, recruiter);
        assertEquals(1, onServer.getStatus());
        assertEquals(day(1, "10:30"), onServer.getInterviewAt());
        assertEquals(1, onServer.getInterviewType());
        assertEquals("请带上简历", onServer.getRemark());
        assertEquals(UserApiImpl.getInstance().getUser(seeker.getUuid(), seeker.getToken()).getData().getUserInfo().getMobile(),
                screen.newInterview.getUserPhone());

        BossInterviewActivity interview = openFromCalendar(main, id);
        View chat = App.text(interview.findViewById(R.id.root), "发消息");
        assertTrue(App.shows(chat));
        chat.performClick();
        assertEquals("u" + seeker.getUuid(), App.awaitScreen(ECChatActivity.class).getIntent().getStringExtra("userId"));
    }

    /**
     * The invitation pops up while the seeker is in the app; the popup opens the interview, which offers
     * accept and reject (not cancel); accepting moves it to "waiting for the interview" on the server with the seeker's
     * phone shown to the recruiter, and the screen then offers cancel only. From the interview the seeker opens the chat.
     */
    @Test
    public void seekerGetsPopupAndAccepts() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        App.launch(seeker, 1);
        int id = invite(seeker, recruiter, day(2, "14:00"), 0);

        InterviewDialogActivity popup = App.awaitScreen(InterviewDialogActivity.class);
        assertEquals("示例公司", popup.tv_company.getText().toString());
        assertEquals("向你发出面试邀请, 等待你的接受", popup.tv_msg.getText().toString());
        popup.jumpToInterview(null);
        UserInterviewActivity screen = App.awaitScreen(UserInterviewActivity.class);
        assertTrue(App.shows(screen.bt_accept) && App.shows(screen.bt_reject) && !App.shows(screen.bt_cancel));
        screen.bt_accept.performClick();
        App.await(() -> screen.bt_cancel.getVisibility() == View.VISIBLE);
        assertTrue(App.shows(screen.bt_cancel) && !App.shows(screen.bt_accept) && !App.shows(screen.bt_reject));
        assertEquals(2, stored(id, seeker).getStatus());
        assertEquals(1, stored(id, seeker).getVisibleUserPhone());
        App.settle(600);
        App.text(screen.findViewById(R.id.root), "发消息").performClick();
        assertEquals("r" + recruiter.getUuid(), App.awaitScreen(ECChatActivity.class).getIntent().getStringExtra("userId"));
    }

    /**
     * The seeker's calendar lists the accepted interview; from it the seeker cancels with a reason (one too
     * short first), and the server keeps the reason.
     */
    @Test
    public void seekerCalendarListsInterviewAndCancelsIt() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        int id = invite(seeker, recruiter, day(3, "09:00"), 0);
        accept(seeker, recruiter, id);
        UserInterviewCalendarActivity calendar = seekerCalendar(App.launch(seeker, 1));
        App.await(() -> calendar.lv_content.getAdapter().getCount() == 1);
        assertTrue(calendar.lv_content.isShown() && !calendar.empty_page.isShown());
        assertEquals(day(3, "09:00"), calendar.interviews.get(0).getInterviewAt());
        calendar.jumpToRecord(null);
        assertEquals(UserInterviewRecordActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        calendar.lv_content.performItemClick(calendar.lv_content.getChildAt(0), 0, 0);
        UserInterviewActivity screen = App.awaitScreen(UserInterviewActivity.class);
        assertTrue(App.shows(screen.bt_cancel));
        screen.bt_cancel.performClick();
        cancelWithReason("有事");
        assertEquals("取消面试原因字数需要在5-20字之间", ShadowToast.getTextOfLatestToast());
        cancelWithReason("临时有事无法参加");
        App.await(() -> stored(id, seeker).getStatus() == 3);
        assertEquals("临时有事无法参加", stored(id, seeker).getCancelReason());
        App.await(() -> screen.bt_cancel.getVisibility() == View.GONE);
    }

    /**
     * The recruiter's calendar lists the invitation; the recruiter opens it, can't call the seeker who has
     * not accepted yet, and cancels it with a reason.
     */
    @Test
    public void recruiterCalendarListsInterviewAndCancelsIt() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        int id = invite(seeker, recruiter, day(2, "15:00"), 0);
        BossInterviewCalendarActivity calendar = calendar(App.launch(recruiter, 2));
        App.await(() -> calendar.lv_content.getAdapter().getCount() == 1);
        assertTrue(calendar.lv_content.isShown() && !calendar.empty_page.isShown());
        assertEquals(id, calendar.interviews.get(0).getId());
        calendar.lv_content.performItemClick(calendar.lv_content.getChildAt(0), 0, 0);
        BossInterviewActivity screen = App.awaitScreen(BossInterviewActivity.class);
        App.text(screen.findViewById(R.id.root), "拨打电话").performClick();
        assertEquals("暂不能拨打电话", ShadowToast.getTextOfLatestToast());
        App.settle(600);
        screen.bt_left.performClick();
        cancelWithReason("职位已招满了");
        App.await(() -> stored(id, recruiter).getStatus() == 3);
        assertEquals("职位已招满了", stored(id, recruiter).getCancelReason());
    }

    /**
     * Both sides reach the interview records from the me tab through the calendar. The four status tabs
     * stand side by side within the screen, 全部 underlined; tapping 待结果 underlines it and shows its page, which lists
     * yesterday's interview that waits for its result.
     */
    @Test
    public void recordsByStatus() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        int id = invite(seeker, recruiter, day(-1, "10:00"), 0);
        accept(seeker, recruiter, id);
        assertEquals(8, stored(id, seeker).getStatus());
        UserInterviewCalendarActivity calendar = seekerCalendar(App.launch(seeker, 1));
        App.await(() -> calendar.interviews != null);
        UserInterviewRecordActivity records = App.open(App.text(calendar, "面试记录"));
        statusTabs(records.recyclerView, records.viewPager, records.fragments, id);

        endTabs();
        App.freshProcess();
        BossInterviewRecordActivity bossRecords = App.open(App.text(calendar(App.launch(recruiter, 2)), "面试记录"));
        statusTabs(bossRecords.recyclerView, bossRecords.viewPager, bossRecords.fragments, id);
    }

    private static void statusTabs(RecyclerView tabs, ViewPager pager, List<Fragment> pages, int id) {
        App.settle();
        int right = 0;
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getLayoutManager().findViewByPosition(i);
            assertTrue(App.shows(tab) && tab.getLeft() >= right);
            right = tab.getRight();
            assertEquals(i == 0, App.shows(tab.findViewById(R.id.iv_line)));
        }
        assertTrue(right <= tabs.getWidth());
        View waiting = tabs.getLayoutManager().findViewByPosition(1);
        assertEquals("待结果", ((TextView) waiting.findViewById(R.id.tv_status)).getText().toString());
        App.click(waiting.findViewById(R.id.ll_status));
        assertEquals(1, pager.getCurrentItem());
        // The pager scrolls to the page as frames are drawn (Robolectric draws none by itself).
        App.await(() -> {
            pager.computeScroll();
            return pages.get(1).getView().getLeft() == pager.getScrollX();
        });
        assertTrue(App.shows(tabs.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_line)));
        assertFalse(App.shows(tabs.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_line)));
        ListView list = pages.get(1).getView().findViewById(R.id.lv_content);
        assertTrue(App.shows(list));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(id, ((Interview) list.getAdapter().getItem(0)).getId());
    }

    /** The video room opens from 15 minutes before an accepted video interview, and not an hour before; the recruiter enters it too. */
    @Test
    public void videoRoomOpensOnlyShortlyBeforeTheInterview() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        java.util.Calendar soon = java.util.Calendar.getInstance();
        soon.add(java.util.Calendar.MINUTE, 10);
        int near = invite(seeker, recruiter, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(soon.getTime()), 1);
        soon.add(java.util.Calendar.MINUTE, 60);
        int later = invite(seeker, recruiter, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(soon.getTime()), 1);
        accept(seeker, recruiter, near);
        accept(seeker, recruiter, later);
        App.launch(seeker, 1);

        UserInterviewActivity early = App.start(new Intent(App.app(), UserInterviewActivity.class).putExtra("interview", stored(later, seeker)));
        early.bt_start.performClick();
        assertEquals("只可提前15分钟进入", ShadowToast.getTextOfLatestToast());
        UserInterviewActivity screen = App.start(new Intent(App.app(), UserInterviewActivity.class).putExtra("interview", stored(near, seeker)));
        assertTrue(App.shows(screen.bt_start));
        screen.bt_start.performClick();
        VideoTestActivity room = App.awaitScreen(VideoTestActivity.class);
        assertEquals("张三", room.name);
        assertNotNull(room.jwt);
        assertEquals(InterviewApiImpl.getInstance().getInterviewRoom(near, seeker.getToken()).getData().getRoomId(), room.number);

        endTabs();
        App.freshProcess();
        BossInterviewActivity boss = openFromCalendar(App.launch(recruiter, 2), near);
        assertTrue(App.shows(boss.bt_start));
        boss.bt_start.performClick();
        assertEquals("李四", App.awaitScreen(VideoTestActivity.class).name);
    }

    /**
     * The recruiter calls the seeker who accepted; past its time, the recruiter sends the result of the
     * interview (first without choosing one); the screen shows it and the server keeps it, waiting for the seeker's feedback.
     */
    @Test
    public void recruiterSendsResult() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        int id = invite(seeker, recruiter, day(-1, "10:00"), 0);
        accept(seeker, recruiter, id);
        App.launch(recruiter, 2);

        BossInterviewActivity screen = App.start(new Intent(App.app(), BossInterviewActivity.class).putExtra("interview", stored(id, recruiter)));
        View call = App.text(screen.findViewById(R.id.root), "拨打电话");
        assertTrue(App.shows(call));
        call.performClick();
        Intent dial = App.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + stored(id, recruiter).getUserPhone(), dial.getDataString());
        App.settle(600);
        assertEquals(BossInterviewActivity.SEND_RESULT, screen.bt_right.getText().toString());
        screen.bt_right.performClick();
        App.settle();
        View send = screen.resultPopupView.findViewById(R.id.bt_send);
        send.performClick();
        assertEquals("请选择面试结果", ShadowToast.getTextOfLatestToast());
        screen.tag_result.getAdapter().setSelectedList(1);
        App.settle(600);
        send.performClick();
        App.await(() -> stored(id, recruiter).getStatus() == 9);
        assertEquals("录用", stored(id, recruiter).getRecruiterFeedback());
        App.await(() -> "录用".equals(screen.tv_result.getText().toString()));
    }

    /**
     * Past its time, the seeker sends feedback on an accepted interview, then asks for the result (refused until
     * a day has passed since the interview); the server keeps the feedback and marks the result as asked for.
     */
    @Test
    public void seekerSendsFeedbackAndAsksForResult() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        int recent = invite(seeker, recruiter, day(0, "00:00"), 0);
        int id = invite(seeker, recruiter, day(-2, "10:00"), 0);
        accept(seeker, recruiter, recent);
        accept(seeker, recruiter, id);
        App.launch(seeker, 1);

        UserInterviewActivity today = App.start(new Intent(App.app(), UserInterviewActivity.class).putExtra("interview", stored(recent, seeker)));
        today.onRequestResult(null);
        assertEquals("面试完成后24小时才能询问面试结果", ShadowToast.getTextOfLatestToast());
        UserInterviewActivity screen = App.start(new Intent(App.app(), UserInterviewActivity.class).putExtra("interview", stored(id, seeker)));
        assertEquals(View.VISIBLE, screen.tv_feedback_send.getVisibility());
        screen.showFeedbackPopupWindow(null);
        ((EditText) screen.feedbackPopupView.findViewById(R.id.et_feedback)).setText("面试官很专业");
        screen.feedbackPopupView.findViewById(R.id.bt_send).performClick();
        App.await(() -> "面试官很专业".equals(stored(id, seeker).getUserFeedback()));
        assertEquals(8, stored(id, seeker).getStatus());
        App.await(() -> screen.ll_feedback_content.getVisibility() == View.VISIBLE);
        App.settle(600);
        screen.onRequestResult(null);
        App.await(() -> stored(id, seeker).getStatus() == 11);
        App.await(() -> screen.tv_result_query.getVisibility() == View.VISIBLE);
    }

    /**
     * The recruiter modifies an invitation from the interview screen (unchanged first, refused); the server
     * keeps the new type and the interview waits to be accepted again.
     */
    @Test
    public void recruiterModifiesInvitation() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        seekerStartsChat(seeker, recruiter);
        int id = invite(seeker, recruiter, day(2, "15:00"), 0);
        App.launch(recruiter, 2);

        BossInterviewActivity interview = App.start(new Intent(App.app(), BossInterviewActivity.class).putExtra("interview", stored(id, recruiter)));
        interview.bt_right.performClick();
        InterviewInvitationActivity screen = App.awaitScreen(InterviewInvitationActivity.class);
        assertEquals("15:00", screen.tv_time.getText().toString());
        App.await(() -> screen.positionShortInfo != null);
        screen.findViewById(R.id.bt_invite).performClick();
        assertEquals("请先修改面试邀请内容", ShadowToast.getTextOfLatestToast());
        screen.onSelectVedio(null);
        App.settle(600);
        screen.findViewById(R.id.bt_invite).performClick();
        App.await(() -> stored(id, recruiter).getInterviewType() == 1);
        assertEquals(1, stored(id, recruiter).getStatus());
        assertEquals(day(2, "15:00"), stored(id, recruiter).getInterviewAt());
    }
}
