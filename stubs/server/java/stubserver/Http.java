// Stand-in for the app's backend (no such server exists on this machine): the request and reply
// types of its HTTP front, the reply envelope, and multipart/form-data parsing for uploads.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** Ends a handler with an error envelope {"code":code,"message":message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Headers headers;
        final byte[] body;
        /** The account of the access-token header, on routes that need one. */
        State.Account account;

        Request(String method, URI uri, Headers headers, byte[] body) {
            this.method = method;
            this.path = uri.getPath();
            this.headers = headers;
            this.body = body;
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int equals = pair.indexOf('=');
                    if (equals > 0) {
                        query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                    }
                }
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** A cookie of the Cookie header ("a=1; access-token=..."), or null. */
        String cookie(String name) {
            String cookies = header("Cookie");
            for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
                if (cookie.startsWith(name + "=")) {
                    return cookie.substring(name.length() + 1);
                }
            }
            return null;
        }

        /** The Host header as sent, e.g. "dev.devhost.example" or "127.0.0.1:18080". */
        String host() {
            String host = header("Host");
            return host == null || host.isEmpty() ? "127.0.0.1" : host;
        }

        String hostName() {
            String host = host();
            int colon = host.lastIndexOf(':');
            return colon > 0 && !host.endsWith("]") ? host.substring(0, colon) : host;
        }

        <T> T json(Class<T> type) {
            T value = GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
            if (value == null) {
                throw new Fail(400, "请求内容为空");
            }
            return value;
        }

        /** An application/x-www-form-urlencoded body: the values of each name, in order. */
        Map<String, List<String>> form() {
            Map<String, List<String>> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.computeIfAbsent(decode(pair.substring(0, equals)), name -> new ArrayList<>())
                            .add(decode(pair.substring(equals + 1)));
                }
            }
            return form;
        }

        /** The first value of a form field, trying each of the names; null when none is there. */
        String formValue(String... names) {
            Map<String, List<String>> form = form();
            for (String name : names) {
                if (form.containsKey(name)) {
                    return form.get(name).get(0);
                }
            }
            return null;
        }

        int queryInt(String name, int fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    record Reply(int status, String contentType, byte[] body) {

        static Reply ok(Object data) {
            return json(200, new Models.Envelope(200, "成功", data));
        }

        /** An error envelope; its 4xx/5xx code is also the HTTP status, which the client's fault handling reads. */
        static Reply fail(int code, String message) {
            return json(code, new Models.Envelope(code, message, null));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        private static Reply json(int status, Object value) {
            return new Reply(status, "application/json;charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    record Part(String filename, byte[] bytes) {
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body by their field name. */
    static Map<String, Part> multipart(Request request) {
        String contentType = request.header("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/form-data") || !boundary.find()) {
            throw new Fail(400, "请使用multipart/form-data上传");
        }
        byte[] body = request.body;
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        // The first delimiter has no CRLF before it; start as if it had one.
        int position = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (position >= -2) {
            int start = position + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                throw new Fail(400, "上传内容不完整");
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null,
                        Arrays.copyOfRange(body, headersEnd + 4, next)));
            }
            position = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
