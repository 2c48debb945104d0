package frame.kit.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.view.ECWebActivity

/**
 * Opens an applet's page in a new ECWebActivity from the page that asked for it: [appId] names
 * the applet, [pagePath] the page ("h5://<appId>/..."), and [appPath] a built-in applet's folder
 * under the assets, when the applet ships inside the app.
 */
class NavigationRequest(private val owner: LifecycleOwner) {

    var appId: String? = null
    var pagePath: String? = null
    var appPath: String? = null

    fun start() {
        val context: Context = when (owner) {
            is Fragment -> owner.activity ?: owner.context
            is Activity -> owner
            is View -> owner.context
            else -> null
        } ?: return
        val intent = Intent(context, ECWebActivity::class.java).apply {
            putExtra("appId", appId)
            putExtra("pageUrl", pagePath)
            if (!appPath.isNullOrEmpty()) putExtra("assetPath", appPath)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
