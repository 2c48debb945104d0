/*
 * Logs each HTTP exchange through Timber. Before the request it logs the method and URL, all
 * headers as one JSON object, and the body with URL decoding attempted. After the response it logs
 * the status, URL and elapsed time, then up to 1 MiB of the body.
 */
package app.network;

import app.log.LogFormatter;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public final class LoggingInterceptor implements Interceptor {
    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();

        // t1 is taken before request logging, so the reported time includes it.
        long t1 = System.currentTimeMillis();
        // Locking on the class keeps the log lines of concurrent calls from interleaving.
        synchronized (LoggingInterceptor.class) {
            Timber.tag("EC_HttpRequest").d(LogFormatter.encode(request.method() + " ===> " + request.url()));
            JsonObject commonParam = new JsonObject();
            for (String name : request.headers().names()) {
                commonParam.addProperty(name, request.header(name));
            }
            Timber.tag("EC_HttpRequest").i(LogFormatter.encode(commonParam.toString()));

            if (request.body() != null) {
                try {
                    Buffer buffer = new Buffer();
                    // Writing into a separate Buffer copies the body for logging, leaving the
                    // request to be sent as built.
                    request.body().writeTo(buffer);
                    String params = buffer.readUtf8();
                    try {
                        params = URLDecoder.decode(params, "utf-8");
                    } catch (Exception e) {
                        // not URL-encoded: log the raw body
                    }
                    Timber.tag("EC_HttpRequest").v(LogFormatter.format(params));
                } catch (IOException e) {
                    Timber.tag("EC_HttpRequest").e(LogFormatter.formatError(e));
                }
            }
        }

        Response response = chain.proceed(request);
        long t2 = System.currentTimeMillis();
        // peekBody copies at most 1 MiB without consuming the response, so the caller can still
        // read the full body. Larger bodies appear truncated in the log.
        ResponseBody body = response.peekBody(1024 * 1024);
        synchronized (LoggingInterceptor.class) {
            Timber.tag("EC_HttpResponse").d(LogFormatter.encode(response.request().method() + "\t"
                    + response.code() + " <=== " + response.request().url()
                    + "\r\n" + "time: " + (t2 - t1) + "ms"));
            Timber.tag("EC_HttpResponse").v(LogFormatter.format(body.string()));
        }

        return response;
    }
}
