/*
 * OkHttp interceptor that builds JSON log strings for each request and response and stores a
 * record locally when a call fails. intercept gathers headers and a readable body, or a
 * placeholder for encoded or binary bodies, then proceeds and logs the response in the same way.
 * It sets status to 1 only for HTTP 200 (or 1). saveRecord sends failed calls through Router to a
 * local-records provider. The instance fields hold the state of the call in progress and are
 * cleared at the end of saveRecord; a call that fails with a connection-type exception skips that
 * clearing.
 */
package app.auth.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.common.AppContext;
import app.log.LogTags;
import app.router2.Router;

import io.reactivex.schedulers.Schedulers;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import org.apache.http.conn.ConnectTimeoutException;
import io.reactivex.Observable;
import okio.Buffer;
import okio.BufferedSource;


/**
 * @Description: 带有日志文件记录的拦截器，请求失败时相关内容
 * 会进行本地保存
 */
public final class HttpLogInterceptor implements Interceptor {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * 每一次请求的当前状态 1代表成功0代表失败
     */
    public int status = 1;
    /**
     * JSON strings produced by buildRequestLog and buildResponseLog for the current call.
     */
    public String requestLog = "";
    public String responseLog = "";

    /**
     * Shared by both log builders: the response log is built from the same map that already holds
     * requestBody, so it contains the request body too.
     */
    public Map<String, Object> logMap = new ConcurrentHashMap<>();
    /**
     * Filled in intercept and serialized as the header entry of both logs.
     */
    public Map<String, String> requestHeaders = new ConcurrentHashMap<>();
    /**
     * Fields of the record sent to local storage by saveRecord.
     */
    public Map<String, String> logRecord = new ConcurrentHashMap<>();
    /**
     * Set at the start of intercept; saveRecord stores it and the elapsed milliseconds since it.
     */
    public long startTime;

    public Gson gson = new Gson();

    public HttpLogInterceptor() {
        Observable.just(1).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread());
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most the first 64 bytes are copied and at most 16 code points decoded; an empty
            // buffer counts as plain text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            // copyTo leaves the source buffer unread, so the body can still be read afterwards.
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return are control characters but also whitespace, so
                // they pass; a NUL byte (0) makes the sample binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        startTime = System.currentTimeMillis();
        Request request = chain.request();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        String requestUrl = request.url().toString();
        String logMethod = request.method();

        if (hasRequestBody) {
            // Request body headers are only present when installed as a network interceptor. Force
            // them to be included in requests presented as logs, since the wire-level
            // representation
            // may differ from the logs representation (e.g. gzip compression).
            if (requestBody.contentType() != null) {
                requestHeaders.put("Content-Type", String.valueOf(requestBody.contentType()));
            }
            if (requestBody.contentLength() != -1) {
                requestHeaders.put("Content-Length", String.valueOf(requestBody.contentLength()));
            }
        }

        Headers headers = request.headers();
        for (int headersSize = headers.size(), i = 0; i < headersSize; i++) {
            String name = headers.name(i);
            // Skip headers from the request body as they are explicitly ignored above.
            if ("Content-Type".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name)) {
                continue;
            }
            requestHeaders.put(name, headers.value(i));
        }

        // The request log body is empty when there is no body, a placeholder for a non-identity
        // Content-Encoding, the decoded text when the sampled prefix looks like text, and
        // otherwise a placeholder with the declared length.
        if (!hasRequestBody) {
            requestLog = buildRequestLog("");
        } else if (isEncoded(request.headers())) {
            requestLog = buildRequestLog(logMethod + " (encoded body omitted)");
        } else {
            Buffer buffer = new Buffer();

            // The body is copied into a local buffer for logging; reading that buffer below does
            // not touch the request that is sent.
            requestBody.writeTo(buffer);

            Charset charset = UTF8_CHARSET;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8_CHARSET);
            }

            if (isPlainText(buffer)) {
                requestLog = buildRequestLog(buffer.readString(charset));

            } else {
                requestLog = buildRequestLog(logMethod + " (binary " + requestBody.contentLength() + "-byte body omitted)");
            }
        }
        Response response;
        try {
            // The request log is already built here, so a failure below can still be saved
            // together with it.
            response = chain.proceed(request);
        } catch (Exception e) {
            // A thrown failure is logged with status 0 and then rethrown to the caller.
            status = 0;
            responseLog = buildResponseLog("HTTP FAILED: " + e.toString());

            // Socket timeout, connect, connect-timeout and unknown-host failures are not saved,
            // and saveRecord's clearing of the maps is skipped on that path.
            if (!(e instanceof SocketTimeoutException) && !(e instanceof ConnectException) &&
                    !(e instanceof ConnectTimeoutException) && !(e instanceof UnknownHostException)) {
                saveRecord(requestUrl, requestLog, responseLog, String.valueOf(status));
            }
            throw e;
        }

        ResponseBody responseBody = response.body();
        // contentLength is -1 when unknown, so only an exact 0 below leaves the response text out.
        long contentLength = responseBody.contentLength();

        int responseCode = response.code();
        if (!HttpHeaders.hasBody(response)) {
            // Only HTTP 200 (or 1) counts as success, so a 204 or 304 without a body is saved as a
            // failure.
            status = (responseCode == 200 || responseCode == 1) ? 1 : 0;
            responseLog = buildResponseLog("");
        } else if (isEncoded(response.headers())) {
            status = (responseCode == 200 || responseCode == 1) ? 1 : 0;
            responseLog = buildResponseLog("HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // This is the response's own buffered data; the text is read from a clone below so the
            // caller can still consume the body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8_CHARSET;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8_CHARSET);
                } catch (UnsupportedCharsetException e) {
                    status = (responseCode == 200 || responseCode == 1) ? 1 : 0;
                    responseLog = buildResponseLog("Couldn't decode the response body; charset is likely malformed.");

                    saveRecord(requestUrl, requestLog, responseLog, String.valueOf(status));
                    return response;
                }
            }

            // Binary-looking bodies are logged with the same fixed message and the call returns
            // early.
            if (!isPlainText(buffer)) {
                status = (responseCode == 200 || responseCode == 1) ? 1 : 0;
                responseLog = buildResponseLog("Couldn't decode the response body; charset is likely malformed.");

                saveRecord(requestUrl, requestLog, responseLog, String.valueOf(status));
                return response;
            }

            status = (responseCode == 200 || responseCode == 1) ? 1 : 0;
            responseLog = buildResponseLog("");
            if (contentLength != 0) {
                // Decoded text is logged only when the length is not known to be zero, including
                // -1 for unknown.
                responseLog = buildResponseLog(buffer.clone().readString(charset));
            }
        }

        // Saved on every path that reaches here; saveRecord itself drops successful calls.
        saveRecord(requestUrl, requestLog, responseLog, String.valueOf(status));
        return response;
    }

    /**
     * Any Content-Encoding other than identity, for example gzip, means the raw bytes are not
     * readable text.
     */
    public final boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !"identity".equalsIgnoreCase(contentEncoding);
    }

    /**
     * Stores the body and headers in logMap and returns the whole map as JSON; the header map is
     * serialized first, so header is a JSON string nested inside the JSON object.
     */
    public final String buildRequestLog(String requestBody) {
        logMap.put("requestBody", requestBody);
        logMap.put("header", gson.toJson(requestHeaders));

        return gson.toJson(logMap);
    }

    /**
     * Uses the same logMap as buildRequestLog, so its output carries the earlier requestBody entry
     * next to response.
     */
    public final String buildResponseLog(String responseBody) {
        logMap.put("response", responseBody);
        logMap.put("header", gson.toJson(requestHeaders));

        return gson.toJson(logMap);
    }


    /**
     * Only calls with status "0" whose URL does not end in uploadpoint are written, as a JSON
     * record, through the local-records route with method write and type 3; every call clears the
     * three maps afterwards so the next request starts empty.
     */
    public final void saveRecord(String url, String requestBody, String response, String status) {
        if (TextUtils.equals(status, "0") && !url.endsWith("uploadpoint")) {
            logRecord.put("url", url);
            logRecord.put("requesttime", String.valueOf(startTime));
            // Holds the elapsed duration in milliseconds, not a timestamp.
            logRecord.put("responsetime", String.valueOf(System.currentTimeMillis() - startTime));
            logRecord.put("request", requestBody);
            logRecord.put("response", response);
            LogTags.log(() -> {
                return "url:"+url+"request size:"+requestBody.length();
            });

            logRecord.put("belong", "0");
            logRecord.put("successorfail", status);

            Map<String, String> extras = new HashMap<>();
            extras.put("method", "write");
            extras.put("log", gson.toJson(logRecord));
            extras.put("type", "3");

            Router.getInstance().routeByPath(AppContext.get(), "dailyrecords.provider.localOperation", extras, null);

        }
        logRecord.clear();
        logMap.clear();
        requestHeaders.clear();
    }
}
