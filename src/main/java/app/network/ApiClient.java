/*
 * Builds one Retrofit ApiService during class initialization and hands it out through
 * getApiService. The OkHttp client gets interceptors in this order: logging, provider extras,
 * per-method timeout, then client id. It may also get a trust manager and hostname verifier from
 * the network provider. The base URL comes from ECLauncher, or from a string resource when that is
 * empty.
 */
package app.network;

import com.quaralia.ec.R;
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider;
import com.quaralia.ec.ecservice.IECInternalNetworkServiceProvider;

import app.launcher.ECLauncher;
import app.provider.ServiceLocator;
import app.common.AppContext;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import kotlin.Pair;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    @NotNull
    public static final ApiClient INSTANCE = new ApiClient();
    @Nullable
    public static final IECInternalNetworkServiceProvider networkProvider = ServiceLocator.getService(IECInternalNetworkServiceProvider.class);
    @Nullable
    public static final IECInternalCommonInfoProvider commonInfoProvider = ServiceLocator.getService(IECInternalCommonInfoProvider.class);
    /**
     * Built when the class is first used, after the providers above; later base URL or provider
     * changes do not reach it.
     */
    @NotNull
    public static final ApiService apiService = buildApiService();

    @NotNull
    public static ApiService getApiService() {
        return apiService;
    }

    @NotNull
    private static ApiService buildApiService() {
        ApiService apiService;
        {
            Retrofit.Builder builder = new Retrofit.Builder();
            OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
            httpBuilder.addInterceptor(new LoggingInterceptor());
            if (networkProvider != null) {
                Pair<Integer, String[]> securityParam = commonInfoProvider == null ? null : commonInfoProvider.getSecurityParam();
                Iterable<Interceptor> extraInterceptors = networkProvider.provideExtraInterceptors(
                        securityParam == null ? new Pair<>(0, new String[0]) : securityParam, true);
                if (extraInterceptors != null) {
                    for (Interceptor interceptor : extraInterceptors) {
                        httpBuilder.addInterceptor(interceptor);
                    }
                }
            }
            if (networkProvider != null && networkProvider.provideTrustManager() != null) {
                try {
                    SSLContext sc = SSLContext.getInstance("SSL");
                    sc.init(null, new X509TrustManager[]{networkProvider.provideTrustManager()}, new SecureRandom());
                    httpBuilder.sslSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    // On failure the client keeps OkHttp's default socket factory and trust
                    // settings.
                    e.printStackTrace();
                }
            }
            if (networkProvider != null) {
                HostnameVerifier hostnameVerifier = networkProvider.provideHostnameVerifier();
                if (hostnameVerifier != null) {
                    httpBuilder.hostnameVerifier(hostnameVerifier);
                }
            }
            // Application interceptors run in the order added. LoggingInterceptor therefore sees
            // the request before ClientIdInterceptor sets the clientid header.
            httpBuilder.addInterceptor(ApiClient::applyTimeout);
            httpBuilder.addInterceptor(new ClientIdInterceptor());
            builder.client(httpBuilder.build());
            CharSequence baseUrl = ECLauncher.Companion.getBaseUrl();
            // An empty or null launcher URL falls back to the ec_applet_base_url resource.
            builder.baseUrl(baseUrl == null || baseUrl.length() == 0 ? AppContext.getContext().getString(R.string.ec_applet_base_url) : ECLauncher.Companion.getBaseUrl());
            builder.addConverterFactory(GsonConverterFactory.create());
            apiService = builder.build().create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Applies the {@link Timeout} of the called service method, if any, to connect, read and write.
     */
    public static final Response applyTimeout(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Method method;
        Timeout timeout;
        Integer timeoutMillis = null;

        // Retrofit tags each request with the Invocation of the interface method. For example, a
        // getMpDetail call carries @Timeout(3000) and gets 3000 ms connect, read and write
        // timeouts for that call only.
        Invocation invocation = request.tag(Invocation.class);
        if (invocation != null && (method = invocation.method()) != null && (timeout = method.getAnnotation(Timeout.class)) != null) {
            timeoutMillis = timeout.timeout();
        }
        if (timeoutMillis != null) {
            return chain.withConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeoutMillis, TimeUnit.MILLISECONDS).proceed(request);
        }
        // Methods without @Timeout keep the client's default timeouts.
        return chain.proceed(request);
    }
}
