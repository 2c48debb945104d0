/*
 * A FrameLayout that hosts one Weex-rendered card and shows an animated row of letters, plus an
 * optional skeleton, until the card's view arrives. loadAppletUrl takes the app id from the URL
 * host and runs WeexCardLauncher, which reports progress, errors, card detail and config through
 * the SingleLiveData fields and then hands back the URL that renderByUrl renders. Each render
 * replaces the WXSDKInstance: the old one is torn down, and a new instance gets a render listener
 * and an "ejs" module factory keyed to its id. When built with an outer LifecycleOwner, the view
 * mirrors that owner's events into its own registry and the Weex instance, and destroys the
 * instance on ON_DESTROY.
 */
package com.quaralia.ec.weex

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.FloatRange
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletEventApi
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity
import com.quaralia.ec.ui.skeleton.ECSkeletonLayout
import com.google.gson.JsonObject
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.CustomTypeModuleFactory
import com.taobao.weex.common.WXRenderStrategy
import com.taobao.weex.dom.binding.JSONUtils

import app.ui.style.AppConfig2
import app.bridge.ValueProvider
import app.launcher.WeexCardLauncher
import app.common.AppContext
import app.log.LogFormatter

import timber.log.Timber
import java.io.File
import java.lang.ref.WeakReference

/**
 * Acts as its own LifecycleOwner so that lifecycleScope, and the message module bound in
 * recreateSdkInstance, follow either the outer owner or a registry the view creates itself.
 */
class ECWeexCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner, ValueProvider {

    // Weex instance rendering the card
    internal var sdkInstance: WXSDKInstance? = null

    // The custom type Weex module instance of the current card
    var instanceFactory: CustomTypeModuleFactory<ECWeexMessageModule>? = null
    /**
     * Set only when Weex builds the "ejs" module through instanceFactory and cleared by
     * destroyInstance, so sendEvent does nothing before the first render or after teardown.
     */
    var messageCenter: ECWeexMessageModule? = null

    // Current app's appId loaded by the card
    private var appId: String? = null

    // Skeleton layout wrapped weex view
    private var skeletonLayout: ECSkeletonLayout? = null

    // Render state listener
    private var renderListener: IWXRenderListener? = null
    /**
     * Stays -1 until renderByUrl stamps it; onRenderSuccess subtracts it to show the render time
     * in debug mode.
     */
    private var renderStartTime = -1L

    // Lifecycle bound to the outer owner
    private var lifecycleRegistry: LifecycleRegistry? = null
    /**
     * Lets bindOuterLifecycle run once, so the outer owner never gets duplicate observers.
     */
    private var lifecycleAttached = false
    /**
     * Held weakly so the view does not keep the outer owner alive; it stays unset if a self-owned
     * registry already existed when binding.
     */
    private var outerLifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    val outerLifecycleOwner: LifecycleOwner?
        get() = outerLifecycleOwnerRef?.get()

    // LiveData for card loading state
    val progressPercentLiveData = SingleLiveData<Float>()
    /**
     * Posted from the launcher callbacks with postValue, so they may be fed from a background
     * thread.
     */
    val appletCardDetailLiveData = SingleLiveData<ECAppletCardDetailEntity>()
    val appletConfigLiveData = SingleLiveData<ECConfigBean>()
    val errorLiveData = SingleLiveData<Exception>()

    /**
     * Refilled from the query string on every ".js?" render and passed to Weex under the
     * "extra_params" option; the linked map keeps the query order.
     */
    val extraParams = LinkedHashMap<String, String>()

    /**
     * Runs before the secondary constructor body, so the loading row is on screen before any
     * lifecycle binding or render.
     */
    init {
        initLoadingViews()
        // This first instance has no render listener or module factory; the first renderByUrl
        // replaces it by default.
        sdkInstance = WXSDKInstance(context)
    }

    /**
     * Without this constructor, getLifecycle falls back to a registry owned by the view, and Weex
     * never receives the start, pause or destroy calls.
     */
    constructor(context: Context, lifecycleOwner: LifecycleOwner) : this(context) {
        bindOuterLifecycle(lifecycleOwner)
    }

    override fun getAppId(): String? {
        return appId
    }

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    private fun bindOuterLifecycle(owner: LifecycleOwner) {
        if (lifecycleAttached) return
        lifecycleAttached = true
        // The registry is only created here if getLifecycle has not already made one; an existing
        // registry is kept.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = LifecycleRegistry(owner)
            outerLifecycleOwnerRef = WeakReference(owner)
        }
        // Each outer event is first mirrored into the view's registry and then forwarded to
        // whichever sdkInstance is current at that moment; ON_DESTROY also runs the full teardown.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            lifecycleRegistry?.handleLifecycleEvent(event)
            when (event) {
                Lifecycle.Event.ON_START -> sdkInstance?.onActivityStart()
                Lifecycle.Event.ON_CREATE -> sdkInstance?.onActivityCreate()
                Lifecycle.Event.ON_RESUME -> sdkInstance?.onActivityResume()
                Lifecycle.Event.ON_PAUSE -> sdkInstance?.onActivityPause()
                Lifecycle.Event.ON_STOP -> sdkInstance?.onActivityStop()
                Lifecycle.Event.ON_DESTROY -> {
                    sdkInstance?.onActivityDestroy()
                    destroyInstance()
                }

                else -> {}
            }
        })
        // Debug logging of the view's own lifecycle, tagged with the app id or an empty suffix.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                Timber.tag("EC_Lifecycle_weex_${appId ?: ""}")
                    .d(LogFormatter.encode(event.name))
            }
        })
    }

    /**
     * Send the event [eventKey] with [eventParams] through the event API
     */
    fun sendEvent(eventKey: String, eventParams: JsonObject?) {
        // Returns quietly if the module is not built yet or it exposes no "event" API.
        messageCenter?.apiWrapperPackage?.getApi<ECAppletEventApi>("event")
            ?.callEvent(eventKey, eventParams)
    }

    /**
     * Initialize and display layouts when loading weex page
     */
    private fun initLoadingViews() {
        // Kotlin's split with an empty delimiter yields one entry per character plus an empty
        // entry at each end, and each entry gets its own TextView and animation.
        val elements = "Epoint".split("")
        this.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // Tag 9999 marks the loading row so removeLoadingViews can find it and removeAllViews
            // can skip it.
            tag = 9999
            elements.forEachIndexed { index, e ->
                this.addView(TextView(context).apply {
                    setPadding(10, 5, 10, 5)
                    text = e
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                    paint.isFakeBoldText = true
                    setTextColor(Color.parseColor("#999999"))
                    // Tags start at 1000 so the animation loop below can look up each letter by
                    // its index.
                    tag = 1000 + index
                })
            }
        })
        for (i in elements.indices) {
            // Each letter moves up 10 px and back without end, because the repeat mode is REVERSE
            // and the count is INFINITE.
            val mAnimation = TranslateAnimation(0f, 0f, 0f, -10f)
            mAnimation.repeatMode = Animation.REVERSE
            mAnimation.repeatCount = Animation.INFINITE
            mAnimation.fillAfter = true
            mAnimation.interpolator = AccelerateDecelerateInterpolator()
            val textView = findViewWithTag<TextView>(1000 + i)
            // Staggers the letters: index 0 takes 800 ms and index 5 takes 740 ms, so they drift
            // out of phase.
            mAnimation.duration = 800L - (12 * i)
            textView.startAnimation(mAnimation)
        }
    }

    /**
     * Destroy [WXSDKInstance] associated with [ECWeexCardView]
     */
    fun destroyInstance() {
        // The module is unregistered while sdkInstance still holds its id, then the instance is
        // destroyed; afterwards both fields are null and lifecycle forwarding reaches nothing.
        messageCenter?.destroy()
        unregisterRenderListener()
        WXSDKEngine.unregisterModule("ejs", sdkInstance?.instanceId, false)
        sdkInstance?.destroy()
        sdkInstance = null
        messageCenter = null
    }

    /**
     * Recreate [WXSDKInstance] associated with [ECWeexCardView]
     */
    private fun recreateSdkInstance() {
        // Teardown comes first, so the old instance's module and listener are gone before the new
        // instance is created.
        destroyInstance()
        sdkInstance = WXSDKInstance(context)
        // Works after teardown because unregisterRenderListener cleared renderListener; otherwise
        // the early-return guard would skip the new instance.
        attachRenderListener()
        instanceFactory = object :
            CustomTypeModuleFactory<ECWeexMessageModule>(
                ECWeexMessageModule::class.java, sdkInstance?.mInstanceId
            ) {
            // Captures the module Weex builds into messageCenter and binds it to this view's
            // lifecycle, so sendEvent reaches the current card.
            override fun buildInstance(): ECWeexMessageModule {
                messageCenter = super.buildInstance()
                messageCenter?.bindLifecycle(this@ECWeexCardView)
                return messageCenter!!
            }
        }
        WXSDKEngine.registerModule("ejs", instanceFactory, false)
    }

    /**
     * Load the applet card with its [url]
     */
    fun loadAppletUrl(url: String?) {
        System.currentTimeMillis()
        // Null or empty URLs are ignored, which leaves the loading row spinning.
        if (url.isNullOrEmpty()) return
        appId = Uri.parse(url).host ?: url

        // The launcher runs in this view's lifecycleScope, so its coroutines stop when the
        // mirrored or own lifecycle is destroyed.
        WeexCardLauncher(lifecycleScope, appId!!).apply {
            setCacheCallback {
                // Cache progress fills 0 to 99: a progress of 50 posts 50 / 100 * 99 = 49.5.
                progressPercentLiveData.postValue(it.progress / 100 * 99)
            }
            setUpdateCallback {
                // Update progress fills the last point: 50 posts 50 / 100 + 99 = 99.5.
                progressPercentLiveData.postValue(it.progress / 100 + 99)
            }
            setErrorCallback {
                errorLiveData.postValue(Exception(it.message))
            }
            setDetailCallback {
                appletCardDetailLiveData.postValue(it)
            }
            setConfigCallback {
                appletConfigLiveData.postValue(it)
            }
            // Receives the resolved page URL and renders it with a fresh SDK instance.
            launch {
                Timber.tag("EC_WeexLauncher").i(LogFormatter.encode(it))
                renderByUrl(url = it)
            }
        }
    }

    /** Renders a Weex template straight from [url] (template debugging), not through the launcher. */
    fun renderTemplate(url: String) {
        renderByUrl(url = url)
    }

    /**
     * Attach [IWXRenderListener] associated with [ECWeexCardView]
     */
    private fun attachRenderListener() {
        // Keeps one listener per instance, and destroyInstance clears it so the next instance gets
        // a new one.
        if (renderListener != null) return
        renderListener = object : IWXRenderListener {
            override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
                // The overridden removeAllViews keeps the skeleton and the loading row; the Weex
                // view goes in at index 0, under the skeleton, and then the loading row is
                // dropped.
                removeAllViews()
                if (view != null) {
                    addView(view, 0)
                }
                removeLoadingViews()
            }

            @SuppressLint("SetTextI18n")
            override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
                // Debug builds overlay the time in ms from the renderByUrl stamp to render
                // success.
                if (AppContext.isDebugMode()) {
                    val end = System.currentTimeMillis() - renderStartTime
                    this@ECWeexCardView.addView(TextView(context).apply {
                        text = AppContext.appContext().getString(R.string.ec_render_duration, end)
                        textSize = 10F
                        setTextColor(Color.RED)
                        gravity = Gravity.END
                    })
                }
                // Handler() posts to the calling thread's Looper; the skeleton is hidden 200 ms
                // after success.
                Handler().postDelayed({ skeletonLayout?.hideSkeleton() }, 200)
            }

            override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {}

            override fun onException(
                instance: WXSDKInstance?, errCode: String?, msg: String?
            ) {
                // Render errors use the same errorLiveData as launcher errors, and the loading row
                // is removed so its animation does not outlive the failure.
                errorLiveData.postValue(Exception(msg))
                Handler().postDelayed({ skeletonLayout?.hideSkeleton() }, 200)
                removeLoadingViews()
            }
        }
        // Registered only on the current instance, so it must run after each new WXSDKInstance is
        // created.
        sdkInstance?.registerRenderListener(renderListener)
    }

    /**
     * Render card using its [url]
     */
    private fun renderByUrl(
        mCacheDir: String? = null,
        url: String,
        options: MutableMap<String, Any>? = null,
        jsonInitData: String? = null,
        flag: WXRenderStrategy = WXRenderStrategy.APPEND_ASYNC,
        shouldRecreateSdkInstance: Boolean = true
    ) {
        // The skeleton is built before the instance swap so it shows while the card loads.
        loadSkeleton(pathName = url)
        renderStartTime = System.currentTimeMillis()
        // Recreate instance
        if (shouldRecreateSdkInstance) {
            recreateSdkInstance()
        }
        // Only ".js?" URLs are split: ".../card.js?a=1&b=2" renders ".../card.js", with
        // extra_params {a=1, b=2} added to the given options map or a new one.
        if (url.contains(".js?")) {
            runCatching {
                val uri = Uri.parse(url)
                extraParams.clear()
                uri.queryParameterNames.forEach {
                    val value = uri.getQueryParameter(it)
                    extraParams[it] = value
                }
                val purePageUrl = url.substringBefore("?")
                val extraParamOptions = options ?: mutableMapOf<String, Any>()
                extraParamOptions["extra_params"] = extraParams
                Timber.tag(buildLogTag("EC_LoadingUrl")).d(LogFormatter.encode(purePageUrl))
                Timber.tag(buildLogTag("EC_LoadingUrl_Extra"))
                    .d(LogFormatter.encode(extraParamOptions))
                sdkInstance?.renderByUrl(
                    mCacheDir, purePageUrl, extraParamOptions, jsonInitData, flag
                )
            }.onFailure {
                it.printStackTrace()
                // On any failure in the splitting, the URL is rendered as given, with the caller's
                // options.
                sdkInstance?.renderByUrl(mCacheDir, url, options, jsonInitData, flag)
            }
        } else {
            Timber.tag(buildLogTag("EC_LoadingUrl")).d(LogFormatter.encode(url))
            Timber.tag(buildLogTag("EC_LoadingUrl_Extra")).d(LogFormatter.encode(options))
            sdkInstance?.renderByUrl(mCacheDir, url, options, jsonInitData, flag)
        }
    }

    /**
     * Load skeleton view during loading
     */
    private fun loadSkeleton(pathName: String) {
        if (AppConfig2.isEnabled) {
            // Drops the first path segment and the last two: "/data/app/card/1/index.js" splits to
            // "", data, app, card, 1, index.js and joins to "data/app/card".
            val skeletonConfigFilePath = pathName.split("/").drop(1).dropLast(1).dropLast(1)
                .joinToString("/")
            val skeletonJsonFile = File("$skeletonConfigFilePath/weex_skeleton_config.json")
            // A missing file, or a directory, gives an empty string; no skeleton is built and
            // skeletonLayout keeps its earlier value.
            val res = if (skeletonJsonFile.exists() && skeletonJsonFile.isFile)
                skeletonJsonFile.readText() else ""
            if (res.isNotEmpty()) {
                val json = JSONUtils.toJSON(res)
                val animated = json["animated"] as String?
                val components = json["skeletonModules"] as JSONArray?
                val configs = ArrayList<Map<String, Any>>()
                // "1" in any case enables animation, any other non-empty value disables it, and a
                // missing or empty value enables it.
                val animatedConfig = if (!animated.isNullOrEmpty()) animated.equals("1", ignoreCase = true) else true
                // Each skeletonModules entry must be a JSON object with non-null values, since the
                // cast and !! throw otherwise; its keys are copied into a plain map.
                val componentsConfig = components?.map {
                    val map = HashMap<String, Any>()
                    val tmp = it as JSONObject
                    tmp.keys.forEach { k ->
                        map[k] = tmp[k]!!
                    }
                    map
                }
                if (!componentsConfig.isNullOrEmpty()) {
                    configs.addAll(componentsConfig)
                }
                skeletonLayout =
                    ECSkeletonLayout.builder.build(context, this, animatedConfig, configs)
            }
        }
    }

    /**
     * Remove specific loading views
     */
    private fun removeLoadingViews() {
        // Returns quietly when the row is already gone, as when onException follows onViewCreated;
        // each letter's animation is cancelled before the row is removed.
        val rootView = findViewWithTag<LinearLayout>(9999)
        if (rootView != null) {
            for (i in 0 until rootView.childCount) {
                val childView = rootView.getChildAt(i)
                childView.animation.cancel()
            }
            removeView(rootView)
        }
    }

    /**
     * Get [LifecycleRegistry]
     */
    override fun getLifecycle(): LifecycleRegistry {
        // Without an outer owner a registry owned by this view is created on first use;
        // lifecycleScope in loadAppletUrl depends on it.
        return this.lifecycleRegistry ?: LifecycleRegistry(this).also { this.lifecycleRegistry = it }
    }

    /**
     * Remove [renderListener]
     */
    private fun unregisterRenderListener() {
        // Clearing the field first lets attachRenderListener build a fresh listener later;
        // registering null then takes the old listener off the current instance.
        renderListener = null
        sdkInstance?.registerRenderListener(renderListener)
    }

    /**
     * Get complete tag for logger.
     */
    private fun buildLogTag(tag: String): String {
        // With app id "demo", "EC_LoadingUrl" becomes "EC_LoadingUrl_weex_demo"; without one it
        // becomes "EC_LoadingUrl_weex".
        return if (appId.isNullOrEmpty()) "${tag}_weex"
        else "${tag}_weex_$appId"
    }

    /**
     * Remove all views except the skeleton and loading layouts
     */
    override fun removeAllViews() {
        // 不删除骨架布局和加载布局
        for (i in childCount - 1 downTo 0) {
            // Walks backwards so removing a child does not shift the indices still to be visited;
            // the debug timing label is removed here on the next view creation.
            val childView: View = getChildAt(i)
            if (childView != skeletonLayout && childView.tag != 9999) {
                removeView(childView)
            }
        }
    }

    /**
     * Set the layout corner radius of the card view
     */
    fun setCornerRadius(@FloatRange(from = 0.0) radius: Float) {
        // The outline reads the view's current size each time it is asked, so the rounded corners
        // follow resizes; with clipToOutline the Weex content is clipped too, and a radius of 0
        // gives plain corners.
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        this.clipToOutline = true
    }

}
