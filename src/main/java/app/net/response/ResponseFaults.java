package app.net.response;

import com.hyphenate.common.api.RestfulApi;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;

import okhttp3.Response;

/**
 * 将异常、异常 {@link Response} 或空响应统一转换为应用内 {@link ResponseBody}。
 */
public final class ResponseFaults {

    /**
     * 根据 {@link Exception} 生成响应体。
     *
     * @param api         触发异常的 API 描述
     * @param cause       捕获到的异常
     * @return 携带 code=400 与异常消息的响应体
     */
    public static ResponseBody defaultFaultResponse(final RestfulApi api, final Exception cause) {
        final ResponseBody body = new ResponseBody<>();
        // The code is always 400, whatever the exception type; the message is null when the
        // exception carries none.
        body.setCode(400);
        body.setMessage(cause.getMessage());
        return body;
    }

    /**
     * 根据错误 {@link Response} 生成响应体。
     *
     * 处理逻辑：
     * - response 为 null 时，返回“服务器访问异常，请稍后重试”。
     * - 401 时构造最小响应体（仅 code=401）。
     * - 其他错误码时，尝试用 JsonUtil 将 body 字符串解析为 {@link ResponseBody}。
     * - 解析失败时，回退为提示消息与原始 code；解析结果为空时，回退为原始 code/message。
     */
    public static ResponseBody defaultFaultResponse(final RestfulApi api, final Response response) {
        ResponseBody body = new ResponseBody<>();
        // The code is left unset here, so callers see the ResponseBody default rather than an HTTP
        // status.
        if (response == null) {
            body.setMessage("服务器访问异常，请稍后重试");
        } else if (response.code() == 401) {
            body.setCode(401);
        } else {
            try {
                // The body stream can be read only once, so nothing later may read response.body()
                // again.
                body = JsonUtil.getEntity(response.body().string(), ResponseBody.class);
            } catch (final Exception ignored) {
                // A failed read or parse still keeps the real HTTP status, so callers can tell
                // error kinds apart.
                body = new ResponseBody<>();
                body.setMessage("服务器访问异常，请稍后重试");
                body.setCode(response.code());
            }
        }
        // This is reached only when parsing returns null; response is non-null here because the
        // null branch has already set a body.
        if (body == null) {
            body = new ResponseBody<>();
            body.setMessage(response.message());
            body.setCode(response.code());
        }
        return body;
    }
}
