/*
 * Robolectric tests that drive the chat screen end to end, as seeker or recruiter, against the
 * backend reached through App, Accounts and Backend. The other party is a second XMPP connection,
 * peerDevice, which sends messages built the way the app builds them and collects what the app
 * sends back. chatting sets up a started exchange. nextFromApp picks the app's outgoing system
 * messages by their chat_system code, and system builds the peer's system messages. rowShows and
 * lastRow render adapter rows to check and tap what the chat draws. The static
 * FindUserFragment.selectedPosition and the process are reset before and after every test, and
 * peerDevice is disconnected after each one.
 */
package com.example.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.fragment.FindUserFragment;
import com.example.android.ui.boss.UserDetailActivity;
import com.example.android.ui.user.JobDetailActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.MsgUtils;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.user.Resume;
import com.hyphenate.common.model.user.ResumeRecord;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** The chat screen (ECChatActivity with MyChatFragment) between a seeker and a recruiter. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenJobsTest {

    /** Each test is a fresh app process: the chat login of an earlier test ends with its listeners (as in ChatJobsTest). */
    @Before
    @After
    public void freshProcess() {
        // Runs both before and after each test, so no chat login or listener from another test can
        // deliver messages into this one.
        App.freshProcess();
        // A static field that survives between tests; clearing it makes the wait in
        // chatFromCandidate see the value set by this test's launch, not a leftover one.
        FindUserFragment.selectedPosition = null;
    }

    /**
     * The recruiter's own connection, set only by chatting; it stays null in tests that never call
     * chatting, hence the null check in endTabs.
     */
    private XMPPTCPConnection peerDevice;

    /** The main screen's tabs and the peer's device end with the test. */
    @After
    public void endTabs() {
        // Disconnecting the peer ends its session, so it cannot send into a later test's process.
        if (peerDevice != null) peerDevice.disconnect();
        App.endTabs();
    }

    /** The seeker taps "chat" on the recruiter's position: the card goes out, then the chat screen opens. */
    private static ECChatActivity chatFromPosition(int positionId) {
        JobDetailActivity detail = App.start(new Intent(App.app(), JobDetailActivity.class).putExtra("id", positionId));
        // The position detail loads asynchronously; the contact button is only tapped once
        // positionDetail is filled.
        App.await(() -> detail.positionDetail != null);
        App.settle(600);
        detail.bt_contact.performClick();
        // The tap sends the position card first and only then opens the chat screen, so this waits
        // for that screen instead of reading it at once.
        ECChatActivity chat = App.awaitScreen(ECChatActivity.class);
        App.settle();
        return chat;
    }

    /** Some row of the chat shows `text` (rows drawn as the list draws them). */
    private static boolean rowShows(MyChatFragment chat, String text) {
        // Each row is built fresh with getView(i, null, rows), so the check sees every row as the
        // adapter draws it, whatever the list has laid out so far.
        ListView rows = chat.messageList.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // App.text returns non-null when some view under the row shows the text.
            if (App.text(rows.getAdapter().getView(i, null, rows), text) != null) return true;
        }
        return false;
    }

    /**
     * The seeker starts a chat from the recruiter's position, writes a text, and the recruiter answers from its own
     * device (peerDevice); the chat screen once it shows the answer.
     */
    private MyChatFragment chatting(LoginResponse seeker, LoginResponse recruiter) throws Exception {
        App.launch(seeker, 1);
        // The seeker's chat is opened from the recruiter's open position, so the card for that
        // position is already in the chat.
        MyChatFragment chat = chatFromPosition(Accounts.openPosition(recruiter)).chatFragment;
        chat.getEditText().setText("您好,这个职位还招人吗");
        chat.inputMenu.findViewById(R.id.btn_send).performClick();
        // The text must reach SUCCESS before the answer is sent. This makes the answer the last
        // message, which tests rely on through lastRow and getCount() - 1. As ChatJobsTest shows,
        // a send only succeeds once the server conversation exists.
        App.await(() -> chat.conversation.getLastMessage() != null
                && chat.conversation.getLastMessage().status() == EMMessage.Status.SUCCESS);
        // Addressed to "u" plus the seeker's uuid, the seeker's chat name. It is built with the
        // app's own EMMessage so Backend.send can put it on the wire in the app's format.
        EMMessage answer = EMMessage.createTxtSendMessage("您好,方便聊聊吗", "u" + seeker.getUuid());
        peerDevice = Backend.device(recruiter, true);
        Backend.send(peerDevice, answer.getTo(), answer);
        // Waits on the drawn rows rather than the store, so the answer is confirmed as visible on
        // the open screen.
        App.await(() -> rowShows(chat, "您好,方便聊聊吗"));
        return chat;
    }

    /** The next message the app sent to the peer's device with this chat_system code. */
    private static EMMessage nextFromApp(StanzaCollector collector, String from, int code) throws Exception {
        // Each poll waits up to 10000 ms. The loop ends only by returning a match or by the
        // assertion failing on a timed-out null poll.
        for (Message got = collector.nextResult(10000); ; got = collector.nextResult(10000)) {
            assertNotNull("nothing with chat_system " + code, got);
            // Stanzas with the body "receipt" are skipped before conversion, since they are not
            // chat messages.
            if ("receipt".equals(got.getBody())) continue;
            EMMessage message = MsgUtils.convertToEmReceiveMsg(got, from);
            // Messages without chat_system read as 0, so plain texts and other codes are passed
            // over. For example, while waiting for 101, an earlier 100 is skipped.
            if (message.getIntAttribute("chat_system", 0) == code) return message;
        }
    }

    /** A chat_system message of the peer's, as the app builds one. */
    private static EMMessage system(String to, int code, String from, String toText, String value) {
        // The body is a placeholder. The attributes carry the meaning: chat_system_to is the text
        // the receiving app shows, as the waits after each send check, and chat_system_from is the
        // sender's own line.
        EMMessage message = EMMessage.createTxtSendMessage("test", to);
        message.setAttribute("chat_system", code);
        message.setAttribute("chat_system_from", from);
        message.setAttribute("chat_system_to", toText);
        // Rejections pass null, so their messages carry no chat_system_value at all.
        if (value != null) message.setAttribute("chat_system_value", value);
        return message;
    }

    /** The row of the chat's last message, drawn as the list draws it. */
    private static View lastRow(MyChatFragment chat) {
        ListView rows = chat.messageList.getListView();
        // Expects at least one row, so it is only called after a wait has seen the row in
        // question.
        return rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
    }

    /** OK on the confirmation dialog the app just showed. */
    private static void confirm() {
        // Relies on the tap just before having shown a dialog with a btn_ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        App.settle();
    }

    /**
     * The seeker starts a chat from a position (the "[新招呼]" card; the receipt's conv_id names the
     * server's conversation), writes a text, and the recruiter's answer shows on the open chat
     * screen; the recruiter's avatar opens the position.
     */
    @Test
    public void seekerStartsChatFromPositionAndTheyExchangeTexts() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        MyChatFragment chat = chatting(seeker, recruiter);
        // The recruiter's chat name is "r" plus its uuid, the counterpart of the seeker's "u"
        // prefix.
        String chatId = "r" + recruiter.getUuid();
        assertEquals(chatId, chat.toChatUsername);
        // The row showing the position's name is the card sent when the chat was opened from the
        // position.
        assertTrue(rowShows(chat, "Java开发工程师"));
        assertTrue(rowShows(chat, "您好,这个职位还招人吗"));
        // Takes the first conversation the server lists for the seeker and checks it is the one
        // the screen holds.
        Conversation onServer = UserApiImpl.getInstance().getConversations(seeker.getUuid(), seeker.getToken()).getData().get(0);
        assertEquals(recruiter.getUuid(), onServer.getOppositeUuid());
        assertEquals(onServer.getId(), chat.myConversation.getId());
        // Both sides have written, so both statuses are 3, as ChatJobsTest also checks after a
        // two-way exchange.
        assertEquals(3, onServer.getStatus());
        assertEquals(3, onServer.getOppositeStatus());
        // The last message is the recruiter's answer, because chatting waited for the seeker's
        // text to succeed before the answer was sent.
        EMMessage answer = chat.conversation.getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, answer.direct());
        assertEquals("您好,方便聊聊吗", ((EMTextMessageBody) answer.getBody()).getMessage());

        // the recruiter's avatar opens the position discussed
        App.settle(600);
        // The last row is the received answer, so its avatar is the recruiter's; the tap opens the
        // position the chat is about.
        lastRow(chat).findViewById(R.id.iv_userhead).performClick();
        JobDetailActivity position = App.awaitScreen(JobDetailActivity.class);
        assertEquals(Accounts.openPosition(recruiter), position.getIntent().getIntExtra("id", 0));
    }

    /** The recruiter, started, opens the seeker's profile on this position and taps "chat". */
    private MyChatFragment chatFromCandidate(LoginResponse recruiter, LoginResponse seeker, int positionId) {
        // Launches with 2 where the seeker launches pass 1.
        App.launch(recruiter, 2);
        // The recruiter's main screen sets the selected position once it has loaded. The profile
        // is opened only after that.
        App.await(() -> FindUserFragment.selectedPosition != null);
        UserDetailActivity detail = App.start(new Intent(App.app(), UserDetailActivity.class)
                .putExtra("uuid", seeker.getUuid()).putExtra("positionId", positionId));
        // The contact button is tapped only once the profile has loaded successfully.
        App.await(() -> detail.ll_load_success.getVisibility() == View.VISIBLE);
        App.settle(600);
        detail.bt_contact.performClick();
        MyChatFragment chat = App.awaitScreen(ECChatActivity.class).chatFragment;
        App.settle();
        return chat;
    }

    /** The recruiter opens a seeker's profile on its open position and taps "chat": the card goes out. */
    @Test
    public void recruiterStartsChatFromCandidate() {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        int positionId = Accounts.openPosition(recruiter);
        MyChatFragment chat = chatFromCandidate(recruiter, seeker, positionId);
        assertEquals("u" + seeker.getUuid(), chat.toChatUsername);
        // The card may be drawn after the screen opens, so this waits for it instead of asserting
        // at once.
        App.await(() -> rowShows(chat, "Java开发工程师"));
        // Read from the seeker's side: the conversation the recruiter started is listed for the
        // seeker, with the recruiter as the opposite party and the chosen position.
        Conversation onServer = UserApiImpl.getInstance().getConversations(seeker.getUuid(), seeker.getToken()).getData().get(0);
        assertEquals(recruiter.getUuid(), onServer.getOppositeUuid());
        assertEquals(positionId, onServer.getPositionId());
        assertEquals(onServer.getId(), chat.myConversation.getId());
    }

    /** The recruiter changes the chat's position to its second open one: a new card and the notice. */
    @Test
    public void recruiterChangesPositionInChat() {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        // The recruiter's existing open position is copied as the template for a second one.
        Position android = PositionApiImpl.getInstance().getPositionDetailById(Accounts.openPosition(recruiter), recruiter.getToken()).getData().getPosition();
        // With the id reset to 0, the post creates a new position instead of referring to the old
        // one.
        android.setId(0);
        android.setPositionName("Android开发工程师");
        RequestInfo<Position> posting = new RequestInfo<>();
        posting.setUuid(recruiter.getUuid());
        posting.setToken(recruiter.getToken());
        posting.setRequestBody(android);
        PositionApiImpl.getInstance().postPosition(posting);
        // Picks the one position whose name does not start with "Android", the original, however
        // the server orders the list.
        int javaId = PositionApiImpl.getInstance().getPositionSummaryList(recruiter.getUuid(), recruiter.getToken(), 2, 10)
                .getData().getPositionLists().stream().filter(p -> !p.getPositionName().startsWith("Android")).findFirst().get().getId();
        MyChatFragment chat = chatFromCandidate(recruiter, seeker, javaId);
        App.await(() -> chat.myConversation != null && rowShows(chat, "Java开发工程师"));

        App.settle(600);
        // The change-position entry is found by its string resource in the input menu, not by a
        // view id.
        App.text(chat.inputMenu, App.app().getString(com.hyphenate.easeui.R.string.ease_change_position)).performClick();
        App.settle();
        ListView positions = chat.lv_positions;
        int row = positions.getAdapter().getCount() - 1;
        // Exactly the two open positions are offered. The last row is tapped, and the wait below
        // requires it to switch the chat to the Android position.
        assertEquals(2, positions.getAdapter().getCount());
        App.settle(600);
        positions.performItemClick(positions.getAdapter().getView(row, null, positions), row, row);
        App.await(() -> rowShows(chat, "您更换了与对方沟通的职位") && rowShows(chat, "Android开发工程师"));
        // The local conversation now points at a different position, and the server copy must
        // match it.
        assertTrue(chat.myConversation.getPositionId() != javaId);
        Conversation onServer = UserApiImpl.getInstance().getConversations(seeker.getUuid(), seeker.getToken()).getData().get(0);
        assertEquals(chat.myConversation.getPositionId(), onServer.getPositionId());
    }

    /** The seeker's phone request is rejected; the recruiter's own request the seeker accepts on its card. */
    @Test
    public void phoneExchangeRejectedThenAccepted() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        MyChatFragment chat = chatting(seeker, recruiter);
        String seekerChat = "u" + seeker.getUuid();
        // The logged-in seeker's own mobile, as held by the app; the app's outgoing request must
        // carry it.
        String seekerMobile = UserData.INSTANCE.getUser().getUserInfo().getMobile();
        String recruiterMobile = RecruiterApiImpl.getInstance().getRecruiter(recruiter.getUuid(), recruiter.getToken())
                .getData().getRecruiterInfo().getMobile();
        // A Smack collector only gathers stanzas that arrive after it is made, so the texts
        // exchanged in chatting are not queued in it.
        StanzaCollector toRecruiter = peerDevice.createStanzaCollector(MessageTypeFilter.CHAT);

        App.settle(600);
        chat.ll_user_phone.performClick();
        confirm();
        // Between the request and the answer, the phone entry's label shows the pending state.
        assertEquals("请求中", chat.tv_user_phone.getText().toString());
        // The seeker's request goes out with code 100, and its value is the seeker's mobile.
        EMMessage request = nextFromApp(toRecruiter, "r" + recruiter.getUuid(), 100);
        assertEquals(seekerMobile, request.getStringAttribute("chat_system_value", ""));
        // Code 102 is the rejection. Once it arrives, the label returns to its idle text, checked
        // below.
        Backend.send(peerDevice, seekerChat, system(seekerChat, 102, "您已经拒绝了对方交换电话的请求", "对方拒绝了您交换电话的请求", null));
        App.await(() -> rowShows(chat, "对方拒绝了您交换电话的请求") && "换电话".contentEquals(chat.tv_user_phone.getText()));

        // The recruiter now makes its own request, also code 100, with its mobile as the value.
        Backend.send(peerDevice, seekerChat, system(seekerChat, 100, "交换电话的请求已发送", "我想要和您交换电话, 您是否同意", recruiterMobile));
        App.await(() -> rowShows(chat, "我想要和您交换电话, 您是否同意"));
        App.settle(600);
        // tv_confirm is the accept button on the card in the last row.
        lastRow(chat).findViewById(R.id.tv_confirm).performClick();
        // Accepting sends code 101. The app puts the seeker's mobile in chat_system_to, not in
        // chat_system_value.
        EMMessage accepted = nextFromApp(toRecruiter, "r" + recruiter.getUuid(), 101);
        assertEquals(seekerMobile, accepted.getStringAttribute("chat_system_to", ""));
        // After acceptance the conversation stores the peer's mobile, and a row shows it.
        App.await(() -> recruiterMobile.equals(chat.myConversation.getMobile()));
        assertTrue(rowShows(chat, recruiterMobile));
    }

    /**
     * The seeker, with no WeChat ID of its own, enters one (saved to its profile) to request the exchange,
     * which is rejected; the recruiter's own request the seeker accepts on its card, which then greys.
     */
    @Test
    public void wechatExchangeAskingOwnIdRejectedThenAccepted() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        MyChatFragment chat = chatting(seeker, recruiter);
        String seekerChat = "u" + seeker.getUuid();
        StanzaCollector toRecruiter = peerDevice.createStanzaCollector(MessageTypeFilter.CHAT);

        App.settle(600);
        chat.ll_user_wechat.performClick();
        confirm();
        // Since the seeker has no WeChat ID, a second dialog opens after the confirmation to ask
        // for one.
        android.app.Dialog askId = ShadowDialog.getLatestDialog();
        ((TextView) askId.findViewById(R.id.et_wechat)).setText("zhangsan_wx");
        askId.findViewById(R.id.bt_ok).performClick();
        App.settle();
        assertEquals("请求中", chat.tv_user_wechat.getText().toString());
        // Codes for WeChat run parallel to phone: 200 request, 201 accept, 202 reject.
        EMMessage request = nextFromApp(toRecruiter, "r" + recruiter.getUuid(), 200);
        assertEquals("zhangsan_wx", request.getStringAttribute("chat_system_value", ""));
        // The entered ID is also saved to the seeker's profile on the server; this polls until the
        // saved value appears.
        App.await(() -> "zhangsan_wx".equals(UserApiImpl.getInstance().getUser(seeker.getUuid(), seeker.getToken())
                .getData().getUserInfo().getWechat()));
        Backend.send(peerDevice, seekerChat, system(seekerChat, 202, "您已经拒绝了对方交换微信的请求", "对方拒绝了您交换微信的请求", null));
        App.await(() -> rowShows(chat, "对方拒绝了您交换微信的请求") && "换微信".contentEquals(chat.tv_user_wechat.getText()));

        Backend.send(peerDevice, seekerChat, system(seekerChat, 200, "交换微信的请求已发送", "我想要和您交换微信, 您是否同意", "lisi_wx"));
        App.await(() -> rowShows(chat, "我想要和您交换微信, 您是否同意"));
        // The card is captured before accepting, because accepting sends new messages and it stops
        // being the last one.
        EMMessage card = chat.conversation.getLastMessage();
        App.settle(600);
        lastRow(chat).findViewById(R.id.tv_confirm).performClick();
        EMMessage accepted = nextFromApp(toRecruiter, "r" + recruiter.getUuid(), 201);
        assertEquals("zhangsan_wx", accepted.getStringAttribute("chat_system_to", ""));
        // The acceptance names the card it answers through target_msg_id.
        assertEquals(card.getMsgId(), accepted.getStringAttribute("target_msg_id", ""));
        App.await(() -> "lisi_wx".equals(chat.myConversation.getWechat()));
        // The stored card itself is rewritten to code 203 after acceptance, which is how it greys.
        assertEquals(203, App.storedMessage(card.conversationId(), card.getMsgId()).getIntAttribute("chat_system", 0));
        assertTrue(rowShows(chat, "lisi_wx"));
    }

    /** The seeker's attachment resume, uploaded and saved as ResumeActivity does. */
    private static void uploadResume(LoginResponse seeker) {
        RequestInfo<RequestBody> packet = new RequestInfo<>();
        packet.setUuid(seeker.getUuid());
        packet.setToken(seeker.getToken());
        // One form part named "file", with a PDF file name and a few bytes of content sent as
        // octet-stream.
        packet.setRequestBody(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "我的简历.pdf",
                RequestBody.create(MediaType.parse("application/octet-stream"), "%PDF-1.4".getBytes())).build());
        ResponseBody<Resume> uploaded = UserApiImpl.getInstance().uploadUserResume(packet);
        RequestInfo<ResumeRecord> record = new RequestInfo<>();
        record.setUuid(seeker.getUuid());
        record.setToken(seeker.getToken());
        // The resume record points at the attachment id returned by the upload; the record save
        // must answer 200.
        record.setRequestBody(new ResumeRecord(0, "我的简历", uploaded.getData().getAttachmentId()));
        assertEquals(200, UserApiImpl.getInstance().uploadUserResumeRecord(record).getCode());
    }

    private static boolean logged(String line) {
        try {
            // Reads the whole file named by the stub.log system property on every call; true if
            // any line contains the text.
            return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8).stream().anyMatch(l -> l.contains(line));
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The seeker's offer of its one attachment resume (300) is rejected; the recruiter's request for
     * it (304, with its mail) the seeker accepts on the card (305), which mails the resume.
     */
    @Test
    public void resumeOfferRejectedThenRequestAcceptedAndMailed() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        // Uploaded before the app starts, so the seeker's data loaded at launch already lists this
        // attachment.
        uploadResume(seeker);
        MyChatFragment chat = chatting(seeker, recruiter);
        String seekerChat = "u" + seeker.getUuid();
        int attachmentId = UserData.INSTANCE.getUser().getFileResume().get(0).getAttachmentId();
        StanzaCollector toRecruiter = peerDevice.createStanzaCollector(MessageTypeFilter.CHAT);

        App.settle(600);
        chat.ll_user_resume.performClick();
        confirm();
        assertEquals("请求中", chat.tv_user_resume.getText().toString());
        // The offer is code 300 and carries both the file name and the attachment id.
        EMMessage offer = nextFromApp(toRecruiter, "r" + recruiter.getUuid(), 300);
        assertEquals("我的简历.pdf", offer.getStringAttribute("chat_system_value", ""));
        assertEquals(attachmentId, offer.getIntAttribute("chat_system_resume_id", 0));
        assertTrue(rowShows(chat, "投递简历(我的简历.pdf)的请求已发送"));
        // Code 302 rejects the offer, returning the resume label to its idle text.
        Backend.send(peerDevice, seekerChat, system(seekerChat, 302, "您已经拒绝了对方的发送简历请求", "对方拒绝了您的发送简历请求", null));
        App.await(() -> rowShows(chat, "对方拒绝了您的发送简历请求") && "发简历".contentEquals(chat.tv_user_resume.getText()));

        // Code 304 is the recruiter's request, and its value is the address to mail the resume to.
        Backend.send(peerDevice, seekerChat, system(seekerChat, 304, "获取附件简历的请求已发送", "对方想要你的附件简历，你是否同意", "hr@example.com"));
        App.await(() -> rowShows(chat, "对方想要你的附件简历，你是否同意"));
        App.settle(600);
        lastRow(chat).findViewById(R.id.tv_confirm).performClick();
        // Accepting sends code 305 with the same attachment id the offer carried.
        EMMessage accepted = nextFromApp(toRecruiter, "r" + recruiter.getUuid(), 305);
        assertEquals(attachmentId, accepted.getIntAttribute("chat_system_resume_id", 0));
        // The mail is checked through the stub's log line, which names the address, file name and
        // seeker.
        App.await(() -> logged("mail to hr@example.com: resume 我的简历.pdf of " + seeker.getUuid()));
        assertTrue(rowShows(chat, "附件简历(我的简历.pdf)已发送给招聘官"));
    }

    /** The long-press menu copies the seeker's own text, then recalls it; the recruiter's recall shows too. */
    @Test
    public void ownTextCopiedAndRecalledPeerRecallShown() throws Exception {
        LoginResponse seeker = Accounts.seeker(App.app(), "张三");
        LoginResponse recruiter = Accounts.recruiter();
        MyChatFragment chat = chatting(seeker, recruiter);
        StanzaCollector toRecruiter = peerDevice.createStanzaCollector(MessageTypeFilter.CHAT);
        ListView rows = chat.messageList.getListView();
        // Second to last because chatting left the recruiter's answer as the final row and the
        // seeker's text just before it.
        int textRow = rows.getAdapter().getCount() - 2;
        // The message is kept so the recall command can later be matched by its id.
        EMMessage text = (EMMessage) rows.getAdapter().getItem(textRow);

        // Copy must come before recall: after the recall the row no longer shows the text.
        for (String item : new String[]{MyChatFragment.COPY, MyChatFragment.RECALL}) {
            App.settle(600);
            // The row view is rebuilt on each pass; the long press on its bubble opens the popup
            // menu whose item is then tapped.
            rows.getAdapter().getView(textRow, null, rows).findViewById(R.id.bubble).performLongClick();
            App.text(shadowOf(App.app()).getLatestPopupWindow().getContentView(), item).performClick();
            App.settle();
        }
        ClipboardManager clipboard = App.app().getSystemService(ClipboardManager.class);
        assertEquals("您好,这个职位还招人吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        for (Message got = toRecruiter.nextResult(10000); ; got = toRecruiter.nextResult(10000)) {
            assertNotNull("no recall", got);
            EMMessage command = MsgUtils.convertToEmReceiveMsg(got, "r" + recruiter.getUuid());
            // Only a CMD message whose msg_id names the recalled text ends the loop; anything else
            // is skipped until a poll times out.
            if (command.getType() == EMMessage.Type.CMD && text.getMsgId().equals(command.getStringAttribute("msg_id", ""))) break;
        }
        App.await(() -> rowShows(chat, "你撤回了一条消息") && !rowShows(chat, "您好,这个职位还招人吗"));

        // The recruiter's answer is still the last item, so its id is what the peer recalls.
        EMMessage answer = (EMMessage) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
        // The peer's recall is built the same way: a CMD body "recall" with msg_id naming the
        // message to withdraw.
        EMMessage recall = EMMessage.createSendMessage(EMMessage.Type.CMD);
        recall.addBody(new EMCmdMessageBody("recall"));
        recall.setTo("u" + seeker.getUuid());
        recall.setAttribute("msg_id", answer.getMsgId());
        Backend.send(peerDevice, recall.getTo(), recall);
        App.await(() -> rowShows(chat, "对方撤回了一条消息") && !rowShows(chat, "您好,方便聊聊吗"));
    }
}
