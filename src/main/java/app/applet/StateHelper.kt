package app.applet

import android.view.View
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebFragment

/**
 * Puts an applet page's navigation bar back to its plain title before a page sets another title
 * mode (search bar): the tab bar that a two-title page added is taken away and the title shows
 * again, without its dropdown arrow.
 */
object StateHelper {

    @JvmStatic
    fun reset(fragment: ECWebFragment) {
        val toolbar = fragment.toolbarBinding.toolbarRoot
        toolbar.findViewById<View>(R.id.toolbar_center_extra)?.let { toolbar.removeView(it) }
        fragment.toolbarBinding.title.visibility = View.VISIBLE
        fragment.toolbarBinding.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}
