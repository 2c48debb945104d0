package com.quaralia.ec.view

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.quaralia.base.mvvm.view.BaseMvvmFragment
import com.quaralia.ui.page.config.PageConfig
import ui.state.PageState

/**
 * ECWebActivity's page for an address that is neither an applet nor an http or file page (no
 * appId, another scheme): it is shown in the system WebView, without the EC JS bridge, with the
 * page title in the toolbar and back going through the WebView's history first.
 */
open class ECSysWebFragment : BaseMvvmFragment() {

    companion object {
        fun newInstance(arguments: Bundle?): ECSysWebFragment {
            val it = ECSysWebFragment()
            it.arguments = arguments
            return it
        }
    }

    var pageUrl: String? = null
        private set

    lateinit var webView: WebView
        private set

    override fun createConfig(): PageConfig {
        return PageConfig(showMiddleBar = true, showWrapper = activity is ECWebActivity)
    }

    override fun bindViews() {
        pageUrl = arguments?.getString("pageUrl")?.replace("\uFEFF", "")
        super.bindViews()
        webView = WebView(requireContext())
        rootBinding.contentContainer.addView(
            webView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun initView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrEmpty()) toolbarBinding.title.text = title
            }
        }
    }

    override fun initData() {
        val url = pageUrl
        if (url.isNullOrEmpty()) {
            rootBinding.stateView.setCurrentViewState(PageState.EMPTY)
            return
        }
        arguments?.getString("name")?.let { if (it.isNotEmpty()) toolbarBinding.title.text = it }
        webView.loadUrl(url)
    }

    override fun initListener() {
    }

    /** Goes back in the WebView while it can, else closes this page. */
    fun onBackPressed(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (activity is ECWebActivity) {
            (activity as ECWebActivity).popFragment(1, null, false)
        } else {
            activity?.finish()
        }
        return true
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            (webView.parent as ViewGroup?)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }
}
