/*
 * Builds a Retrofit service proxy with no caching: each call makes a new OkHttp client through
 * NetworkConfig's factory and a new Retrofit around it. The four entry points differ only in the
 * secure flag passed to the factory and in whether the param comes from the caller or from the
 * common info provider. createService turns an empty URL or any exception into a null proxy.
 */
package app.net.client;

import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth.converter.GsonConverterFactory2;
import app.provider.ServiceLocator;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DirectApiClient implements ApiClient {
    @Override
    @Nullable
    public <T> T createSecure(@NotNull String baseUrl, @NotNull Class<?> clazz, @Nullable SecurityParam securityParam, long connectTimeout, long readTimeout) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");
        // A null param goes straight to the factory here, whereas the caching client returns null
        // for it.
        OkHttpClient okHttpClient = this.createSecureClient(securityParam, connectTimeout, readTimeout);
        return this.createService(baseUrl, clazz, okHttpClient);
    }

    @Override
    @Nullable
    public <T> T createWithParam(@NotNull String baseUrl, @NotNull Class<?> clazz, @Nullable SecurityParam securityParam, long connectTimeout, long readTimeout) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");
        // Also accepts a null param, unlike the caching variant, which throws.
        OkHttpClient okHttpClient = this.createClientBuilder(securityParam, connectTimeout, readTimeout).build();
        return this.createService(baseUrl, clazz, okHttpClient);
    }

    @Override
    @Nullable
    public <T> T createWithProviderParam(@NotNull String baseUrl, @NotNull Class<?> clazz, long connectTimeout, long readTimeout) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");
        // Read on every call, with no key or map involved, so each proxy reflects the provider's
        // current param.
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
    public final <T> T createService(@NotNull String baseUrl, @NotNull Class<?> clazz, @Nullable OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(clazz, "c");

        try {
            // Only an empty URL or a null client short-circuits to null; a base URL without a
            // trailing slash makes Retrofit throw, and the catch below prints it and returns null.
            if (!TextUtils.isEmpty(baseUrl) && okHttpClient != null) {

                // A fresh Retrofit and client on every call means each proxy has its own
                // connection pool, although cookies still live in the shared NetworkConfig store.
                Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient);
                builder.addConverterFactory(GsonConverterFactory2.createDefault());
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

                return (T) builder.build().create(clazz);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the builder unbuilt so a caller can add settings before building; the secure flag is
     * always false here.
     */
    public final OkHttpClient.Builder createClientBuilder(SecurityParam securityParam, long connectTimeout, long readTimeout) {
        OkHttpClient.Builder builder = NetworkConfig.getClientBuilderFactory()
                .createClientBuilder(securityParam, false, connectTimeout, readTimeout);
        return builder;
    }

    public final OkHttpClient createSecureClient(SecurityParam securityParam, long connectTimeout, long readTimeout) {
        OkHttpClient.Builder builder = NetworkConfig.getClientBuilderFactory()
                .createClientBuilder(securityParam, true, connectTimeout, readTimeout);
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }
}
