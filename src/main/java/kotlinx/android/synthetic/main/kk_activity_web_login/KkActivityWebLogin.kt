// The view properties that the Kotlin Android Extensions plugin generates for the layout
// kk_activity_web_login (the plugin does not run in this build): each looks its view up by id.
package kotlinx.android.synthetic.main.kk_activity_web_login

import android.app.Activity
import android.widget.ImageView
import com.quaralia.ccim.R
import com.tencent.smtt.sdk.WebView
import com.zallavo.view.webview.WebErrView

val Activity.ivIcon: ImageView
    get() = findViewById(R.id.ivIcon)

val Activity.webView: WebView
    get() = findViewById(R.id.webView)

val Activity.webErrorView: WebErrView
    get() = findViewById(R.id.webErrorView)
