/*
 * Lets applet JavaScript make an HTTP GET or POST through OkHttp. fetch reads url, method, headers
 * and body from the JSON args and builds the request. The request runs through HttpRequestHelper
 * on an IO thread, and the resulting JSON is delivered on the main thread to a Subscriber that
 * maps it onto the JS callback. Any other method is rejected through the callback before a request
 * is built.
 */
package com.quaralia.dzt.pservice;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.api.ECAppletStreamApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.lib.module.http.HttpRequestHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OAECAppletStreamApi extends ECAppletStreamApi {

    /**
     * 目前只支持post或者get请求
     */
    @Override
    @SuppressLint("CheckResult")
    public void fetch(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callBack) {
        // url and method are required. If one is missing, it fails here, and the throwable is
        // rethrown to the caller instead of being reported through the callback.
        try {
            String url = args.get("url").getAsString();
            String method = args.get("method").getAsString();
            JsonObject headers = args.get("headers") == null ? null : args.get("headers").getAsJsonObject();
            // Form encoding is the default; a Content-Type header, matched case-sensitively,
            // overrides it.
            String contentType = "application/x-www-form-urlencoded";
            if (headers != null) {
                JsonElement jsonElement = headers.get("Content-Type");
                if (jsonElement != null) {
                    String asString = jsonElement.getAsString();
                    if (asString != null) {

                        String headerContentType = asString;
                        contentType = headerContentType;
                    }
                }
            }
            String body = null;
            Object bodyValue = null;
            // Bodies are turned into a string: objects and arrays become JSON text, primitives
            // become their string value, and a missing body stays null.
            if (args.get("body") != null && args.get("body").isJsonObject()) {
                body = args.get("body").getAsJsonObject().toString();
                bodyValue = body;
            } else if (args.get("body") != null && args.get("body").isJsonArray()) {
                bodyValue = args.get("body").getAsJsonArray();
                String bodyText = String.valueOf(bodyValue);
                body = bodyText;
                bodyValue = body;
            } else {
                body = args.get("body") == null ? null : args.get("body").getAsString();
                bodyValue = body;
            }

            // The method check is case-insensitive, so get or Post are accepted.
            if (!TextUtils.equals(method.toUpperCase(Locale.ROOT), "GET") && !TextUtils.equals(method.toUpperCase(Locale.ROOT), "POST")) {
                if (callBack != null) {
                    JsCallbacks.fail(callBack, "method must be POST or GET");
                }
                return;
            }

            final Request.Builder builder = new Request.Builder().url(url);

            if (TextUtils.equals(method.toUpperCase(Locale.ROOT), "GET")) {
                builder.get();
            } else {
                // A null body posts an empty string. A primitive body is URL-decoded as UTF-8
                // first, so a%3D1 is sent as a=1, while object and array JSON is sent unchanged.
                builder.post(RequestBody.create(MediaType.parse(contentType), body == null ? "" : args.get("body").isJsonPrimitive() ? URLDecoder.decode(body, "utf-8") : body));
            }
            final JsonObject finalHeaders = headers;
            // The helper call runs on the IO scheduler. Only onNext is emitted, and the result or
            // an error reaches the Subscriber on the main thread.
            Observable.<JsonObject>create(emitter -> emitter.onNext(HttpRequestHelper.INSTANCE.execute(finalHeaders, builder)))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber(callBack));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
