package testsupport;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EpinXMPPTCPConnection;
import com.hyphenate.chat.MsgUtils;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.LoginApiImpl;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.SMSRequest;
import com.hyphenate.common.utils.CommonUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in backend that `mvn test` starts: waits for it, reads its log, logs in as the app does. */
public final class Backend {
    private static final AtomicLong NEXT_MOBILE = new AtomicLong(13000000000L + (System.nanoTime() / 1000) % 900000000L);

    private Backend() {
    }

    /** A mobile number no earlier test used. */
    public static String newMobile() {
        return Long.toString(NEXT_MOBILE.incrementAndGet());
    }

    public static void awaitUp() {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("stand-in backend is not up", e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            }
        }
    }

    /** The last code the SMS gateway stand-in logged for this mobile. */
    public static String smsCode(String mobile) {
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
            String prefix = "code for " + mobile + ": ";
            for (int i = lines.size() - 1; i >= 0; i--) {
                int at = lines.get(i).indexOf(prefix);
                if (at >= 0) return lines.get(i).substring(at + prefix.length()).trim();
            }
            throw new IllegalStateException("no code logged for " + mobile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks for a login code the way LoginActivity does. */
    public static ResponseBody requestCode(Context context, String mobile) {
        awaitUp();
        long timeStamp = System.currentTimeMillis();
        SMSRequest smsRequest = new SMSRequest();
        smsRequest.setMobile(mobile);
        smsRequest.setTimestamp(timeStamp);
        smsRequest.setSignature(CommonUtils.md5("diordna" + timeStamp));
        RequestInfo<SMSRequest> requestInfo = new RequestInfo<>();
        requestInfo.setRequestBody(smsRequest);
        return LoginApiImpl.getInstance().postSMSCode(requestInfo, context);
    }

    /** Logs in with a code the way CodeVerifyActivity does. */
    public static ResponseBody<LoginResponse> loginWithCode(String mobile, String code) {
        RequestInfo<String> requestInfo = new RequestInfo<>();
        requestInfo.setRequestBody("{\"mobile\": \"" + mobile + "\",\"verifyCode\":\"" + code + "\"}");
        return LoginApiImpl.getInstance().postSMSCodeLogin(requestInfo);
    }

    /** A request to one of the stand-in's own routes (e.g. the company audit a person does at the backend). */
    public static String post(String path, String json) {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://dev.devhost.example" + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A whole login: code requested, read from the log, sent back. */
    public static LoginResponse login(Context context, String mobile) {
        requestCode(context, mobile);
        ResponseBody<LoginResponse> login = loginWithCode(mobile, smsCode(mobile));
        if (login.getCode() != 200) throw new IllegalStateException("login failed: " + login.getMessage());
        return login.getData();
    }

    /** A chat connection of `account` on a device of its own, configured as SmackClient does (left untouched: it takes its
     * server names when first used). */
    public static XMPPTCPConnection device(LoginResponse account, boolean recruiter) throws Exception {
        XMPPTCPConnection device = new EpinXMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(RemoteLocationHolder.XMPPADMIN_DEV)
                .setHostAddress(InetAddress.getByName(RemoteLocationHolder.XMPPADMIN_DEV)).setConnectTimeout(8000)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        device.connect().login((recruiter ? "r" : "u") + account.getUuid(), account.getToken(), Resourcepart.from(SmackClient.RESOURCE));
        return device;
    }

    /** Sends each message from the device to `peer` and waits for their receipts; the last receipt's attributes. */
    public static String send(XMPPTCPConnection device, String peer, EMMessage... messages) throws Exception {
        StanzaCollector answers = device.createStanzaCollector(MessageTypeFilter.CHAT);
        Chat chat = ChatManager.getInstanceFor(device).chatWith(JidCreate.entityBareFrom(peer + "@" + RemoteLocationHolder.XMPP_DEV));
        for (EMMessage message : messages) chat.send(MsgUtils.convertToXmppMsg(message));
        String receipt = null;
        for (int receipts = 0; receipts < messages.length; ) {
            Message answer = answers.nextResult(10000);
            assertNotNull("no receipt", answer);
            if ("receipt".equals(answer.getBody())) {
                receipts++;
                receipt = MsgUtils.convertToEmReceiveMsg(answer, peer).getStringAttribute("receipt_attributes", "");
            }
        }
        answers.cancel();
        return receipt;
    }
}
