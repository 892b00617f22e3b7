package com.example.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.android.ui.user.MainActivity;
import com.example.chat.ECChatActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** The messages tab of both roles (chats, who viewed me, who is interested) and chat notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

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

    private static Message_Fragment messages(MainActivity main) {
        main.findViewById(R.id.rb_message).performClick();
        App.settle();
        return (Message_Fragment) main.getSupportFragmentManager().findFragmentByTag("message_fragment");
    }

    private static RequestInfo<RequestBody> form(LoginResponse account, FormBody body) {
        RequestInfo<RequestBody> info = new RequestInfo<>();
        info.setUuid(account.getUuid());
        info.setToken(account.getToken());
        info.setRequestBody(body);
        return info;
    }

    /**
     * One side, on a device of its own, starts a chat with the other as the app does (the "[新招呼]" card of the
     * recruiter's position, as ChatUtils.newChatCard builds it) and then writes `text`; waits for both receipts.
     */
    private static void chatStarted(LoginResponse seeker, LoginResponse recruiter, boolean byRecruiter, String text) throws Exception {
        LoginResponse sender = byRecruiter ? recruiter : seeker;
        String peer = byRecruiter ? "u" + seeker.getUuid() : "r" + recruiter.getUuid();
        PositionDetail detail = PositionApiImpl.getInstance().getPositionDetailById(Accounts.openPosition(recruiter), sender.getToken()).getData();
        EMMessage card = EMMessage.createTxtSendMessage("[新招呼]", peer);
        card.setAttribute("card", JsonUtil.toJson(ChatUtils.newChatCard(detail,
                UserApiImpl.getInstance().getUser(seeker.getUuid(), sender.getToken()).getData(), App.app())));
        XMPPTCPConnection device = Backend.device(sender, byRecruiter);
        Backend.send(device, peer, card, EMMessage.createTxtSendMessage(text, peer));
        device.disconnect();
    }

    /** The "interested in me" tab, then the "viewed me" tab, each lists `text`. */
    private static void bothTabsList(Message_Fragment messages, String text) {
        for (TextView tab : new TextView[]{messages.tv_chat, messages.tv_follow_me, messages.tv_seen_me}) assertTrue(App.shows(tab));
        for (TextView tab : new TextView[]{messages.tv_follow_me, messages.tv_seen_me}) {
            App.settle(600);
            tab.performClick();
            Fragment page = tab == messages.tv_follow_me ? messages.followMeFragment : messages.seenMeFragment;
            App.await(() -> page.getView() != null && App.text(page.getView(), text) != null);
        }
    }

    /** Long-press on the first chat of the list, then "删除该聊天" in the popup. */
    private static void deleteFirstChat(ListView list) {
        App.settle(600);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        PopupWindow popup = shadowOf(App.app()).getLatestPopupWindow();
        App.text(popup.getContentView(), "删除该聊天").performClick();
        App.await(() -> list.getAdapter().getCount() == 0);
    }

    /**
     * A chat the recruiter started counts on the messages tab while the seeker looks at jobs; the list shows
     * it with its unread count, and "删除该聊天" drops it here and on the server.
     */
    @Test
    public void seekerSeesNewChatWithUnreadCountAndDeletesIt() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        MainActivity main = App.launch(seeker, 1);
        chatStarted(seeker, recruiter, true, "您好,方便聊聊吗");
        App.await(() -> main.tv_unread.isShown() && "2".contentEquals(main.tv_unread.getText()));

        Message_Fragment messages = messages(main);
        ListView list = messages.msg_chat_fragment.conversationListView;
        App.await(() -> list.getChildCount() == 1 && App.text(list, "您好,方便聊聊吗") != null);
        assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.unread_msg_number)).getText().toString());

        deleteFirstChat(list);
        assertEquals(View.GONE, main.tv_unread.getVisibility());
        // the server: the seeker's side is deleted, the recruiter's conversation shows the seeker left it
        assertTrue(UserApiImpl.getInstance().getConversations(seeker.getUuid(), seeker.getToken()).getData().isEmpty());
        Conversation onServer = RecruiterApiImpl.getInstance().getConversations(recruiter.getUuid(), recruiter.getToken()).getData().get(0);
        assertEquals(-1, onServer.getOppositeStatus());
    }

    /** The recruiter's side of a new chat: the seeker's new chat is notified by name, and the delete also drops it on the server. */
    @Test
    public void recruiterDeletesChatTheSeekerStarted() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        Message_Fragment messages = messages(App.launch(recruiter, 2));
        ListView list = messages.msg_chat_fragment.conversationListView;
        chatStarted(seeker, recruiter, false, "您好,这个职位还招人吗");
        App.await(() -> list.getChildCount() == 1 && App.text(list, "您好,这个职位还招人吗") != null);
        assertNotNull(App.text(list, "张三"));
        Notification notification = shadowOf(App.app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("张三", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        deleteFirstChat(list);
        App.await(() -> RecruiterApiImpl.getInstance().getConversations(recruiter.getUuid(), recruiter.getToken()).getData().isEmpty());
        Conversation onServer = UserApiImpl.getInstance().getConversations(seeker.getUuid(), seeker.getToken()).getData().get(0);
        assertEquals(-1, onServer.getOppositeStatus());
        assertTrue(ConversationHolder.getRecruiterInstance().getConversationDataMap().isEmpty());
    }

    /** The chat-link banner: it shows while the chat link is down, and goes once a network change has logged in again. */
    @Test
    public void bannerShowsWhileChatIsDown() {
        Message_Fragment messages = messages(App.launch(Accounts.seeker(App.app(), "张三"), 1));
        View banner = messages.msg_chat_fragment.errorItemContainer;
        assertEquals(View.GONE, banner.getVisibility());
        SmackClient.getInstance().conn.disconnect();
        App.await(() -> banner.getVisibility() == View.VISIBLE);
        App.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.await(() -> banner.getVisibility() == View.GONE && SmackClient.getInstance().isConnected());
    }

    /** The recruiter read the seeker's profile and favourited the seeker; the seeker's tabs list the position. */
    @Test
    public void seekerSeesRecruitersWhoViewedAndFavouritedThem() {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        int positionId = Accounts.openPosition(recruiter);
        // UserDetailActivity: the profile read for one position, then the star
        UserApiImpl.getInstance().getUser(seeker.getUuid(), recruiter.getToken(), positionId);
        RecruiterApiImpl.getInstance().addFavoriteUser(form(recruiter, new FormBody.Builder()
                .add("userUuid", seeker.getUuid()).add("positionId", String.valueOf(positionId)).build()));

        bothTabsList(messages(App.launch(seeker, 1)), "Java开发工程师");
        assertEquals(positionId, UserApiImpl.getInstance().getPeepPositions(seeker.getUuid(), seeker.getToken(), 0, 10)
                .getData().getPositionLists().get(0).getPosition().id);
        assertEquals(positionId, UserApiImpl.getInstance().getFollowPositions(seeker.getUuid(), seeker.getToken(), 0, 10)
                .getData().getPositionLists().get(0).getPosition().id);
    }

    /** A seeker read the recruiter's position and favourited it; the recruiter's tabs list the seeker. */
    @Test
    public void recruiterSeesSeekersWhoViewedAndFavouritedThePosition() {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        int positionId = Accounts.openPosition(recruiter);
        // JobDetailActivity: the detail read, then the star
        PositionApiImpl.getInstance().getPositionDetailById(positionId, seeker.getToken());
        UserApiImpl.getInstance().addFavoritePosition(form(seeker, new FormBody.Builder().add("positionId", String.valueOf(positionId)).build()));

        Message_Fragment messages = messages(App.launch(recruiter, 2));
        assertNotNull(App.text(messages.msg_chat_fragment.getView(), " 人才 "));
        bothTabsList(messages, "张三");
        PositionDetail detail = PositionApiImpl.getInstance().getPositionDetailById(positionId, recruiter.getToken()).getData();
        assertEquals(1, detail.getStatistics().getLookOver());
        assertEquals(1, detail.getStatistics().getInterested());
    }

    /**
     * A message that comes while the app is in the background is notified (the recruiter's name, company and
     * duty as the title, no vibration); the tap opens the chat, which clears the notification.
     */
    @Test
    public void backgroundMessageNotifiesAndTapOpensTheChat() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        App.launch(seeker, 1);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(App.app().getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(App.app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
        NotificationManager notifications = App.app().getSystemService(NotificationManager.class);

        chatStarted(seeker, recruiter, true, "您好,方便聊聊吗");
        App.await(() -> shadowOf(notifications).getAllNotifications().size() == 1
                && "您好,方便聊聊吗".contentEquals(shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("李四(示例公司·HR)", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(shadowOf(App.app().getSystemService(Vibrator.class)).getPattern());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ECChatActivity.class.getName(), tap.getComponent().getClassName());
        ECChatActivity chat = App.start(tap);
        // the chat with the recruiter: its title, the card and the text (the last row, drawn as the list draws it)
        ListView rows = chat.chatFragment.messageList.getListView();
        App.await(() -> rows.getAdapter().getCount() == 2);
        assertNotNull(App.text(chat.chatFragment.titleBar, "李四"));
        assertNotNull(App.text(rows.getAdapter().getView(1, null, rows), "您好,方便聊聊吗"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(recruiter.getUuid(), UserApiImpl.getInstance().getConversations(seeker.getUuid(), seeker.getToken())
                .getData().get(0).getOppositeUuid());
    }
}
