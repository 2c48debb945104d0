package com.quaralia.ec.view.weex

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaralia.base.mvvm.view.BaseMvvmFragment
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.ui.page.config.PageConfig
import ui.state.PageState

/**
 * A page of ECWebActivity (or of a tab) that renders a Weex applet page: the "pageUrl" argument
 * (an h5://...weex address or a .js bundle) in an [ECWeexCardView] that follows this fragment's
 * lifecycle. ECWebActivity adds "entryRouterPath" when a Weex page opens another route of the
 * same bundle; it stays in the arguments for the page to read.
 */
open class ECWeexFragment : BaseMvvmFragment() {

    companion object {
        fun newInstance(arguments: Bundle?): ECWeexFragment {
            val it = ECWeexFragment()
            it.arguments = arguments
            return it
        }
    }

    var appId: String? = null
        private set
    var pageUrl: String? = null
        private set

    lateinit var cardView: ECWeexCardView
        private set

    override fun createConfig(): PageConfig {
        return PageConfig(showMiddleBar = true, showWrapper = activity is ECWebActivity)
    }

    override fun bindViews() {
        appId = arguments?.getString("appId")
        pageUrl = arguments?.getString("pageUrl")?.replace("\uFEFF", "")
        super.bindViews()
        cardView = ECWeexCardView(requireContext(), this)
        cardView.setAppId(appId)
        rootBinding.contentContainer.addView(
            cardView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun initView() {
    }

    override fun initData() {
        if (pageUrl.isNullOrEmpty()) {
            rootBinding.stateView.setCurrentViewState(PageState.EMPTY)
            return
        }
        loadPage(pageUrl!!)
    }

    override fun initListener() {
        cardView.errorLiveData.observe(this) {
            rootBinding.stateView.setCurrentViewState(PageState.UNKNOWN_ERROR)
        }
        cardView.appletCardDetailLiveData.observe(this) { detail ->
            if (!detail.cardname.isNullOrEmpty()) toolbarBinding.title.text = detail.cardname
        }
    }

    /** Renders [url]: an applet address is fetched and cached by the card's launcher first. */
    open fun loadPage(url: String) {
        cardView.loadAppletUrl(url)
    }
}
