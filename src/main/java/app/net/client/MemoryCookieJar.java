/*
 * OkHttp cookie jar backed by NetworkConfig's static map, so every client the factory builds
 * shares cookies by host for the life of the process.
 */
package app.net.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;

final public class MemoryCookieJar implements CookieJar {

    @Override
    @NotNull
    public List<Cookie> loadForRequest(@NotNull HttpUrl url) {
        Intrinsics.checkNotNullParameter(url, "url");
        List cookies = NetworkConfig.instance.getCookieStore().get(url.host());
        // An unseen host yields an empty list rather than null.
        return cookies != null ? cookies : new ArrayList();
    }

    @Override
    public void saveFromResponse(@NotNull HttpUrl url, @NotNull List<Cookie> cookies) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(cookies, "cookies");
        Map store = NetworkConfig.instance.getCookieStore();
        String host = url.host();
        Intrinsics.checkNotNullExpressionValue(host, "url.host()");
        // Replaces the host's list with a copy instead of merging, so earlier cookies missing from
        // this response are dropped; path and expiry are not checked when loading.
        store.put(host, CollectionsKt.toList(cookies));
    }

}
