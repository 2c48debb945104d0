package app.modules.ec

import androidx.lifecycle.LifecycleOwner
import app.core.bridge.PageLauncher

/**
 * Opens an applet again in ECWebActivity, at the given page address when there is one, else at
 * the applet's own entry ("h5://" + appId).
 */
class ECWebLauncher(owner: LifecycleOwner) : PageLauncher(owner) {

    private var appId: String? = null

    override fun setAppId(appId: String?) {
        this.appId = appId
        super.setAppId(appId)
    }

    fun setPageUrl(pageUrl: String?) {
        setUrl(pageUrl)
        setUrlMode(!pageUrl.isNullOrEmpty())
    }

    fun launch() {
        // In URL mode the launcher itself does not pass the applet id, so it travels as a param.
        if (!appId.isNullOrEmpty()) {
            setParams(mapOf("appId" to appId))
        }
        start()
    }
}
