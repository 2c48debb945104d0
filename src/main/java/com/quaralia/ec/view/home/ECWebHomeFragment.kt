/*
 * Hosts several web tabs in one WebView behind a native bottom navigation bar. initView reads the
 * tab list from the "homeList" argument, selects the first tab and builds the menu; tapping a tab
 * makes it currentTabBean and asks AppletViewModel to load that applet. When the applet message
 * arrives, the tab's script path is registered and an _initLibrary call is built, run at once if
 * the page has already reported readiness, or else held in pendingScript until the bridge event
 * with value 1 arrives. Each tab has its own api registry, built in initApiBridge and swapped in
 * by applyCurrentTab before the init script runs.
 */
package com.quaralia.ec.view.home

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.core.LogManager
import app.api.ApiRegistry as NativeApiManager
import platform.mobile.engine.api.script.ScriptRegistry
import app.ec.delegate.ThirdLibDelegatorHolder
import ec.ui.applet.AppletBean
import ec.ui.applet.AppletViewModel
import app.log.LogFormatter
import com.quaralia.ui.page.config.PageConfig
import ui.state.PageState
import app.common.util.ToastUtil

/**
 * 承载H5底部多Tab页面的Fragment
 */
class ECWebHomeFragment : ECWebFragment() {
    companion object Factory {
        fun newInstance(arguments: Bundle?): ECWebHomeFragment {
            return ECWebHomeFragment().apply {
                // A Bundle passed in is used as is, so the two keys below are also written into
                // the caller's Bundle and replace any assetPath or appId it already held.
                this.arguments = arguments ?: Bundle()
                this.arguments?.putString("assetPath", "tab_base_frame")
                this.arguments?.putString("appId", "tab_base_frame")
            }
        }
    }

    /**
     * Holds at most one _initLibrary call; a newer applet message replaces an older one that never
     * ran.
     */
    private var pendingScript: String? = null
    /**
     * Set only by the bridge event with value 1, and never reset here.
     */
    private var pageLoaded: Boolean = false

    val homeBeanList: ArrayList<AppletBean> = ArrayList()
    /**
     * Assigned in initView before super.initView, and read by every observer, so nothing here may
     * run before that assignment.
     */
    lateinit var currentTabBean: AppletBean

    override fun initListener() {
        viewModel.launchUrl.observe(this, Observer {
            webView.loadUrl(it)
            // The app id comes from the selected tab, not from the loaded URL.
            appId = currentTabBean.appId
            if (!appId.isNullOrEmpty()) {
                viewModel2.loadApplet(appId!!)
            }
        })

        viewModel2.message.observe(this, Observer {
            val config = viewModel2.getConfig()
            val index = config?.tab?.index ?: ""
            val title = config?.tab?.title ?: ""
            val key = config?.tab?.key ?: ""
            val tabKey = "native://${key}"
            // For a js value of "home.umd.js" this gives "home"; with no ".umd" in it, the whole
            // js value is kept.
            val pageKey = config?.tab?.js?.substringBefore(".umd") ?: ""
            // script 集合绑定
            ScriptRegistry.getScripts()[tabKey] = it.replace("file://", "")
                .replace("index.html",config?.tab?.js ?: "")
            val initScript = "javascript:_initLibrary(${jsString(index)}, ${jsString(tabKey)}, ${jsString(pageKey)}, ${jsString(title)})"
            if (pageLoaded) {
                // The tab's api registry is bound before the script runs, so the script's calls
                // reach the right tab's services.
                applyCurrentTab()
                webView.evaluateJavascript(initScript, null)
                pendingScript = null
            } else {
                pendingScript = initScript
            }
            // The scan button is rebuilt on each applet message, so clearing first avoids stacking
            // duplicates.
            toolbarBinding.rightContainer.removeAllViews()
            val rightTextView = toolbarHelper.addRightTextView("扫一扫", Color.WHITE, null, null)
            rightTextView.setOnClickListener {
                ThirdLibDelegatorHolder.scanDelegator?.scanQRCode(context, null) { result ->
                    if (URLUtil.isNetworkUrl(result) || result.startsWith("h5://")) {
                        val intent = Intent(context, ECWebActivity::class.java)
                        intent.putExtra("pageUrl", result)
                        startActivity(intent)
                    } else {
                        LogManager.tag("EC").warn(LogFormatter.format("invalid scan result >> $result"))
                    }
                }
            }
        })
        viewModel2.progress.observe(this, Observer {
            // Progress is shown only while the page is still in the LOADING state, so late updates
            // do not disturb a page that has finished loading.
            if (viewModel.pageState.value == PageState.LOADING) {
                multiStateLoadingLayout.setProgress(it)
            }
        })

        viewModel2.error.observe(this, Observer {
            multiStateErrorLayout.showError(it.message)
        })
        viewModel2.appletDetail.observe(this, Observer {
            if (!it.icon.isNullOrEmpty()) {
                multiStateLoadingLayout.setIcon(it.icon!!)
            }
        })
    }

    override fun createConfig(): PageConfig {
        return PageConfig(false, true)
    }

    /**
     * Gson quotes and escapes the text, giving a safe JS literal: the number 2 becomes "2" and a
     * title containing a quote gets it backslash-escaped.
     */
    private fun jsString(value: Any): String = Gson().toJson(value.toString())

    fun closePage() {
        ToastUtil.show("close")
        if (activity is ECWebActivity) {
            (activity as ECWebActivity).finish()
        } else {
            activity?.finish()
        }
    }

    private val viewModel2: AppletViewModel by viewModelLazy { AppletViewModel::class.java }

    /**
     * 对应 tab 的 apiManager
     */
    private val apiBridges = HashMap<String, NativeApiManager>()

    /**
     * Observers are removed before the swap; they are bound again only when a registry exists
     * under the tab name.
     */
    private fun applyCurrentTab() {
        jsBridge?.removeObservers()
        if (apiBridges[currentTabBean.name] != null) {
            nativeApiManager = apiBridges[currentTabBean.name]!!
            jsBridge?.bindApis(nativeApiManager!!)
            webView.setApiRegistry(nativeApiManager)
            jsBridge?.observeEvents()
        }
    }

    override fun initApiBridge() {
        super.initApiBridge()
        // Readiness may arrive before or after the applet message, so both paths run
        // applyCurrentTab and then the script, and clear pendingScript afterwards.
        jsBridge?.eventApi?.eventLiveData?.observe(this) {
            if (it == 1) {
                pageLoaded = true
                if (!pendingScript.isNullOrEmpty()) {
                    LogManager.tag("EC_Tab").debug(LogFormatter.format("evaluate script $pendingScript"))
                    applyCurrentTab()
                    webView.evaluateJavascript(pendingScript, null)
                    pendingScript = null
                }
            }
        }

        // Registries are keyed by tab name, so two tabs with the same name end up sharing the
        // later one's registry.
        for (item in homeBeanList) {
            val key = item.name
            val extraApiNamespaces = item.appId
            val apiBridge = NativeApiManager(this)
            // 全量的 api
            val defaultApiNamespaces = hashSetOf(
                "event",
                "device",
                "io",
                "miniH5",
                "navigator",
                "page",
                "runtime",
                "storage",
                "ui",
                "util",
                "stream",
                "audio"
            )
            // 追加服务提供方配置的扩展 api
            apiProvider?.provideExtraApiConfigs(extraApiNamespaces, this)?.forEach { namespace ->
                defaultApiNamespaces.add(namespace)
            }

            apiBridge.loadServices(defaultApiNamespaces)
            apiBridges.put(key, apiBridge)
        }

    }

    override fun initView() {
        val homeList = arguments?.getString("homeList")
        if (homeList.isNullOrEmpty()) {
            closePage()
            return
        }
        // Invalid JSON throws here; a valid but empty list closes the page just below.
        homeBeanList.addAll(Gson().fromJson(homeList, object : TypeToken<ArrayList<AppletBean>>() {}.type))
        if (homeBeanList.isEmpty()) {
            closePage()
            return
        }
        currentTabBean = homeBeanList[0]
        super.initView()
        val bottomNavigationView = BottomNavigationView(requireContext())
        bottomNavigationView.labelVisibilityMode = LABEL_VISIBILITY_LABELED
        // The unchecked state is listed first and the checked state second, and both colors come
        // from the first tab for every item.
        val colors = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
            intArrayOf(currentTabBean.unSelectedColor, currentTabBean.selectedColor)
        )
        bottomNavigationView.itemTextColor = colors
        bottomNavigationView.itemIconTintList = colors
        bottomNavigationView.itemRippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        for (item in homeBeanList) {
            // Menu items follow list order, so the first item matches the initially selected
            // currentTabBean.
            val menuItem = bottomNavigationView.menu.add(item.name)
            menuItem.setIcon(item.iconRes)
            menuItem.setOnMenuItemClickListener {
                currentTabBean = item
                this@ECWebHomeFragment.appId = currentTabBean.appId
                if (!appId.isNullOrEmpty()) {
                    viewModel2.loadApplet(appId!!)
                }
                // Returning false leaves the click unconsumed, so the bar still performs its own
                // selection of the item.
                return@setOnMenuItemClickListener false
            }
        }
        // The id must be set before the ConstraintSet is cloned so that the connect below can
        // refer to the bar.
        bottomNavigationView.id = R.id.ec_bottom_navigator
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        binding.rootLayout.addView(bottomNavigationView, layoutParams)
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.rootLayout)
        // Pins the content container's bottom to the bar's top so the page sits above the bar and
        // is not covered by it.
        constraintSet.connect(R.id.fl_container, ConstraintSet.BOTTOM, bottomNavigationView.id, ConstraintSet.TOP)
        constraintSet.applyTo(binding.rootLayout)
        toolbarBinding.rightContainer.removeAllViews()
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
