package testsupport;

import android.content.Context;

import com.hyphenate.common.api.LoginApiImpl;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.SMSRequest;
import com.hyphenate.common.utils.CommonUtils;

import java.io.IOException;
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
}
