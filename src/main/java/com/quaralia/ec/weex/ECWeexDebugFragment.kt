package com.quaralia.ec.weex

import android.os.Bundle
import com.quaralia.ec.view.weex.ECWeexFragment
import timber.log.Timber

/**
 * Weex template debugging: ECWebActivity opens it for a page address carrying "_wx_tpl" and passes
 * that template address as "pageUrl" (and the debug server's "wsport" as "socketPort"). The
 * template is rendered straight from its address, not through the applet launcher.
 */
class ECWeexDebugFragment : ECWeexFragment() {

    companion object {
        fun newInstance(arguments: Bundle?): ECWeexDebugFragment {
            val it = ECWeexDebugFragment()
            it.arguments = arguments
            return it
        }
    }

    override fun loadPage(url: String) {
        Timber.tag("EC_Weex").i("debug template %s (socket port %s)", url, arguments?.getString("socketPort"))
        cardView.renderTemplate(url)
    }
}
