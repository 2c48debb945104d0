package frame.mobile.core.net;

import app.net.api.ApiRequests;

/**
 * The Authorization header of platform requests.
 */
public final class AuthHelper {

    private AuthHelper() {
    }

    /** "Bearer " and the access token that is stored now. */
    public static String getAuthorization() {
        return ApiRequests.getAuthorizationHeader();
    }
}
