package com.quaralia.ec.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.ui.page.config.PageConfig
import ui.state.PageState
import ui.state.RefreshState
import app.common.AppContext
import app.modules.common.context.util.ClipboardUtil
import app.modules.ec.AppConfig
import app.modules.ec.ECWebLauncher
import app.modules.ec.IECFragmentAPI
import app.api.ApiRegistry
import app.webview.WebViewPool
import app.ec.binding.FragmentWebBinding
import app.floating.FloatingManager
import app.applet.AppletBridge
import app.applet.AppletViewModel
import app.applet.RemindManager
import app.applet.RemindState
import app.modules.ec.page.WindowHelper
import app.modules.ec.page.toolbar.WebToolbarHelper
import app.provider.ServiceLocator
import app.modules.ec.storage.AppPaths
import app.web.client.HistoryWebViewClient
import app.web.client.WebChromeController
import app.dialog2.CommonDialog
import app.modules.ec.ui.web.dialog.common.DialogFactory
import app.modules.ec.ui.web.menu.MenuItem
import app.modules.ec.ui.web.state.MultiStateErrorLayout
import app.modules.ec.ui.web.state.WebUiController
import app.modules.ec.ui.web.toast.ToastHelper
import app.modules.ec.util.ColorUtil
import app.log.LogFormatter
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.base.mvvm.view.BaseMvvmFragment
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.ECWebView
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.serviceprovider.IECApiServiceProvider
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import com.quaralia.ec.serviceprovider.IECMoreToolsServiceProvider
import com.quaralia.ec.serviceprovider.IECMultiStateServiceProvider
import com.quaralia.ec.serviceprovider.IECWebFragmentServiceProvider
import com.quaralia.ec.ui.widget.multistate.ECErrorLayout
import com.quaralia.ec.ui.widget.multistate.ECLoadingLayout
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.ui.widget.search.ECToolbarSearchView
import com.quaralia.ec.view.about.ECAboutAppletFragment
import com.quaralia.ec.view.settings.ECSettingAppletFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import platform.core.applet.data.perf.PerfStatsStore
import kotlinx.coroutines.launch
import timber.log.Timber
import java.lang.ref.WeakReference

open class ECWebFragment : BaseMvvmFragment(), IECFragmentAPI {

    companion object {
        /**
         * The bundle is stored as given. Besides the keys read directly, every key other than
         * appId, pageUrl, callbackFunc, callbackIframeUUid and assetPath is later appended to the
         * loaded URL by buildExtraQuery, and that includes name, pageStyle, hideNbBack and
         * hideNbMore.
         */
        fun newInstance(arguments: Bundle?): ECWebFragment {
            val it = ECWebFragment()
            it.arguments = arguments
            return it
        }
    }

    /**
     * 视图绑定实例，用于通过视图绑定方式访问布局中的 UI 组件
     */
    lateinit var binding: FragmentWebBinding

    /**
     * WebView 界面的 ViewModel
     */
    val viewModel: AppletViewModel by viewModelLazy { AppletViewModel::class.java }

    /**
     * H5 的二开接口，用户业务可以自行附加的二开内容
     */
    private val webFragmentProvider: IECWebFragmentServiceProvider? =
        ServiceLocator.get(IECWebFragmentServiceProvider::class.java)
    /**
     * Lets the host project add extra API module names in initApiBridge; when null, only the
     * built-in set is registered.
     */
    val apiProvider: IECApiServiceProvider? =
        ServiceLocator.get(IECApiServiceProvider::class.java)

    /**
     * The looked-up instance is discarded; only the lookup call itself runs.
     */
    init {
        // 权限提供者只做查询，不保存实例
        ServiceLocator.get(IECAuthorityServiceProvider::class.java)
    }

    /**
     * When null, the more button always opens showRefreshMenu and no extra menu items are added.
     */
    val moreToolsProvider: IECMoreToolsServiceProvider? =
        ServiceLocator.get(IECMoreToolsServiceProvider::class.java)
    /**
     * When null or when it declines a page, the default ECLoadingLayout and ECErrorLayout are
     * used.
     */
    private val multiStateProvider: IECMultiStateServiceProvider? =
        ServiceLocator.get(IECMultiStateServiceProvider::class.java)
    private val localUrlRegex = Regex("h5://(.*?)\\.local.*")
    private val localUrlGroupRegex = Regex("h5://(.*)\\.local")

    /**
     * 从浮窗恢复时跳过一次重复的页面加载
     */
    private var skipNextLoad = true

    /**
     * Activity 结果事件的 LiveData，用于处理 Activity 返回的结果
     */
    var activityResultLiveData: SingleLiveData<ActivityResultEvent> = SingleLiveData()
        /**
         * Only this class reassigns it; onActivityResult sets a new ActivityResultEvent for each
         * result.
         */
        private set

    /**
     * 标记 URL 是否已经开始加载
     */
    var urlLoaded = true

    /**
     * 非 ECWebActivity 容器中每次加载 URL 时重新计时
     */
    val backTimer: CountDownTimer by lazy {
        // With 333 ms total and 333 ms interval, onFinish fires about a third of a second after
        // start. loadUrl cancels and restarts the timer outside ECWebActivity, so the loading
        // overlay closes 333 ms after the latest load.
        object : CountDownTimer(333, 333) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                multiStateLoadingLayout.stopLoading()
            }
        }
    }

    /**
     * 标记onDestroy时是否需要保留WebView
     */
    private var keepWebView: Boolean = false

    // 加载的本地页面，包括assets和file协议
    private var localPageFlag: Boolean = false

    /**
     * Released in onDestroy when set.
     */
    var searchView: ECToolbarSearchView? = null
    var progressBar: ProgressBar? = null

    /**
     * 小程序的应用id
     *
     * appId有值则为跳转小程序，否则为跳转h5页面或加载本地assets页面
     */
    var appId: String? = null

    /**
     * 页面加载的完整路径
     *
     * 加载的url有可能为本地路径 h5://aa.local/a.html#/abc
     * 或者
     * 网络路径 http://aa.example/a.html#/abc
     */
    var pageUrl: String? = null
    var assetPath: String? = null
        private set

    /** 应用程序 GUID，用于在日志标签中追加参数 */
    private var appGuid: String? = null

    /**
     * Read-only access to the "applicationguid" argument captured in bindViews.
     */
    fun getAppletGuid(): String? = appGuid

    /**
     * Assigned in initView, from the provider or the default controller. onDestroy checks
     * isInitialized before cancelling its animators.
     */
    lateinit var webChromeClient: WebChromeController

    /**
     * Assigned in initView. webBack compares the WebView URL against its history list, and the
     * reenter menu marks a reload as pending on it.
     */
    lateinit var webViewClient: HistoryWebViewClient

    /**
     * Created in initApiBridge during bindViews. It stays null before that, so every dispatch goes
     * through a safe call and is skipped until then.
     */
    var jsBridge: AppletBridge? = null
        private set

    /** 默认加载布局控制器，用于显示 WebView 加载状态 */
    lateinit var multiStateLoadingLayout: WebUiController

    /** 错误布局控制器，用于显示 WebView 加载错误信息 */
    lateinit var multiStateErrorLayout: MultiStateErrorLayout

    /**
     * Assigned in initView, either the WebView kept by a matching floating entry or one taken from
     * WebViewPool.
     */
    lateinit var wvContainer: ECWebView

    /** The page's WebView, as ECWebActivity and the applet bridge name it. */
    val webView: ECWebView
        get() = wvContainer

    /**
     * Filled by initApiBridge, handed to the WebView in initView, and cleared in onDestroy.
     */
    var nativeApiManager: ApiRegistry? = null

    /**
     * Created in bindViews. setRemindState and onDestroy check isInitialized first, but both menu
     * builders read it directly.
     */
    lateinit var remindDelegator: RemindManager

    fun getApiRegistry(): ApiRegistry? {
        return nativeApiManager
    }

    /**
     * WebChromeController 收到网页标题时调用：URL 配置了页面标题（ejs_pagetitle）时导航栏保持该标题，
     * 否则由 WebChromeController 放上网页标题
     */
    open fun onWebTitleReceived() {
        // An empty configured title counts as absent, so nothing is set and the title already
        // placed by WebChromeController stays.
        viewModel.urlConfig?.title?.takeIf { it.isNotEmpty() }?.let { toolbarHelper.setTitle(it) }
    }

    /**
     * Does nothing unless appId is non-empty, customDetail holds a value and the host is
     * ECWebActivity.
     */
    private fun openH5AboutPage(view: View) {
        if (!appId.isNullOrEmpty() && viewModel.customDetail.value != null && activity is ECWebActivity) {
            // 跳转到 H5原生介绍容器
            val bundle = Bundle()
            // The detail travels as a JSON string under "detail", together with the page URL.
            bundle.putString("detail", Gson().toJson(viewModel.customDetail.value))
            bundle.putString("pageUrl", pageUrl)
            (activity as ECWebActivity).pushFragment(null, null, ECAboutAppletFragment.newInstance(bundle))
        }
    }

    /**
     * 处理URL导航的函数
     * 包含窗口设置、浮窗判断和页面跳转等逻辑
     *
     * @param it 要导航的URL
     */
    private fun handleUrlNavigation(it: String) {
        val config = viewModel.appletConfig.value

        // 检查url是否在pages中，使单页面小程序的pages也能设置窗口
        config?.pages?.forEach { page ->
            if (!page.path.isNullOrEmpty()) {
                if (it.endsWith(page.path!!) || it.contains(page.path!! + "?")) {
                    // 设置窗口属性
                    WindowHelper.applyWindow(this, page.window)
                }
            }
        }

        // 从浮窗恢复且地址未变时跳过加载
        if (skipNextLoad && isFromFloating() && it == wvContainer.url) {
            // Restoring from the floating window with the same URL leaves the already loaded page
            // untouched. The flag is cleared so that later navigations load normally.
            skipNextLoad = false
            return
        }
        // Page start timing is recorded only for applets, just before the load.
        appId?.let { id -> PerfStatsStore.getInstance().recordPageStart(id, System.currentTimeMillis()) }
        loadUrl(it)
    }

    /**
     * 处理加载状态变化的函数
     * @param state 页面状态(LOADING/CONTENT等)
     */
    private fun onLoadingState(state: PageState) {
        // Every state other than LOADING, including EMPTY and error states, hides the loading
        // overlay.
        if (state == PageState.LOADING) {
            multiStateLoadingLayout.showLoading()
        } else {
            multiStateLoadingLayout.stopLoading()
        }
    }

    /**
     * 处理加载错误的函数
     * @param it 异常信息
     */
    private fun onLoadError(it: Exception) {
        // The exception message, which may be null, is passed straight to the error layout.
        multiStateErrorLayout.showError(it.message)
    }

    /**
     * 处理小程序详情变化的函数
     * @param entity 小程序详情
     */
    private fun onAppletDetail(entity: ECAppletDetailEntity) {
        // 自定义的 multiStateLoadingLayout 加载图标
        if (!entity.icon.isNullOrEmpty()) {
            // Icon and title replace the defaults only when non-empty, so a detail without them
            // keeps the argument name set in initData.
            multiStateLoadingLayout.setIcon(entity.icon)
        }
        // 自定义的 multiStateLoadingLayout 标题
        if (!entity.name.isNullOrEmpty()) {
            multiStateLoadingLayout.setTitle(entity.name)
        }
    }

    /**
     * 处理H5配置变化的函数
     * @param it H5配置对象
     */
    private fun onConfigChanged(it: ECConfigBean) {
        if (localPageFlag && pageUrl?.startsWith("file://") != true) return
        WindowHelper.applyWindow(this, it.window)
    }

    /**
     * 处理进度变化的函数
     * @param it 进度值
     */
    private fun onProgressChanged(it: Float) {
        // Progress reaches the overlay only while the state is LOADING; updates that arrive after
        // CONTENT is posted are dropped.
        if (viewModel.pageState.value == PageState.LOADING) {
            multiStateLoadingLayout.setProgress(it)
        }
    }

    /**
     * Does nothing unless appId is non-empty, appletDetail holds a value and the host is
     * ECWebActivity; the applet detail is serialized into the bundle as JSON.
     */
    private fun openAboutPage(view: View) {
        if (!appId.isNullOrEmpty() && viewModel.appletDetail.value != null && activity is ECWebActivity) {
            // 跳转到小程序介绍页
            val bundle = Bundle()
            bundle.putString("detail", Gson().toJson(viewModel.appletDetail.value))
            bundle.putString("pageUrl", pageUrl)
            (activity as ECWebActivity).pushFragment(null, null, ECAboutAppletFragment.newInstance(bundle))
        }
    }

    override fun initListener() {
        // Each launchUrl value goes through handleUrlNavigation. The bridge call is skipped when
        // the bridge has not been created yet.
        viewModel.launchUrl.observe(this) { handleUrlNavigation(it) }
        jsBridge?.observeEvents()
    }

    /**
     * 切换浮窗状态的函数
     */
    open fun toggleFloatingState() {
        // Only applets can float; plain H5 pages return here.
        if (appId.isNullOrEmpty()) return

        // 浮窗之前停止播放、录音和定位
        jsBridge?.audioApi?.stopPlay(this, null, null)
        jsBridge?.audioApi?.stopRecord(this, null, null)
        jsBridge?.runtimeApi?.stopLocationUpdate(this, null, null)

        // Computed before the toggle. With floating items {A}, the value is true when the current
        // appId is B and false when it is A.
        FloatingManager.visibleLiveData.postValue(
            FloatingManager.floatingItems.isNotEmpty() && FloatingManager.floatingItems[getCurrentAppId()] == null
        )
        // Removal is persisted here with saveFloatingData, while adding goes through the
        // asynchronous loadAppletAsync.
        if (FloatingManager.floatingItems.containsKey(appId)) {
            FloatingManager.floatingItems.remove(appId)
            FloatingManager.saveFloatingData()
        } else {
            loadAppletAsync(
                appId,
                pageUrl,
                viewModel.appletDetail.value?.icon,
                viewModel.appletDetail.value
            )
        }
    }

    fun setRemindState(remindState: RemindState, remind: Boolean) {
        // Calls made before bindViews creates the delegator are ignored.
        if (::remindDelegator.isInitialized) {
            remindDelegator.updateRemind(remindState, remind)
        }
    }

    /**
     * 页面回退
     * @param skipCount 回退的页面数量
     * @param forceBack 不分发返回事件，直接回退
     * @param resultData 返回数据
     */
    fun webBack(
        isConfirm: Boolean = false,
        skipCount: Int = 1,
        forceBack: Boolean = false,
        resultData: String? = null
    ) {
        // Marked before the JS event is dispatched, so the mark is set even when the page
        // intercepts the back action.
        webViewClient.setHistoryResetPending(true)

        // 处理小程序返回事件
        if (!forceBack) {
            // The page intercepts by having dispatchEvent return true; "which" is "0" for a
            // confirm and "1" otherwise. A null bridge yields null, which is not true, so the back
            // action proceeds.
            if (jsBridge?.let {
                    it.dispatchEvent(
                        "OnClickNbBack", JsonObject().apply {
                            addProperty("which", if (isConfirm) "0" else "1")
                        })
                } == true) {
                // 拦截返回事件
                return
            }
        }

        // 返回到 about:blank 时需要再返回一次
        if (::wvContainer.isInitialized && wvContainer.canGoBack() && "about:blank" == wvContainer.url) {
            // The reenter menu loads about:blank before reloading, which leaves that entry in
            // history; it is stepped over first so the user lands on a real page.
            wvContainer.goBack()
        }
        // Back navigation stays inside the WebView only when it can go back and its URL differs
        // from the last entry in webViewClient.history. Otherwise control passes to the host
        // branches below.
        if (::wvContainer.isInitialized && wvContainer.canGoBack() &&
            wvContainer.url != webViewClient.history.lastOrNull()
        ) {
            wvContainer.goBack()
            // 多个回退处理
            if (skipCount > 1) {
                // Each further step re-enters webBack with forceBack false and no resultData. With
                // skipCount 3, three goBack calls are made, and OnClickNbBack is dispatched before
                // each one.
                webBack(isConfirm, skipCount - 1)
            }
        } else if (activity is ECWebActivity) {
            // A non-null resultData is wrapped as {"resultData": value} for the previous fragment;
            // null passes nothing.
            val data = if (resultData == null) null else JsonObject().apply {
                addProperty("resultData", resultData)
            }
            (activity as ECWebActivity).popFragment(skipCount, data, false)
        } else {
            // Outside ECWebActivity, the activity always finishes with RESULT_OK, and the
            // "resultData" extra is null when no data was given.
            val intent = Intent()
            intent.putExtra("resultData", resultData)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    override fun getCurrentAppId(): String? {
        return appId
    }

    /**
     * 添加额外的查询参数
     * @param it 原始URL
     * @return 添加参数后的URL
     */
    fun buildExtraQuery(it: String): String {
        val sb1: StringBuilder = StringBuilder()
        arguments?.let { bundle ->
            for (key in bundle.keySet()) {
                if ("appId" != key && "pageUrl" != key && "callbackFunc" != key && "callbackIframeUUid" != key && "assetPath" != key) {
                    val andOrIfEmpty = if (sb1.isEmpty()) {
                        if (!it.contains("?")) "?" else "&"
                    } else "&"
                    sb1.append(andOrIfEmpty).append(key).append("=").append(arguments?.get(key))
                }
            }
        }
        return it + sb1
    }

    /**
     * 追加应用程序 GUID 参数到 URL
     * @param it 原始URL
     * @return 追加 GUID 参数后的URL
     */
    private fun appendAppGuid(it: String): String {
        // Used only to build log tags. Without a GUID the URL is returned unchanged; otherwise
        // _h5appguid_ is joined with "&" or "?" depending on whether a query already exists.
        if (appGuid.isNullOrEmpty()) return it
        else if (it.contains("?")) {
            return it + "&_h5appguid_=" + appGuid
        } else {
            return it + "?_h5appguid_=" + appGuid
        }
    }

    /**
     * The wrapper is shown only when the host is ECWebActivity; the middle bar is always
     * requested.
     */
    override fun createConfig(): PageConfig {
        return PageConfig(
            showMiddleBar = true,
            showWrapper = activity is ECWebActivity
        )
    }

    /**
     * 初始化多状态布局（加载布局和错误布局）
     */
    fun initMultiStateLayouts() {
        // 初始化加载布局
        multiStateLoadingLayout = if (multiStateProvider?.enableCustomLoadingLayout(pageUrl) == true) {
            // A provider that enables a custom loader but returns null falls back to
            // ECLoadingLayout.
            multiStateProvider?.provideCustomLoadingLayout(requireContext()) ?: ECLoadingLayout(requireContext())
        } else {
            ECLoadingLayout(requireContext())
        }

        // 初始化错误布局
        val errorLayout: MultiStateErrorLayout =
            if (multiStateProvider?.enableCustomErrorLayout(pageUrl) == true) {
                // Both the null fallback and the default path build an ECErrorLayout with the grey
                // logo.
                multiStateProvider?.provideCustomErrorLayout(requireContext())
                    ?: ECErrorLayout(requireContext()).also {
                        it.ivIcon.setImageResource(R.drawable.ec_logo_grey)
                    }
            } else {
                ECErrorLayout(requireContext()).also {
                    it.ivIcon.setImageResource(R.drawable.ec_logo_grey)
                }
            }
        // 重试时重置进度并重新加载
        errorLayout.setRetryListener {
            // Retry resets progress to 0 and reruns the whole initData decision instead of calling
            // WebView reload.
            viewModel.progress.postValue(0f)
            initData()
        }
        multiStateErrorLayout = errorLayout

        // Only controllers that are Views are registered in the state view, the error layout under
        // UNKNOWN_ERROR and the loader under LOADING. A non-View controller is kept in the field
        // but never attached.
        multiStateErrorLayout.let { layout ->
            if (layout is View) {
                layout.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                rootBinding.stateView.setStateView(PageState.UNKNOWN_ERROR, layout)
            }
        }

        multiStateLoadingLayout.let { loadingLayout ->
            if (loadingLayout is View) {
                loadingLayout.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                rootBinding.stateView.setStateView(PageState.LOADING, loadingLayout)
            }
        }
    }

    /**
     * 注册 JS 接口模块
     */
    open fun initApiBridge() {
        // The bridge is created first, then the registry is filled and bound to the bridge. Extra
        // names from the provider are merged into a HashSet, so duplicates of the twelve built-in
        // names collapse.
        jsBridge = AppletBridge(this)
        val apiManager = ApiRegistry(this)
        val apis = hashSetOf(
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
        // 从主工程注入扩展的API配置
        apiProvider?.provideExtraApiConfigs(appId, this)?.let {
            apis.addAll(it.toList())
        }
        apiManager.loadServices(apis)
        nativeApiManager = apiManager
        jsBridge?.bindApis(apiManager)
    }

    override fun bindViews() {
        // Arguments are read before initApiBridge because the provider's extra API lookup receives
        // appId.
        appId = arguments?.getString("appId")
        // Every U+FEFF byte-order-mark character is removed from the URL, not only a leading one.
        pageUrl = arguments?.getString("pageUrl")?.replace("\uFEFF", "")
        assetPath = arguments?.getString("assetPath")
        appGuid = arguments?.getString("applicationguid")

        // 本地 file 路径时从路径中解析 appId
        if (appId.isNullOrEmpty() && pageUrl?.startsWith("file://") == true &&
            pageUrl?.startsWith("file://android_asset") != true && pageUrl?.endsWith(".html?") != true
        ) {
            // For an app file URL that has the runtime root followed by ".../demo", appId becomes
            // "demo". Asset URLs and URLs ending in ".html?" are excluded above.
            appId = pageUrl?.substringAfter(AppPaths.getRuntimeRoot())?.substringAfterLast("/")
        }
        if (appId.isNullOrEmpty() && !pageUrl.isNullOrEmpty()) {
            val page = Uri.parse(pageUrl)
            // 路由 h5://appId.local/相对路径
            if (page.scheme == "h5" && !page.host.isNullOrEmpty()) {
                appId = page.host!!.substringBefore(".")
            }
        }
        // 从 file 路径解析失败时 appId 为 file:
        if (appId == "file:") {
            // A derived appId of exactly "file:" is cleared, so the page is treated as plain H5.
            appId = null
        }

        // The bridge and remind manager exist before the base bindViews runs.
        initApiBridge()
        remindDelegator = RemindManager(this)
        super.bindViews()
        // 初始化WebView布局
        binding = FragmentWebBinding.inflate(LayoutInflater.from(context))
        // The web layout is inflated without a parent and then placed inside the base content
        // container.
        rootBinding.contentContainer.addView(binding.root)

        // Fills viewModel.urlConfig, which initData, initView and onWebTitleReceived read later.
        viewModel.parseUrlConfig(pageUrl, arguments, null)
    }

    fun isFromFloating(): Boolean {
        // True only when a floating entry exists for this appId and that entry stored the same
        // pageUrl. The same applet opened at a different URL is not a restore.
        return !appId.isNullOrEmpty() && FloatingManager.floatingItems[appId] != null &&
                FloatingManager.floatingItems[appId]?.pageUrl == pageUrl
    }

    override fun isLazy(): Boolean {
        return when {
            // Mode 10000 and any unlisted mode are lazy only outside ECWebActivity, 10002 is never
            // lazy, and 10001 is always lazy.
            AppConfig.mode == 10000 -> activity !is ECWebActivity
            AppConfig.mode == 10002 -> false
            AppConfig.mode == 10001 -> true
            else -> activity !is ECWebActivity
        }
    }

    /**
     * 异步将小程序加入浮窗
     */
    fun loadAppletAsync(
        appId: String?,
        pageUrl: String?,
        icon: String?,
        detail: ECAppletDetailEntity?
    ) {
        // Runs in lifecycleScope, so the addition is cancelled if the fragment is destroyed before
        // it completes.
        lifecycleScope.launch {
            FloatingManager.addFloatingItem(this@ECWebFragment, appId, pageUrl, icon, detail)
        }
    }

    /**
     * 配置页面加载状态、错误处理、详情监听等
     */
    override fun onInitFinished() {
        // Each observer uses the fragment as owner, and each forwards to one of the private
        // handlers above.
        viewModel.pageState.observe(this) { onLoadingState(it) }
        viewModel.error.observe(this) { onLoadError(it) }
        viewModel.appletDetail.observe(this) { onAppletDetail(it) }
        viewModel.appletConfig.observe(this) { onConfigChanged(it) }
        viewModel.progress.observe(this) { onProgressChanged(it) }
    }

    open fun onBackPressed(): Boolean {
        // The page gets two chances to intercept, OnClickBack here and OnClickNbBack inside
        // webBack, and the method always reports the press as handled.
        if (jsBridge?.dispatchEvent("OnClickBack") == true) {
            // 拦截返回事件
            return true
        }

        webBack()

        // 拦截返回
        return true
    }

    fun setKeepWebView(keep: Boolean) {
        // onDestroy resets this to false. While it is true, onDestroy neither recycles the WebView
        // nor updates the floating entry.
        keepWebView = keep
    }

    fun setLocalPageFlag(flag: Boolean) {
        localPageFlag = flag
    }

    /**
     * 处理本地资源加载、URL判断和浮窗逻辑
     */
    override fun initData() {
        // Recomputed on every call, including retries and reloads; a pageStyle argument further
        // down can still force it to true.
        localPageFlag = WindowHelper.applyUrlConfig(this, viewModel.urlConfig)

        // local 是内置 h5 资源的标志
        if (assetPath.isNullOrEmpty() && pageUrl != null && localUrlRegex.containsMatchIn(pageUrl!!)) {
            val groupValues = localUrlGroupRegex.find(pageUrl!!)?.groupValues
            if (!groupValues.isNullOrEmpty()) {
                assetPath = "inner_ecode/" + groupValues[0].replace(
                    "h5://", ""
                ).replace(".local", "")
            } else {
                // Only logged; assetPath stays empty and loading continues.
                Timber.tag("EC").d(LogFormatter.format("with local but empty group values >> $pageUrl"))
            }
        }

        // 设置内部资源
        wvContainer.setIsLoadingLocal(!assetPath.isNullOrEmpty())

        if (appId.isNullOrEmpty() && pageUrl.isNullOrEmpty()) {
            // With neither appId nor URL, the EMPTY state is shown over a blank page and nothing
            // else in this method runs.
            Timber.tag("EC").w(LogFormatter.format("empty appId & url"))
            viewModel.pageState.postValue(PageState.EMPTY)
            loadUrl("about:blank")
            return
        }

        // The open time is recorded only for applets.
        appId?.let { PerfStatsStore.getInstance().recordOpened(it, System.currentTimeMillis()) }
        // Requires a stored WebView; initView has already attached that same WebView, so the
        // content is shown without any load, and skipNextLoad is consumed.
        if (skipNextLoad && isFromFloating() &&
            FloatingManager.floatingItems[appId]?.webView != null
        ) {
            // 浮窗中的WebView已加载完成内容，直接展示
            skipNextLoad = false
            Timber.tag("EC_Launcher").i(LogFormatter.format("$appId >> 从浮窗加载"))
            viewModel.pageState.postValue(PageState.CONTENT)
            // Configs are refreshed by appId, and the detail and title saved in onDestroy are
            // restored.
            viewModel.updateConfigs(appId)
            FloatingManager.floatingItems[appId]?.detailEntity?.let { appDetail ->
                viewModel.appletDetail.postValue(appDetail)
            }
            FloatingManager.floatingItems[appId]?.extras?.getString("title")?.let {
                toolbarHelper.setTitle(it)
            }
        } else if (pageUrl.isNullOrEmpty()) {
            // An applet with no URL is loaded by appId alone.
            viewModel.loadApplet(appId, pageUrl, assetPath)
        } else {
            val page = Uri.parse(pageUrl)
            if (appId.isNullOrEmpty()) {
                if (page.scheme == "h5" && !page.host.isNullOrEmpty()) {
                    viewModel.loadApplet(appId, pageUrl, assetPath)
                } else {
                    // 普通h5模式加载
                    loadUrl(pageUrl)
                    // A pageStyle of "1", as a String or as a Number, switches plain H5 pages to
                    // the "backsingle" navigation style.
                    if (arguments?.get("pageStyle")?.toString() == "1") {
                        WindowHelper.applyWindow(
                            this,
                            ECConfigBean.WindowBean(navigationStyle = "backsingle")
                        )
                    }
                    // Plain pages post CONTENT right after starting the load; outside
                    // ECWebActivity, backTimer also stops the overlay.
                    viewModel.pageState.postValue(PageState.CONTENT)
                }
            } else {
                viewModel.loadApplet(appId, pageUrl, assetPath)
            }
        }

        // 设置程序标题
        val name = arguments?.getString("name")
        if (!name.isNullOrEmpty()) {
            // The loading title always uses the name. The toolbar uses it only when the URL config
            // has no title of its own.
            multiStateLoadingLayout.setTitle(name)
            if (viewModel.urlConfig?.title.isNullOrEmpty()) {
                toolbarHelper.setTitle(name)
            }
        }

        // A pageStyle argument applies only when the URL config has none. It also marks the page
        // local, and values other than String or Number are ignored.
        if (viewModel.urlConfig?.pageStyle.isNullOrEmpty()) {
            // 如果fragment传参中配置了pageStyle需要覆盖其他样式
            arguments?.get("pageStyle")?.let { obj ->
                setLocalPageFlag(true)

                when (obj) {
                    is String -> WindowHelper.applyPageStyle(this, obj)
                    is Number -> WindowHelper.applyPageStyle(this, obj.toString())
                }
            }
        }
        // Applets and pages opened with hideNbBack=true get no extra back button; getBoolean
        // returns false when the key is absent.
        if (!appId.isNullOrEmpty()) {
            return
        }
        if (arguments?.getBoolean("hideNbBack") == true) {
            return
        }

        // The button's colours follow whether navBgColor is light, and tapping it runs the same
        // webBack path as the system back.
        toolbarHelper.addLeftView(
            ECPrimeAuxiliaryView(
                context,
                ColorUtil.isLightColor(viewModel.urlConfig?.navBgColor),
                true,
                true
            ).apply {
                setOnLeftListener {
                    webBack()
                }
            }, R.id.toolbar_left_a
        )
    }

    /**
     * 初始化视图和WebView
     * 配置WebView设置、客户端和菜单
     */
    override fun initView() {
        // The floating entry's WebView is reused only when isFromFloating holds; otherwise a
        // pooled WebView is taken.
        wvContainer = (if (isFromFloating()) FloatingManager.floatingItems[appId]?.webView else null)
            ?: WebViewPool.obtain(requireContext())
        wvContainer.bindFragment(this)

        // 先从旧页面移除该WebView然后重新添加到新的页面上
        (wvContainer.parent as ViewGroup?)?.removeView(wvContainer)
        // A View can have only one parent, so it is detached from any previous page before being
        // added here at full size.
        binding.flContainer.addView(
            wvContainer,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // Provider settings are applied after attaching and before the clients are installed.
        webFragmentProvider?.provideWebViewCustomSettings(wvContainer.settings)

        // Pull-to-refresh reruns initData and reports SUCCESS at once, whatever the load's
        // outcome.
        rootBinding.refreshLayout.setOnRefreshListener {
            initData()
            viewModel.refreshState.postValue(RefreshState.SUCCESS)
        }

        // Requires pageUrl from bindViews, because the provider decides per URL whether custom
        // layouts are used.
        initMultiStateLayouts()

        // Both clients receive the fragment through a WeakReference, so they do not keep it
        // reachable.
        webChromeClient = webFragmentProvider?.provideWebChromeClient(WeakReference(this))
            ?: WebChromeController(WeakReference(this))
        wvContainer.setWebChromeClient(webChromeClient)

        webViewClient = webFragmentProvider?.provideWebViewClient(WeakReference(this))
            ?: HistoryWebViewClient(WeakReference(this))
        wvContainer.setWebViewClient(webViewClient)

        // hideNbMore=true leaves both branches out, so this path adds neither the back button nor
        // the more button and does no detail fetch.
        if (arguments?.getBoolean("hideNbMore") == true) {
        } else if (AppConfig.isMiniApp(this)) {
            // 小程序只显示关闭按钮
            if (pageUrl == null || pageUrl?.contains("istab") == true) {
            } else {
                val mViewRight = ECPrimeAuxiliaryView(context, false, false, false)
                mViewRight.setOnRightListener {
                    // Close finishes the whole activity, not just this fragment.
                    activity?.finish()
                }
                toolbarHelper.addRightView(mViewRight, R.id.toolbar_right_a, null)
            }
        } else {
            // For "...?showh5detailfromappkey=abc&x=1", the key is "abc": text after the first
            // marker, cut at the first "&".
            if (pageUrl?.contains("showh5detailfromappkey") == true) {
                val parts = pageUrl!!.split("showh5detailfromappkey=".toRegex()).toTypedArray()
                val appKey = if (parts[1].contains("&")) {
                    parts[1].split("&".toRegex()).toTypedArray()[0]
                } else {
                    parts[1]
                }

                // 用来获取应用详情的参数
                viewModel.fetchH5Details(appKey)
            }

            val mViewLeft = ECPrimeAuxiliaryView(
                context,
                ColorUtil.isLightColor(viewModel.urlConfig?.navBgColor),
                true,
                true
            )
            mViewLeft.setOnLeftListener { webBack() }
            toolbarHelper.addLeftView(mViewLeft, R.id.toolbar_left_a)

            val mViewRight = ECPrimeAuxiliaryView(
                context,
                ColorUtil.isLightColor(viewModel.urlConfig?.navBgColor),
                false,
                true
            )
            // The right view reuses the left-click slot and swaps in the more icon.
            mViewRight.ivMain.setImageResource(R.drawable.ec_ic_h5_more_dark)
            mViewRight.setOnLeftListener {
                // 平台有自定义三点更多列表的，就用自定义的，否则使用h5的刷新
                if (moreToolsProvider?.interceptH5ShowMoreTools(this@ECWebFragment) { showRefreshMenu() } != true) {
                    showRefreshMenu()
                }
            }
            toolbarHelper.addRightView(mViewRight, R.id.toolbar_right_a, null)

            // Called once while the toolbar is built, after both buttons are added.
            moreToolsProvider?.onH5InitMoreTools(this)
        }

        // The registry built in bindViews is handed to the WebView only after the clients are
        // installed.
        wvContainer.setApiRegistry(nativeApiManager)

        // The provider's observer is added to the lifecycle and also called once directly with
        // ON_CREATE.
        webFragmentProvider?.provideLifecycleEventObserver(this)?.let {
            lifecycle.addObserver(it)
            it.onStateChanged(this, Lifecycle.Event.ON_CREATE)
        }

        // 打印生命周期日志
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Tags use appId for mini apps, or pageUrl with the GUID for H5 pages; a missing
                // value becomes an empty suffix.
                if (AppConfig.isMiniApp(this@ECWebFragment)) {
                    Timber.tag("EC_Lifecycle_mp_${appId ?: ""}").d(LogFormatter.format(event.name))
                } else {
                    Timber.tag("EC_Lifecycle_h5_${pageUrl?.let { appendAppGuid(it) } ?: ""}")
                        .d(LogFormatter.format(event.name))
                }
            }
        })
    }

    override fun initToolbarHelper() {
        rootBinding.toolbar.addView(toolbarBinding.root)
        // Replaces the base toolbar helper with the web variant, built on the toolbar binding just
        // added.
        toolbarHelper = WebToolbarHelper(toolbarBinding, config)
    }

    /**
     * 加载URL
     * @param url 要加载的URL
     */
    open fun loadUrl(url: String?) {
        // about:blank is loaded as is; any other non-null URL gets the extra argument query, and
        // null stays null.
        val loadingUrl = if (url == "about:blank") {
            url
        } else {
            url?.let { buildExtraQuery(it) }
        }

        if (AppConfig.isMiniApp(this)) {
            Timber.tag("EC_LoadingUrl_mp_${appId ?: ""}").d(LogFormatter.format(loadingUrl))
        } else {
            Timber.tag("EC_LoadingUrl_h5_${pageUrl?.let { appendAppGuid(it) } ?: ""}")
                .d(LogFormatter.format(loadingUrl))
        }
        // Each non-empty load outside ECWebActivity restarts the 333 ms countdown from zero.
        if (activity !is ECWebActivity && !url.isNullOrEmpty()) {
            backTimer.cancel()
            backTimer.start()
        }

        // Set on every load, whatever the host or URL.
        urlLoaded = true

        wvContainer.loadUrl(loadingUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The bridge receives the result first, then LiveData observers get the same three values.
        jsBridge?.dispatchActivityResult(requestCode, resultCode, data)

        activityResultLiveData.value = ActivityResultEvent(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Bridge work, such as dialogs, audio, location and the OnPageDestroy event, happens
        // before the WebView is released and the API registry is cleared.
        if (::remindDelegator.isInitialized) {
            remindDelegator.clearAll()
        }
        backTimer.cancel()

        jsBridge?.uiApi?.waitingDialogRef?.get()?.dismiss()
        jsBridge?.audioApi?.stopPlay(this, null, null)
        jsBridge?.audioApi?.stopRecord(this, null, null)
        jsBridge?.runtimeApi?.stopLocationUpdate(this, null, null)
        jsBridge?.dispatchEvent("OnPageDestroy")

        // 释放WebView并回收
        if (!keepWebView && ::wvContainer.isInitialized && !isFromFloating()) {
            // A WebView that is neither kept nor floating is released and returned to the pool.
            wvContainer.release()
            WebViewPool.recycle(wvContainer)
        }

        if (!keepWebView && isFromFloating()) {
            // When the stored floating WebView is a different instance, it goes back to the pool
            // and this page's WebView replaces it; takeIf yields null when they are the same.
            WebViewPool.recycle(FloatingManager.floatingItems[appId]?.webView?.takeIf { it !== wvContainer })
            // 把浮窗中保存的WebView更新为当前页面的WebView
            FloatingManager.floatingItems[appId]?.webView = wvContainer
            // 保存名称、图标和标题，用于从浮窗恢复
            FloatingManager.floatingItems[appId]?.extras =
                arguments?.apply {
                    // The extras are the fragment's own arguments bundle, changed in place. The
                    // detail name and icon win over the argument values, and the title is copied
                    // from the toolbar.
                    putString("name", viewModel.appletDetail.value?.name ?: arguments?.getString("name"))
                    putString("icon", viewModel.appletDetail.value?.icon ?: arguments?.getString("icon"))
                    toolbarBinding.title.text?.let { putString("title", it.toString()) }
                }
        }
        // Reset so a later destroy of this instance follows the normal path.
        keepWebView = false
        if (::webChromeClient.isInitialized) {
            webChromeClient.cancelAnimators()
        }
        // Cleared after OnPageDestroy has been dispatched, so the page can still reach native APIs
        // while handling it.
        nativeApiManager?.clear()

        searchView?.release()

        super.onDestroy()
    }

    override fun onPause() {
        jsBridge?.dispatchEvent("OnPagePause")

        super.onPause()
    }

    override fun onResume() {
        // 重新请求布局，避免键盘弹出后输入框不粘附键盘位置
        if (::wvContainer.isInitialized) {
            // Guarded because onResume can run before initView assigns the WebView.
            wvContainer.requestLayout()
        }

        // Fragments in ECWebActivity are tagged with their stack position, so with 3 fragments,
        // only the one tagged "3" dispatches resume events.
        if (activity is ECWebActivity) {
            // 只有栈顶的页面才分发恢复事件
            val topVisibleFragment = activity?.supportFragmentManager?.findFragmentByTag(
                (activity as ECWebActivity).getFragmentCount().toString()
            )
            if (topVisibleFragment != this) {
                super.onResume()
                return
            }
        }

        if (activity == null) {
            super.onResume()
            return
        }
        // Detached fragments, or those not registered in the activity's manager, resume without
        // notifying the page.
        if (activity?.supportFragmentManager?.fragments?.contains(this) != true) {
            super.onResume()
            return
        }

        // Mini apps get OnMiniPageResume before the common OnPageResume.
        if (AppConfig.isMiniApp(this)) jsBridge?.dispatchEvent("OnMiniPageResume")
        jsBridge?.dispatchEvent("OnPageResume")
        super.onResume()
    }

    override fun onStart() {
        // Dispatched before the base onStart.
        jsBridge?.dispatchEvent("OnPageStart")

        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both events follow the base view setup, OnPageCreated first and then OnPageInit.
        jsBridge?.dispatchEvent("OnPageCreated")
        jsBridge?.dispatchEvent("OnPageInit")
    }

    /**
     * 显示右上角菜单
     */
    open fun showTopRightMenu() {
        // Starts empty; only the provider's onAppletItemEventCall can add items to it.
        val list = ArrayList<MenuItem>()

        val userVisibleMenu = mutableListOf(
            MenuItem(getString(R.string.ec_settings), R.drawable.ec_ic_settings_dark) {
                if (activity is ECWebActivity) {
                    val bundle = Bundle()
                    bundle.putString("appId", getCurrentAppId())
                    (activity as ECWebActivity).pushFragment(null, null, ECSettingAppletFragment.newInstance(bundle))
                }
            },
            MenuItem(getString(R.string.ec_reenter), R.drawable.ec_ic_reenter_dark) {
                // The blank page resets the view, the client is told a reload is pending, and
                // initData repeats the load decision.
                loadUrl("about:blank")
                webViewClient.setReloadPending(true)
                initData()
            }
        )
        if (!appId.isNullOrEmpty()) {
            // The floating item appears only when the ec_slide_enable string is "0" and the
            // floating provider enables the feature; its label and icon follow isFromFloating.
            if (AppContext.get().getString(R.string.ec_slide_enable) == "0" &&
                FloatingManager.floatingProvider?.enableFloatFeatrue() == true
            ) {
                userVisibleMenu.add(MenuItem(
                    if (isFromFloating()) getString(R.string.ec_remove_floating) else getString(R.string.ec_add_floating),
                    if (isFromFloating()) R.drawable.ec_ic_float_remove_dark else R.drawable.ec_ic_float_add_dark
                ) {
                    toggleFloatingState()
                })
            }
            userVisibleMenu.add(MenuItem(getString(R.string.ec_restart), R.drawable.ec_ic_restart_dark) {
                // Inside ECWebActivity, with a tag other than "1", restart pops this fragment and
                // pushes a new one with the same arguments.
                if (activity is ECWebActivity && tag != "1") {
                    val webActivity = activity as ECWebActivity
                    webActivity.popFragment(1, null, false)
                    webActivity.pushFragment(arguments, null, null)
                } else {
                    if (!appId.isNullOrEmpty() && FloatingManager.floatingItems[appId] != null) {
                        // When a floating entry exists, this WebView is kept and stored in it, so
                        // onDestroy leaves it alone.
                        setKeepWebView(true)
                        WebViewPool.recycle(FloatingManager.floatingItems[appId]?.webView?.takeIf { it !== wvContainer })
                        // 把浮窗中保存的WebView更新为当前页面的WebView
                        FloatingManager.floatingItems[appId]?.webView = wvContainer
                        // 保存名称、图标和标题，用于从浮窗恢复
                        FloatingManager.floatingItems[appId]?.extras = arguments?.apply {
                            putString("name",
                                viewModel.appletDetail.value?.name ?: arguments?.getString("name"))
                            putString("icon",
                                viewModel.appletDetail.value?.icon ?: arguments?.getString("icon"))
                            toolbarBinding.title.text?.let { putString("title", it.toString()) }
                        }
                    }
                    activity?.finish()
                    // The activity is relaunched through ECWebLauncher only when it is an
                    // ECWebActivity; other hosts just finish.
                    if (activity is ECWebActivity) {
                        val launcher = ECWebLauncher(this)
                        launcher.setAppId(appId)
                        launcher.setPageUrl(pageUrl)
                        launcher.launch()
                    }
                }
            })
            userVisibleMenu.add(MenuItem(getString(R.string.ec_check_update), R.drawable.ec_ic_update_dark) {
                // Equal versions, including both null, show the up-to-date toast; otherwise
                // confirming the dialog reruns initData.
                if (viewModel.detailNav.value?.version == viewModel.appletDetail.value?.version) {
                    ToastHelper.show("已是最新版本")
                } else {
                    CommonDialog(context).apply {
                        applyTitle(AppContext.get().getString(R.string.ec_check_update))
                        setContentText(AppContext.get().getString(R.string.ec_check_update_content))
                        applyLeftText(AppContext.get().getString(R.string.ec_cancel))
                        applyLeftListener { _, _ -> dismiss() }
                        applyRightText(AppContext.get().getString(R.string.ec_confirm))
                        applyRightListener { _, _ ->
                            initData()
                        }
                        show()
                    }
                }
            })
        }
        // Provider items go into the separate list, while the built-in items travel as
        // userVisibleMenu.
        moreToolsProvider?.onAppletItemEventCall(list, this)
        DialogFactory.createAppletMenu(
            requireContext(),
            viewModel.appletDetail.value?.name,
            viewModel.appletDetail.value?.icon,
            list,
            userVisibleMenu,
            onClickAppDetail = { v -> openAboutPage(v) }
        ).apply {
            // Remind items come from the delegator created in bindViews.
            setRemindItems(remindDelegator.remindItems)
        }.show()
    }

    /**
     * 显示刷新菜单（H5右上角的更多菜单）
     */
    open fun showRefreshMenu() {
        val items = mutableListOf(
            MenuItem(getString(R.string.ec_refresh), R.drawable.ec_ic_reenter_dark) {
                // Reloads the current WebView page, not the initData decision.
                wvContainer.reload()
            },
            MenuItem(getString(R.string.ec_copy_link), R.drawable.ec_ic_copy_link_dark) {
                // Copies the stored pageUrl, without the extra query built by loadUrl.
                ClipboardUtil.copyText(context, pageUrl)
                ToastHelper.showToast("已复制", 1)
            }
        )
        // The provider may change the two default items before the dialog is built.
        moreToolsProvider?.onH5ItemEventCall(items, this)
        DialogFactory.createH5Menu(
            requireContext(),
            viewModel.customDetail.value?.name,
            viewModel.customDetail.value?.icon,
            pageUrl,
            items
        ) { v -> openH5AboutPage(v) }.apply {
            // The H5 menu shows the same remind items as the applet menu.
            setRemindItems(remindDelegator.remindItems)
        }.show()
    }

    /**
     * Holds the three onActivityResult values published through activityResultLiveData.
     */
    data class ActivityResultEvent(
        val requestCode: Int, val resultCode: Int, val data: Intent?
    )
}
