package com.quaralia.ec.view.debug

import android.os.Bundle
import com.quaralia.ec.view.ECWebFragment
import ui.state.PageState

/**
 * An applet page under development ("h5://<appId>.ecdebug:inner?<url>"): ECWebActivity passes the
 * development page as "pageUrl" and the applet as "appId". The page is loaded straight from its
 * address, not from the applet's downloaded package, while the JS APIs act for [appletId];
 * pages it opens stay in inner-debug mode (ECAppletPageApi.open).
 */
open class ECInnerDebugFragment : ECWebFragment() {

    companion object {
        fun newInstance(arguments: Bundle?): ECInnerDebugFragment {
            val it = ECInnerDebugFragment()
            it.arguments = arguments
            return it
        }
    }

    /** The applet the debugged page belongs to. */
    val appletId: String?
        get() = arguments?.getString("appId")

    override fun getCurrentAppId(): String? {
        return appletId
    }

    override fun initData() {
        val url = pageUrl
        if (url.isNullOrEmpty()) {
            viewModel.pageState.postValue(PageState.EMPTY)
            loadUrl("about:blank")
            return
        }
        loadUrl(url)
        viewModel.pageState.postValue(PageState.CONTENT)
    }
}
