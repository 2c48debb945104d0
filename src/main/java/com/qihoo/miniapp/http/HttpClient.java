/*
 * Builds and caches the shared OkHttpClient and creates Retrofit instances on top of it. init sets
 * 10-second connect and 60-second read timeouts and DefaultInterceptor, chooses certificate
 * pinning or the default SSL factory from the configured host URL, then appends the globally
 * registered interceptors. reBuildNewClient makes a separate client with the same setup plus
 * caller-supplied interceptors. Interceptors must be registered before the first getClient or init
 * call, because the cached client is never rebuilt.
 */
package com.qihoo.miniapp.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.miniapp.http.interceptor.DefaultInterceptor;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HttpAPI
 */
public class HttpClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient client;
    /**
     * SHA-256 public-key pins for the pinned host; OkHttp accepts a connection when any
     * certificate in its chain matches any one of these three pins.
     */
    public static final String[] keyShas = {
            "sha256/djLbrPzPMzUyx7pdIfG2kXe6SfWRK1TJFEY8hayLtdo=",
            "sha256/xxDKJ6WsrIZ1X/E1XI1IQgUNGc1SquSk5UkyOBHKq4I=",
            "sha256/qiYwp7YXsE0KKUureoyqpQFubb5gSDeoOoVxn6tmfrU="};

    /**
     * Read only when a client is built, so later additions reach newly built clients but not the
     * cached one.
     */
    public static List<Interceptor> interceptors = new ArrayList<>();
    public static List<Interceptor> netInterceptors = new ArrayList<>();

    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public static void addNetInterceptor(Interceptor interceptor) {
        netInterceptors.add(interceptor);
    }

    public static List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Applies only the registered application interceptors, with no DefaultInterceptor, timeouts
     * or pinning, and builds a new client on every call.
     */
    public static OkHttpClient createSimpleHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : getInterceptors()) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    public static Gson buildGson() {
        return GsonUtil.GSON;
    }

    /**
     * Each call creates a new Retrofit over the shared client with Gson conversion and RxJava2
     * adapters; HttpManager.getRetrofit caches the result.
     */
    public static Retrofit createRetrofit(String url) {
        return new Retrofit.Builder().client(getClient())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(url).build();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            init();
        }
        return client;
    }

    /**
     * Not synchronized. getHttpNetUrl throws a RuntimeException when NetPipelineFactory has no
     * host, so configuration must come first.
     */
    public static void init() {
        if (client != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // DefaultInterceptor is added first, so it runs before every registered interceptor. The
        // pool keeps at most one idle connection, alive for 10 seconds.
        builder.addInterceptor(DefaultInterceptor.get()).connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(1, 10, TimeUnit.SECONDS));

        String defIp = HttpManager.get().getHttpNetUrl();
        LogFactory.i("jusng", "defIp=" + defIp);
        // Pinning is chosen by a substring test on the whole host URL; any other host gets the
        // platform default SSLSocketFactory instead.
        if (defIp != null && defIp.contains("im.service.example")) {
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("im.service.example", keyShas).build();
            builder.certificatePinner(certificatePinner);
        } else {
            builder.sslSocketFactory(createSSLSocketFactory());
        }

        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        for (Interceptor interceptor : netInterceptors) {
            builder.addNetworkInterceptor(interceptor);
        }

        client = builder.build();
    }

    /**
     * Returns the static field itself, without calling init, when no extra interceptors are given
     * and the URL is empty or equals the current host. Otherwise it builds a new client with
     * OkHttp's default connection pool, ordering interceptors as DefaultInterceptor, the global
     * ones, then the caller's, with network interceptors last.
     */
    public static OkHttpClient reBuildNewClient(String httpUrl, List<Interceptor> interceptorArrayList) {
        if (TextUtils.isEmpty(httpUrl) && interceptorArrayList == null) {
            return client;
        } else if (HttpManager.get().getHttpNetUrl().equals(httpUrl) && interceptorArrayList == null) {
            return client;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(DefaultInterceptor.get()).connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        if (httpUrl != null && httpUrl.contains("im.service.example")) {
            CertificatePinner certificatePinner = new CertificatePinner.Builder().add("im.service.example", keyShas).build();
            builder.certificatePinner(certificatePinner);
        } else {
            builder.sslSocketFactory(createSSLSocketFactory());
        }

        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (interceptorArrayList != null) {
            for (Interceptor interceptor : interceptorArrayList) {
                builder.addInterceptor(interceptor);
            }
        }
        for (Interceptor interceptor : netInterceptors) {
            builder.addNetworkInterceptor(interceptor);
        }
        return builder.build();
    }


    /**
     * Returns the platform's default factory; it is used for every host that is not pinned.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }


}
