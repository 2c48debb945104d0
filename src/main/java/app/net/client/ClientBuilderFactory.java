/*
 * Makes an OkHttp builder from a security param, secure flag and timeouts; both API clients obtain
 * it through NetworkConfig.
 */
package app.net.client;

import com.quaralia.core.util.security.SecurityParam;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClientBuilderFactory {

    /**
     * Create a new client builder.
     */
    @NotNull
    OkHttpClient.Builder createClientBuilder(@Nullable SecurityParam securityParam, boolean isSecure, long connectTimeout, long readTimeout);
}
