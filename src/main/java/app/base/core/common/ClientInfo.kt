package app.base.core.common

import frame.mobile.core.util.UserSession

/**
 * The values of the "User-Token" and "MobileFrame-Info" request headers, under the names the OA
 * network service uses; UserSession holds them.
 */
object ClientInfo {
    @JvmStatic
    fun userToken(): String = UserSession.getUserToken()

    @JvmStatic
    fun frameInfo(): String = UserSession.getFrameInfo()
}
