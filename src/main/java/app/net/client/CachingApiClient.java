/*
 * Builds Retrofit service proxies while caching both OkHttp clients and Retrofit instances, so
 * repeated calls reuse them. A call first turns its security param and secure flag into a client
 * key, building and storing a client if none exists. It then joins the base URL with that key into
 * a Retrofit key, builds that instance the same way, and finally asks Retrofit for the proxy. Each
 * map is guarded by locking on the map itself, and every failure ends as a null proxy.
 */
package app.net.client;

import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth.converter.GsonConverterFactory2;
import app.provider.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class CachingApiClient implements ApiClient {
    /**
     * Maps a client key to its OkHttp client; entries are never removed, so each distinct param
     * string keeps its client for this object's lifetime.
     */
    @NotNull
    public final Map<String, OkHttpClient> okHttpClients = new HashMap<>();

    /**
     * Maps a Retrofit key (base URL plus client key) to its Retrofit instance, also never removed.
     */
    @NotNull
    public final HashMap<String, Retrofit> retrofits = new HashMap<>();

    @Override
    @Nullable
    public <T> T createSecure(@NotNull String baseUrl, @NotNull Class<?> clazz, @Nullable SecurityParam securityParam, long connectTimeout, long readTimeout) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");
        // A null param gives a null key, which createService turns into a null result rather than
        // an exception.
        String keyOfSecure = this.getSecureClientKey(securityParam, connectTimeout, readTimeout);
        return this.createService(baseUrl, clazz, keyOfSecure);
    }

    @Override
    @Nullable
    public <T> T createWithParam(@NotNull String baseUrl, @NotNull Class<?> clazz, @Nullable SecurityParam securityParam, long connectTimeout, long readTimeout) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");
        // Unlike createSecure, a null param here throws NullPointerException instead of returning
        // null.
        Intrinsics.checkNotNull(securityParam);
        String key = this.getClientKey(securityParam, connectTimeout, readTimeout);
        return this.createService(baseUrl, clazz, key);
    }

    @Override
    @Nullable
    public <T> T createWithProviderParam(@NotNull String baseUrl, @NotNull Class<?> clazz, long connectTimeout, long readTimeout) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");
        // Fetched anew on each call, so a changed provider param gives a different key and a new
        // cached client.
        SecurityParam securityParam = ServiceLocator.getService(ICommonInfoProvider.class).getSecurityParam();
        return this.createWithParam(baseUrl, clazz, securityParam, connectTimeout, readTimeout);
    }

    @Override
    @Nullable
    public <T> T createSecureWithProviderParam(@NotNull String baseUrl, @NotNull Class<?> clazz, long connectTimeout, long readTimeout) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");
        SecurityParam securityParam = ServiceLocator.getService(ICommonInfoProvider.class).getSecurityParam();
        return this.createSecure(baseUrl, clazz, securityParam, connectTimeout, readTimeout);
    }

    @Nullable
    public final <T> T createService(@Nullable String baseUrl, @NotNull Class<?> clazz, @Nullable String keyOfClient) {
        Intrinsics.checkNotNullParameter(clazz, "c");

        try {
            // An empty URL or key, or no stored client for the key, returns null without logging
            // anything.
            if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(keyOfClient)) {
                OkHttpClient okHttpClient = this.getStoredClient(keyOfClient);
                if (okHttpClient != null) {
                    Intrinsics.checkNotNull(baseUrl);
                    Intrinsics.checkNotNull(keyOfClient);
                    String keyOfRetrofit = this.getOrCreateRetrofitKey(baseUrl, keyOfClient);
                    Retrofit retrofit = this.getStoredRetrofit(keyOfRetrofit);
                    if (retrofit == null) {
                        throw new Exception("instance of retrofit is Uninstantiated (null)");
                    } else {
                        return (T) retrofit.create(clazz);
                    }
                } else {

                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // Every failure, including Retrofit rejecting a base URL without a trailing slash, is
            // printed and turned into null rather than rethrown.
            e.printStackTrace();
            return null;
        }
    }

    public final String getClientKey(SecurityParam securityParam, long connectTimeout, long readTimeout) {
        return this.getOrCreateClientKey(securityParam, false, connectTimeout, readTimeout);
    }

    public final String getOrCreateClientKey(SecurityParam securityParam, boolean isSecure, long connectTimeout, long readTimeout) {
        // The key holds only the flag and the param's string form, not the timeouts: a secure call
        // whose param prints as p gives true_p, and a later call with other timeouts reuses the
        // client built first.
        String key = isSecure + "_" + securityParam;
        // The first read holds the lock only for the lookup. The second read, under the lock,
        // keeps two threads from building the same key twice.
        if (this.getStoredClient(key) == null) {
            Map lock = this.okHttpClients;
            synchronized (lock) {
                if (okHttpClients.get(key) == null) {
                    // Interceptors added to NetworkConfig after this build never reach the cached
                    // client.
                    OkHttpClient.Builder builder = NetworkConfig.getClientBuilderFactory().createClientBuilder(securityParam, isSecure, connectTimeout, readTimeout);
                    OkHttpClient client = builder.build();
                    okHttpClients.put(key, client);
                }

                Unit unit = Unit.INSTANCE;
            }
        }

        return key;
    }

    public final String getSecureClientKey(SecurityParam securityParam, long connectTimeout, long readTimeout) {
        // Returns null for a null param instead of building a client, which is how createSecure
        // ends with a null proxy.
        return securityParam == null ? null : this.getOrCreateClientKey(securityParam, true, connectTimeout, readTimeout);
    }

    @Nullable
    public final String getOrCreateRetrofitKey(@NotNull String baseUrl, @NotNull String key) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseurl");
        Intrinsics.checkNotNullParameter(key, "okHttpClientKey");
        // For example, base URL api/ with client key false_p gives api/_false_p, so one URL used
        // under two params gets two Retrofit instances.
        String keyOfRetrofit = baseUrl + '_' + key;
        if (this.getStoredRetrofit(keyOfRetrofit) == null) {
            HashMap lock = this.retrofits;
            synchronized (lock) {
                if (retrofits.get(keyOfRetrofit) == null) {
                    // Needs the client key to be stored already; createService calls this only
                    // after finding that client.
                    Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(this.getStoredClient(key));
                    builder.addConverterFactory(GsonConverterFactory2.createDefault());
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                    Retrofit retrofit = builder.build();
                    retrofits.put(keyOfRetrofit, retrofit);
                }

                Unit unit = Unit.INSTANCE;
            }
        }

        return keyOfRetrofit;
    }

    /**
     * Each read takes the map's lock because a HashMap read can race with the puts made in the
     * builder methods.
     */
    private OkHttpClient getStoredClient(String key) {
        synchronized (this.okHttpClients) {
            return okHttpClients.get(key);
        }
    }

    private Retrofit getStoredRetrofit(String key) {
        synchronized (this.retrofits) {
            return retrofits.get(key);
        }
    }
}
