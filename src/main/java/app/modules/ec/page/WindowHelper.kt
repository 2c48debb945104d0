package app.modules.ec.page

import android.content.pm.ActivityInfo
import android.graphics.Color
import com.quaralia.base.mvvm.view.BaseControlFragment
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.core.launcher.domain.ECUrlConfigBean

/**
 * Applies an EC page's window settings (the applet's plugin.json "window", the ejs_* parameters
 * of the page address and the page style) to the page's toolbar and activity.
 */
object WindowHelper {

    /**
     * The applet window: "custom" hides the navigation bar, "backsingle" keeps a single back
     * button (the page's own more and close buttons go).
     */
    @JvmStatic
    fun applyWindow(page: BaseControlFragment, window: ECConfigBean.WindowBean?) {
        if (window == null) return
        if (window.navigationStyle == "custom") {
            applyPageStyle(page, "0")
        }
        if (window.navigationStyle == "backsingle" || window.navigationBarBackStyle == "backsingle") {
            page.toolbarHelper.getBinding().rightContainer.removeAllViews()
            page.toolbarHelper.addBackButton(page.activity)
        }
    }

    /**
     * The ejs_* parameters of the page address. Returns true when they set the page style, so
     * that the applet's window settings no longer restyle the page.
     */
    @JvmStatic
    fun applyUrlConfig(page: BaseControlFragment, config: ECUrlConfigBean?): Boolean {
        if (config == null) return false
        if (!config.title.isNullOrEmpty()) {
            page.toolbarHelper.setTitle(config.title)
        }
        parseColor(config.navBgColor)?.let {
            page.toolbarHelper.setToolbarBackground(it)
            page.toolbarHelper.setStatusBarBackground(it)
        }
        parseColor(config.ejs_wv_bgcolor)?.let { page.rootBinding.contentContainer.setBackgroundColor(it) }
        when (config.ejs_nav_line) {
            "0" -> page.toolbarHelper.setDividerVisible(false)
            "1" -> page.toolbarHelper.setDividerVisible(true)
        }
        when (config.ejs_orientation) {
            "1" -> page.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "2" -> page.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            "3" -> page.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        if (config.pageStyle.isNullOrEmpty()) return false
        applyPageStyle(page, config.pageStyle!!)
        return true
    }

    /**
     * The page style: "1" with the navigation bar, "0" without it, "-1" full screen (neither the
     * navigation bar nor the status bar space).
     */
    @JvmStatic
    fun applyPageStyle(page: BaseControlFragment, style: String) {
        val config = page.config
        when (style) {
            "1" -> {
                config.showToolbar = true
                config.immersive = false
            }
            "0" -> {
                config.showToolbar = false
                config.immersive = false
            }
            "-1" -> {
                config.showToolbar = false
                config.immersive = true
            }
            else -> return
        }
        page.toolbarHelper.initLayout()
    }

    private fun parseColor(color: String?): Int? {
        if (color.isNullOrEmpty()) return null
        return try {
            Color.parseColor(if (color.startsWith("#")) color else "#$color")
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
