/*
 * Exercises login by SMS code, token checks and image upload against a test backend, through the
 * app's own Api singletons and the `Backend` helper. Each test first makes a new mobile number, so
 * no two tests share an account. Login yields a `LoginResponse` whose uuid and token then
 * authorise every later call. `requestCode` has to come before `smsCode`, and `smsCode` before
 * `loginWithCode`, because the code can only be read back after it has been issued.
 */
package com.hyphenate.common.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import testsupport.Backend;

/** Login by SMS code, tokens and uploads through the app's Api classes against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginApiTest {
    /**
     * The Robolectric application context, which `Backend` needs to request codes and log in.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginWithTheLoggedCodeThenReadTheNewProfile() {
        String mobile = Backend.newMobile();
        // The code must be issued before it can be read back from the backend on the next line.
        assertEquals(200, Backend.requestCode(context, mobile).getCode());
        ResponseBody<LoginResponse> login = Backend.loginWithCode(mobile, Backend.smsCode(mobile));
        assertEquals(200, login.getCode());
        LoginResponse account = login.getData();
        // The new account's uuid and token together authorise reading its own profile.
        ResponseBody<User> user = UserApiImpl.getInstance().getUser(account.getUuid(), account.getToken());
        assertEquals(200, user.getCode());
        // A freshly registered account reports infoStatus -1, meaning no registration step has
        // been filled yet.
        assertEquals(-1, user.getData().getInfoStatus());
    }

    @Test
    public void wrongOrReusedCodeIsRefused() {
        String mobile = Backend.newMobile();
        Backend.requestCode(context, mobile);
        String code = Backend.smsCode(mobile);
        // Picks a code that surely differs from the issued one: if the issued code is "0000" the
        // wrong code is "1111", otherwise it is "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        ResponseBody<LoginResponse> refused = Backend.loginWithCode(mobile, wrong);
        assertNotEquals(200, refused.getCode());
        assertNotNull(refused.getMessage());
        // The right code still works after a wrong attempt, but only once: the same code sent a
        // second time is refused.
        assertEquals(200, Backend.loginWithCode(mobile, code).getCode());
        assertNotEquals(200, Backend.loginWithCode(mobile, code).getCode());
    }

    @Test
    public void callsWithoutAValidTokenAre401() {
        LoginResponse account = Backend.login(context, Backend.newMobile());
        // Both a missing token and a malformed one must be answered with 401, not with some other
        // failure.
        assertEquals(401, UserApiImpl.getInstance().getUser(account.getUuid(), null).getCode());
        assertEquals(401, UserApiImpl.getInstance().getUser(account.getUuid(), "not-a-token").getCode());
    }

    @Test
    public void uploadedImageIsServedBackAtItsUrl() throws Exception {
        LoginResponse account = Backend.login(context, Backend.newMobile());
        // The payload starts with the JPEG start marker FF D8 and ends with the end marker FF D9,
        // with four filler bytes in between, so it looks like a tiny JPEG.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        RequestInfo<RequestBody> info = new RequestInfo<>();
        info.setUuid(account.getUuid());
        info.setToken(account.getToken());
        // A multipart form with a `default_avatar` field and a `file` part named head.jpg, sent
        // with the account's uuid and token.
        info.setRequestBody(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("default_avatar", "123")
                .addFormDataPart("file", "head.jpg", RequestBody.create(MediaType.parse("image/*"), bytes)).build());
        ResponseBody<Image> uploaded = UploadFileApiImpl.getInstance().uploadImage(info);
        assertEquals(200, uploaded.getCode());
        String url = uploaded.getData().getUrl();
        // The URL is also the failure message, so a wrong host shows up in the test report.
        assertTrue(url, url.startsWith("http://dev.devhost.example/"));
        // Try-with-resources closes the response. The bytes downloaded from the returned URL must
        // match the uploaded ones exactly.
        try (okhttp3.Response got = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, got.body().bytes());
        }
    }
}
