/*
 * Holds process-wide network state (the cookie map, an extra interceptor list and the network
 * provider) and the default factory that turns them into OkHttp client builders. Both API clients
 * call getClientBuilderFactory, so whatever the provider and the interceptor list hold when a
 * client is built is fixed into that client. The provider is looked up from ServiceLocator when
 * this class is initialised, so it must be registered before this class is first used.
 */
package app.net.client;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.INetworkProvider;

import app.auth.network.HttpLogInterceptor;
import app.net.api.SslHelper;
import app.provider.ServiceLocator;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class NetworkConfig {

    @NotNull
    public static final NetworkConfig instance = new NetworkConfig();

    /**
     * Read only when a builder is made, so additions reach clients built later but not clients
     * already cached.
     */
    @NotNull
    public static final ArrayList<Interceptor> interceptors = new ArrayList<>();

    /**
     * Keyed by host name only; MemoryCookieJar reads and writes it from OkHttp's threads, hence
     * the concurrent map.
     */
    @NotNull
    public static final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();


    @NotNull
    public static final INetworkProvider networkProvider = ServiceLocator.getService(INetworkProvider.class);

    /**
     * Default factory for OkHttp client builders: cookies, timeouts, TLS settings and interceptors.
     */
    @NotNull
    public static ClientBuilderFactory clientBuilderFactory = new ClientBuilderFactory() {
        @Override
        @NotNull
        public OkHttpClient.Builder createClientBuilder(@Nullable SecurityParam securityParam, boolean isSecure, long connectTimeout, long readTimeout) {
            // Timeouts are in seconds, so the defaults of 20 and 30 become a 20 second connect
            // limit and a 30 second read limit.
            OkHttpClient.Builder builder = new OkHttpClient()
                    .newBuilder()
                    .cookieJar(new MemoryCookieJar())
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS);

            // A provider trust manager gets its own TLS context; otherwise SslHelper supplies the
            // system default trust manager and a matching socket factory.
            if (NetworkConfig.getNetworkProvider().provideTrustManager() != null) {

                X509TrustManager trustManager = NetworkConfig.getNetworkProvider().provideTrustManager();
                Intrinsics.checkNotNull(trustManager);
                SSLSocketFactory sslSocketFactory = createSslSocketFactory(trustManager);
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            } else {
                builder.sslSocketFactory(SslHelper.createSslSocketFactory(), SslHelper.createTrustManager());
            }

            // Without a provider verifier, OkHttp keeps its built-in hostname check.
            if (NetworkConfig.getNetworkProvider().provideHostnameVerifier() != null) {

                HostnameVerifier hostnameVerifier = NetworkConfig.getNetworkProvider().provideHostnameVerifier();
                Intrinsics.checkNotNull(hostnameVerifier);
                builder.hostnameVerifier(hostnameVerifier);

            }
            // Keeps at most 5 idle connections, each dropped after 1 second idle, so pooled reuse
            // only helps calls made back to back.
            ConnectionPool connectionPool = new ConnectionPool(5, 1, TimeUnit.SECONDS);

            // Interceptors run in the order added: HttpLogInterceptor, then optional body logging,
            // then the provider's interceptors for this param and flag, then the global list.
            builder.connectionPool(connectionPool).addInterceptor(new HttpLogInterceptor());


            // At BODY level the logging interceptor records full request and response bodies
            // whenever the NEED_LOG switch is on.
            if (SimpleRequest.NEED_LOG) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                builder.addInterceptor(logging);
            }

            // The only place where the param and the secure flag change the client; a null or
            // empty list adds nothing.
            List privateInterceptors = NetworkConfig.getNetworkProvider().createInterceptors(securityParam, isSecure);
            if (privateInterceptors != null && !privateInterceptors.isEmpty()) {
                Iterator iterator = privateInterceptors.iterator();

                while (iterator.hasNext()) {
                    Interceptor interceptor = (Interceptor) iterator.next();
                    builder.addInterceptor(interceptor);
                }
            }

            Iterator iterator = instance.getInterceptors().iterator();

            while (iterator.hasNext()) {
                Interceptor interceptor = (Interceptor) iterator.next();
                builder.addInterceptor(interceptor);
            }

            Intrinsics.checkNotNullExpressionValue(builder, "builder");
            return builder;
        }
    };

    /**
     * Same TLS setup as SslHelper's, but built around the provider's trust manager instead of the
     * system one.
     */
    private static SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public static final INetworkProvider getNetworkProvider() {
        return NetworkConfig.networkProvider;
    }

    @NotNull
    public static final ClientBuilderFactory getClientBuilderFactory() {
        return NetworkConfig.clientBuilderFactory;
    }

    @NotNull
    public final ConcurrentHashMap<String, List<Cookie>> getCookieStore() {
        return NetworkConfig.cookieStore;
    }

    @NotNull
    public final ArrayList<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Case-insensitive substring test using the root locale; for example, a URL ending in
     * GetAppParams?id=1 lowers to getappparams?id=1 and returns true.
     */
    public final boolean isStartupParamsUrl(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String lower = url.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lower, "this as java.lang.String).toLowerCase(locale)");
        return lower.contains("getappparams") || lower.contains("appstartparams");
    }


}
