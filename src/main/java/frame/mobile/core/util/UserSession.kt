package frame.mobile.core.util

import android.os.Build
import app.common.AppContext
import app.provider.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The signed-in user's session as the platform's request headers carry it: "User-Token" (the
 * access token, empty before login) and "MobileFrame-Info" (which client sends the request).
 */
class UserSession {
    companion object {
        private fun info(): ICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)

        fun getUserToken(): String {
            val provider = info()
            return if (provider.isLogin) provider.token.optString("access_token") else ""
        }

        /** The client's platform type, app version and system, URL-encoded so the header stays ASCII. */
        fun getFrameInfo(): String {
            val context = AppContext.getContext()
            val version = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
            val json = JSONObject()
            json.put("platformtype", info().platformType)
            json.put("appversion", version)
            json.put("os", "android")
            json.put("osversion", Build.VERSION.RELEASE ?: "")
            json.put("devicemodel", Build.MODEL ?: "")
            return URLEncoder.encode(json.toString(), "UTF-8")
        }
    }
}
