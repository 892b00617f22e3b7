package com.hyphenate.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.ui.SplashActivity;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.user.LoginActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** The chat connection made after the start, being kicked off, staying in sync; a text exchanged. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Each test is a fresh app process: an earlier test's chat login (its listener is there) is ended with its
     * listeners, before and after each test. SmackClient is left alone before that, since it takes its server
     * names when first used.
     */
    @Before
    @After
    public void freshProcess() {
        App.freshProcess();
    }

    /** Starts the app as this seeker (Splash, then MainActivity) and waits for its chat login. */
    private static MainActivity startSeeker(LoginResponse seeker) {
        Accounts.storeLogin(App.app(), seeker, 1);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        MainActivity main = (MainActivity) App.follow();
        App.await(() -> SmackClient.getInstance().isConnected());
        assertEquals("u" + seeker.getUuid(), SmackClient.getInstance().conn.getUser().getLocalpart().toString());
        return main;
    }

    private static Recruiter recruiter(String name) {
        LoginResponse account = Accounts.recruiter(App.app(), name, "示例公司" + Backend.newMobile());
        Recruiter recruiter = RecruiterApiImpl.getInstance().getRecruiter(account.getUuid(), account.getToken()).getData();
        recruiter.setToken(account.getToken());
        return recruiter;
    }

    private static <T> RequestInfo<T> request(String uuid, String token, T body) {
        RequestInfo<T> info = new RequestInfo<>();
        info.setUuid(uuid);
        info.setToken(token);
        info.setRequestBody(body);
        return info;
    }

    /** The seeker opens a conversation with the recruiter, as ChatUtils.generateConversation posts it; its id. */
    private static String conversation(LoginResponse seeker, String recruiterUuid) {
        Conversation conversation = new Conversation();
        conversation.setOppositeUuid(recruiterUuid);
        return UserApiImpl.getInstance().postConversation(request(seeker.getUuid(), seeker.getToken(), conversation)).getData().getId();
    }

    /** Another device of the same chat user, connected as SmackClient connects the app. */
    private static XMPPTCPConnection otherDevice(String user, String token) throws Exception {
        XMPPTCPConnection device = new EpinXMPPTCPConnection(SmackClient.getInstance().config);
        device.connect().login(user, token, Resourcepart.from(SmackClient.RESOURCE));
        return device;
    }

    /** Sends through SmackChatManager with a Handler; the Bundle of what the Handler got, after checking its what. */
    private static Bundle send(EMMessage message, int expectedWhat) {
        List<android.os.Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                got.add(android.os.Message.obtain(msg));
            }
        };
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true);
        SmackClient.getInstance().smackChatManager().sendMessage(message, conversation, App.app(), null, handler);
        App.await(() -> !got.isEmpty());
        assertEquals(expectedWhat, got.get(0).what);
        return got.get(0).getData();
    }

    /** Waits until the app asks for this screen. */
    private static void awaitStarted(Class<? extends Activity> screen) {
        App.await(() -> {
            for (Intent next = App.nextStarted(); next != null; next = App.nextStarted()) {
                if (screen.getName().equals(next.getComponent().getClassName())) return true;
            }
            return false;
        });
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The same mobile logs in elsewhere, the next network change finds the token dead (401) and goes to login. */
    @Test
    public void networkChangeAfterLoginElsewhereSendsToLogin() {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        startSeeker(seeker);
        Backend.login(App.app(), UserData.INSTANCE.getUser().getUserInfo().getMobile());
        App.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitStarted(LoginActivity.class);
        assertEquals(Utility.MSG_LOGIN_EXPIRED, ShadowToast.getTextOfLatestToast());
        App.await(() -> !SmackClient.getInstance().isConnected());
        assertEquals("", SharedPreUtil.getString(App.app(), "latestUuid"));
    }

    /** A second login of the same chat user ends the app's session with a conflict, and the app goes to login. */
    @Test
    public void chatLoginOnAnotherDeviceSendsToLogin() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        startSeeker(seeker);
        XMPPTCPConnection other = otherDevice("u" + seeker.getUuid(), seeker.getToken());
        awaitStarted(LoginActivity.class);
        App.await(() -> "用户已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SmackClient.getInstance().isConnected());
        other.disconnect();
    }

    /** A text the seeker sent from another device while the app was off comes in by the history sync. */
    @Test
    public void historySyncBringsWhatTheAppMissed() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        String recruiterUuid = recruiter("李四").getRecruiterInfo().getUuid();
        conversation(seeker, recruiterUuid);
        XMPPTCPConnection other = otherDevice("u" + seeker.getUuid(), seeker.getToken());
        StanzaCollector answers = other.createStanzaCollector(MessageTypeFilter.CHAT);
        EMMessage text = EMMessage.createTxtSendMessage("在吗", "r" + recruiterUuid);
        ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom("r" + recruiterUuid + "@" + SmackClient.DOMAIN))
                .send(MsgUtils.convertToXmppMsg(text));
        answers.nextResultOrThrow();
        other.disconnect();

        MainActivity main = startSeeker(seeker);
        main.findViewById(R.id.rb_message).performClick();
        App.await(() -> App.storedMessage("r" + recruiterUuid, text.getMsgId()) != null);
        assertEquals(EMMessage.Direct.SEND, App.storedMessage("r" + recruiterUuid, text.getMsgId()).direct());
        App.await(() -> shows(main.getWindow().getDecorView(), "在吗"));
        assertTrue(PingManager.getInstanceFor(SmackClient.getInstance().conn).pingMyServer());
        assertTrue(SmackClient.getInstance().isConnected());
    }

    /** A seeker and a recruiter exchange a text; each finds it in its own store, the receipts reach the Handler. */
    @Test
    public void seekerAndRecruiterExchangeText() {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        Recruiter recruiter = recruiter("李四");
        String recruiterUuid = recruiter.getRecruiterInfo().getUuid();
        startSeeker(seeker);
        EMMessage early = EMMessage.createTxtSendMessage("你好", "r" + recruiterUuid);
        assertEquals("会话不存在", send(early, -1).getString("error"));
        assertEquals(EMMessage.Status.FAIL, early.status());

        String conversationId = conversation(seeker, recruiterUuid);
        EMMessage hello = EMMessage.createTxtSendMessage("你好", "r" + recruiterUuid);
        assertEquals(conversationId, send(hello, 0).getString("conv_id"));
        assertEquals(EMMessage.Status.SUCCESS, App.storedMessage("r" + recruiterUuid, hello.getMsgId()).status());

        // the identity switch: chat logout, the recruiter's data, the recruiter's main screen and its chat login
        ChatUtils.logOut();
        CommonUtil.clearCacheInMemory();
        RecruiterData.INSTANCE.setRecruiter(recruiter);
        App.start(BossMainActivity.class);
        App.await(() -> App.storedMessage("u" + seeker.getUuid(), hello.getMsgId()) != null);
        EMMessage received = App.storedMessage("u" + seeker.getUuid(), hello.getMsgId());
        assertEquals(EMMessage.Direct.RECEIVE, received.direct());
        assertEquals("你好", ((EMTextMessageBody) received.getBody()).getMessage());
        EMMessage reply = EMMessage.createTxtSendMessage("您好,方便聊聊吗", "u" + seeker.getUuid());
        assertEquals(conversationId, send(reply, 0).getString("conv_id"));
        assertNotNull(App.storedMessage("u" + seeker.getUuid(), reply.getMsgId()));
        // both have written: the conversation is at status 3 on both sides
        Conversation onServer = RecruiterApiImpl.getInstance().getConversations(recruiterUuid, recruiter.getToken()).getData().get(0);
        assertEquals(3, onServer.getStatus());
        assertEquals(3, onServer.getOppositeStatus());
    }
}
