/*
 * Contract for producing Retrofit service proxies for a base URL and interface, built from either
 * an explicit security param or the one the common info provider supplies, in a plain or secure
 * client variant.
 */
package app.net.client;

import com.quaralia.core.util.security.SecurityParam;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApiClient {
    /**
     * Results are annotated nullable, so callers must handle a null proxy.
     */
    @Nullable
    public <T> T createSecure(@NotNull String baseUrl, @NotNull Class<?> clazz, @Nullable SecurityParam securityParam, long connectTimeout, long readTimeout);

    @Nullable
    public <T> T createWithParam(@NotNull String baseUrl, @NotNull Class<?> clazz, @Nullable SecurityParam securityParam, long connectTimeout, long readTimeout);

    @Nullable
    public <T> T createWithProviderParam(@NotNull String baseUrl, @NotNull Class<?> clazz, long connectTimeout, long readTimeout);

    @Nullable
    public <T> T createSecureWithProviderParam(@NotNull String baseUrl, @NotNull Class<?> clazz, long connectTimeout, long readTimeout);
}
