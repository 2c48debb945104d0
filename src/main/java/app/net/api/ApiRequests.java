/*
 * Static entry point that turns a base URL and a service interface into a Retrofit proxy by
 * delegating to one shared ApiClient, by default the caching one. Each pair of helpers maps to one
 * ApiClient method, and the short form of each pair fills in a 20 second connect timeout and a 30
 * second read timeout.
 */
package app.net.api;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.net.client.ApiClient;
import app.net.client.CachingApiClient;
import app.provider.ServiceLocator;

import okhttp3.MediaType;

public class ApiRequests {

    /**
     * Public and mutable, so another ApiClient such as DirectApiClient can be put in; every helper
     * below reads this field at call time.
     */
    public static ApiClient client = new CachingApiClient();

    static {
        MediaType.parse("text/plain");
        MediaType.parse("application/octet-stream");
    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    public static <T> T get(String apiHost, Class cls) {
        return getWithTimeouts(apiHost, cls, 20, 30);
    }

    public static <T> T getWithTimeouts(String apiHost, Class cls, long connectTimeout, long readTimeout) {
        return client.createWithProviderParam(apiHost, cls, connectTimeout, readTimeout);
    }

    /**
     * Routes to createWithParam, so the client is built with the secure flag false; the caching
     * client throws on a null param here.
     */
    public static <T> T getSecure(String apiHost, Class cls, SecurityParam securityParam) {
        return getSecureWithTimeouts(apiHost, cls, securityParam, 20, 30);
    }

    public static <T> T getSecureWithTimeouts(String apiHost, Class cls, SecurityParam securityParam,
                                              long connectTimeout, long readTimeout) {
        return client.createWithParam(apiHost, cls, securityParam, connectTimeout, readTimeout);
    }

    /**
     * Routes to createSecureWithProviderParam, so the client is built with the secure flag true
     * and the provider's current param.
     */
    public static <T> T getLocal(String apiHost, Class cls) {
        return getLocalWithTimeouts(apiHost, cls, 20, 30);
    }

    public static <T> T getLocalWithTimeouts(String apiHost, Class cls, long connectTimeout, long readTimeout) {
        return client.createSecureWithProviderParam(apiHost, cls, connectTimeout, readTimeout);
    }

    public static <T> T getLocalSecure(String apiHost, Class cls, SecurityParam securityParam) {
        return getLocalSecureWithTimeouts(apiHost, cls, securityParam, 20, 30);
    }

    public static <T> T getLocalSecureWithTimeouts(String apiHost, Class cls, SecurityParam securityParam,
                                                   long connectTimeout, long readTimeout) {
        return client.createSecure(apiHost, cls, securityParam, connectTimeout, readTimeout);
    }

    /**
     * Reads the access_token entry from the provider's token on every call, so a refreshed token
     * is used without any caching here.
     */
    public static String getAuthorizationHeader() {
        return "Bearer " + ServiceLocator.getService(ICommonInfoProvider.class).getToken().optString("access_token");
    }

}
