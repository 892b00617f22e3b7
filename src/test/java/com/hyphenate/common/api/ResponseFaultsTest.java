/*
 * Checks how the Api classes' shared `faultResponse` turns a failed call into a `ResponseBody`. A
 * local JDK `HttpServer` gives fixed answers on three paths. It starts once for the class and is
 * stopped after the last test. Requests go through `RestfulClient`, and the resulting `Response`,
 * or an exception, goes to `faultResponse` on different Api singletons, each expected to follow
 * the same rules.
 */
package com.hyphenate.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.ResponseBody;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

/** The fault rules every REST job rests on, through the Api classes' fault path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseFaultsTest {
    /**
     * Shared by all tests. `get` reads its chosen port when building each URL.
     */
    private static HttpServer server;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the system pick a free port, so runs never clash on a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/401", 401, "");
        reply("/500-json", 500, "{\"code\":503,\"message\":\"busy\"}");
        reply("/500-html", 500, "<html>oops</html>");
        server.start();
    }

    private static void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For `HttpServer`, a length of -1 means no body. A length of 0 would instead mean a
            // chunked body of unknown length, so the empty 401 reply must pass -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            // Closing the body stream completes the exchange. Without it the client would wait for
            // more data.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static Response get(String path) {
        // The token "t" is arbitrary: the local server ignores headers.
        return RestfulClient.getInstance().sendGetRequest("t", "http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    @Test
    public void noResponseGivesTheRetryMessageAndNoCode() {
        // Nothing listens on port 1, so the call fails and `sendGetRequest` gives null rather than
        // throwing.
        Response response = RestfulClient.getInstance().sendGetRequest(null, "http://127.0.0.1:1/");
        assertNull(response);
        // A null response maps to code 0 and the generic retry message.
        ResponseBody body = UserApiImpl.getInstance().faultResponse(response);
        assertEquals(0, body.getCode());
        assertEquals("服务器访问异常，请稍后重试", body.getMessage());
    }

    @Test
    public void http401IsAnExpiredSession() {
        // A 401 status comes back as code 401 even with an empty body.
        assertEquals(401, LoginApiImpl.getInstance().faultResponse(get("/401")).getCode());
    }

    @Test
    public void otherStatusKeepsAParsableBodyElseTheStatus() {
        // When the error body is JSON, its own code and message win: 503 and "busy", not the HTTP
        // status 500.
        ResponseBody parsed = CompanyApiImpl.getInstance().faultResponse(get("/500-json"));
        assertEquals(503, parsed.getCode());
        assertEquals("busy", parsed.getMessage());
        // An HTML body cannot be parsed, so the HTTP status 500 is kept along with the generic
        // retry message.
        ResponseBody unparsable = RecruiterApiImpl.getInstance().faultResponse(get("/500-html"));
        assertEquals(500, unparsable.getCode());
        assertEquals("服务器访问异常，请稍后重试", unparsable.getMessage());
    }

    @Test
    public void parseFailureIs400WithTheExceptionMessage() {
        // An exception becomes code 400 carrying the exception's own message.
        ResponseBody body = PositionApiImpl.getInstance().faultResponse(new IllegalStateException("bad json"));
        assertEquals(400, body.getCode());
        assertEquals("bad json", body.getMessage());
    }
}
