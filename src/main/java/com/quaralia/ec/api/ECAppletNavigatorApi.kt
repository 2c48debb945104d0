/*
 * Bridge calls that let a hosted web page drive the native toolbar and status bar of the screen
 * that owns it, either by changing views directly on an ECWebFragment or BaseControlFragment, or
 * by posting an event type with a {port, paramsJson} object to eventLiveData for an observer to
 * apply. Most calls need a non-empty port, and the page's callback is stored under that port in
 * callbackPool. Later native actions such as button or title taps find the callback again by port,
 * mainly through callAliveEvent. The same port can be registered again, and the newest callback
 * replaces the older one.
 */
package com.quaralia.ec.api

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.base.mvvm.view.BaseControlFragment
import com.quaralia.ec.R
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.common.AppContext
import com.platform.common.util.device.DensityUtils
import lib.common.core.frame.device.ScreenUtils
import framework.base.applet.bridge.api.callback.JsCallbacks
import app.ec.delegate.ThirdLibDelegatorHolder
import app.jsbridge.BridgeApi

/**
 * 导航栏相关的API
 */
open class ECAppletNavigatorApi : BridgeApi {

    /**
     * 通过LiveData收集的事件
     */
    val eventLiveData = SingleLiveData<Pair<Int, JsonObject>>()

    /**
     * 瞬时性事件的渠道池
     * key为渠道，value为回调
     */
    val callbackPool = HashMap<String, JsApiCallback?>()

    /**
     * SearchWord的事件渠道
     */
    val searchWordPortSet = HashSet<String>()

    /**
     * 持久性事件的渠道池
     * key为渠道，value为匹配的事件类型与回调的二元组
     */
    private val longTermEventPool = HashMap<String, Pair<String, JsApiCallback>>()

    /**
     * Event codes sent as the first element of the pairs posted to eventLiveData, so the observer
     * can tell which toolbar change is requested.
     */
    companion object {

        /**
         * 事件类型：设置title
         */
        const val SET_TITLE = 1

        /**
         * 事件类型：设置多个title
         */
        const val SET_MULTI_TITLE = 2

        /**
         * 事件类型：设置页面顶部搜索框
         */
        const val SET_SEARCH_BAR = 9

        /**
         * 事件类型：获取输入框内容
         */
        const val SET_SEARCH_WORD = 16

        /**
         * 事件类型：设置预填搜索词
         */
        const val GET_SEARCH_WORD = 17
    }

    /**
     * 事件回传
     * 只回传那些瞬时类型的事件
     *
     * @param backParams JsonObject 回参
     * @param eventType Int? 事件类型
     */
    fun callAliveEvent(backParams: JsonObject, eventType: Int? = null) {
        // Only params carrying a non-null "port" can be routed; anything else is dropped without a
        // callback.
        if (backParams.has("port") && !backParams.get("port").isJsonNull) {
            val port = backParams.get("port").asString
            // The routing key is taken out before delivery, so the page gets its params without
            // "port"; for a button tap that uses only {"port": p}, an empty object is delivered.
            backParams.remove("port")
            // The callback stays in the pool after use, so each later tap on the same button
            // invokes it again; an unknown port yields null and nothing is called.
            val keys = callbackPool[port]
            keys?.invoke(backParams)
        }
    }

    /**
     * 持久性事件的回调
     *
     * @param port String 通信渠道
     * @param backParams JsonObject 回参
     * @return Boolean 固定返回false
     */
    fun callLongTermEvent(port: String?, backParams: JsonObject? = null): Boolean {
        // Every path of this method returns false, whether or not a callback was reached.
        if (port.isNullOrEmpty()) {
            return false
        }

        if (longTermEventPool[port] == null) {
            return false
        }

        // When the caller passes no params, a fresh object is used so the stored event type can
        // still be attached.
        val newBackParams = backParams ?: JsonObject()
        // The first element of the stored pair is the event type, echoed back to the page as
        // "ecLongTermPort".
        newBackParams.addProperty("ecLongTermPort", longTermEventPool[port]?.first)
        longTermEventPool[port]?.second?.let {
            JsCallbacks.successWithData(it, newBackParams)
        }

        return false
    }

    /**
     * 注册输入框内容回调
     *
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    fun getSearchWord(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        // An empty or null port fails at once, because the reply could never be routed back
        // without it.
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }

        val wholeParams = JsonObject()
        wholeParams.addProperty("port", port)
        wholeParams.add("paramsJson", paramsJson)

        // The observer reads "port" and "paramsJson" from this object; its answer is expected to
        // come back through callAliveEvent with the same port.
        eventLiveData.postValue(Pair(GET_SEARCH_WORD, wholeParams))
        searchWordPortSet.add(port)
        // Registering the same port again overwrites the earlier callback.
        callbackPool[port] = jsApiCallback
    }

    /**
     * 隐藏导航栏
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    fun hide(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        // Only a BaseControlFragment exposes the toolbarBinding needed here.
        if (lifecycleOwner !is BaseControlFragment) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }

            return
        }

        // GONE also removes the toolbar from layout, so the page content can take its space.
        lifecycleOwner.toolbarBinding.toolbarRoot.visibility = View.GONE

        jsApiCallback?.let {
            JsCallbacks.success(it)
        }
    }

    /**
     * 隐藏状态栏
     *
     * @param lifecycleOwner LifecycleOwner
     * @param paramsJson JsonObject?
     * @param jsApiCallback JsApiCallback?
     */
    fun hideStatusBar(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        // A Fragment gives its host activity, which is null when it is not attached; an Activity
        // is used as it is; any other owner gives null.
        val activity: Activity? = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            else -> {
                null
            }
        }

        if (activity == null) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }

            return
        }

        // Status bar visibility belongs to the window, so it is changed on the activity and not on
        // the fragment.
        ScreenUtils.setStatusBarVisible(activity, false)

        jsApiCallback?.let {
            JsCallbacks.success(it)
        }
    }

    /**
     * 注册物理返回键回调
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    fun hookBackBtn(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }

        // Registration is handed to the bridge API named "event" under the key "OnClickNbBack",
        // with the page's callback attached.
        val registerData = JsonObject().apply {
            addProperty("key", "OnClickNbBack")
            addProperty("port", port)
        }

        val webFragment = lifecycleOwner as? ECWebFragment
        // This call makes no reply of its own; if the owner is not an ECWebFragment or no "event"
        // API is found, nothing happens and jsApiCallback is not invoked.
        webFragment?.nativeApiManager?.findApi("event")?.invoke(port, "registerEvent", registerData, jsApiCallback, null)
    }

    /**
     * 注册native的返回键回调
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    fun hookSysBack(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }

        // Same path as hookBackBtn, but under the key "OnClickBack".
        val registerData = JsonObject().apply {
            addProperty("key", "OnClickBack")
            addProperty("port", port)
        }

        val webFragment = lifecycleOwner as? ECWebFragment
        webFragment?.nativeApiManager?.findApi("event")?.invoke(port, "registerEvent", registerData, jsApiCallback, null)
    }

    /**
     * 设置左侧按钮
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    open fun setLeftBtn(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }


        // For other owners no view is added, yet the callback is still stored below.
        if (lifecycleOwner is ECWebFragment) {
            val toolbarHelper = lifecycleOwner.toolbarHelper
            // This view is built only to carry a left click listener, which routes the tap to the
            // stored callback through callAliveEvent.
            val primeAuxiliaryView = ECPrimeAuxiliaryView(lifecycleOwner.context, false, true, true)
            primeAuxiliaryView.setOnLeftListener {
                val backParams = JsonObject().apply {
                    addProperty("port", port)
                }
                callAliveEvent(backParams)
            }
            // The view goes into the slot with id toolbar_left_a.
            toolbarHelper.addLeftView(primeAuxiliaryView, R.id.toolbar_left_a)
        }
        callbackPool[port] = jsApiCallback
    }

    /**
     * 设置多个标题
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    fun setMultiTitle(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }

        // The check comes after the port check, so a call with an empty port always fails with the
        // port message first.
        if (lifecycleOwner !is ECWebFragment) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }

        try {
            val titles = paramsJson?.get("titles")
            // A missing key, a non-array value or an empty array all fail with "titles not valid";
            // for example, {"titles": []} is rejected.
            if (titles is JsonArray && titles.size() != 0) {
                // The flag is cleared before the event is posted, the same as setTitle does.
                lifecycleOwner.urlLoaded = false

                val wholeParams = JsonObject()
                wholeParams.add("paramsJson", paramsJson)
                wholeParams.addProperty("port", port)
                eventLiveData.postValue(Pair(SET_MULTI_TITLE, wholeParams))
                callbackPool[port] = jsApiCallback
            } else {
                jsApiCallback?.let {
                    JsCallbacks.fail(it, "titles not valid")
                }
            }
        } catch (e: Exception) {
            // Errors such as a malformed paramsJson are reported to the page as the exception
            // text.
            e.printStackTrace()
            jsApiCallback?.let {
                JsCallbacks.fail(it, e.toString())
            }
        }
    }

    /**
     * 设置右侧按钮
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    open fun setRightBtn(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }

        val text = paramsJson?.get("text")?.asString
        val imageUrl = paramsJson?.get("imageUrl")?.asString
        // A missing "which" falls back to 0, the first right slot.
        val which = paramsJson?.get("which")?.asInt ?: 0
        val width = paramsJson?.get("btnWidth")?.asFloat
        val isShow = paramsJson?.get("isShow")?.asString
        // Only the string "0" hides the slot; a missing "isShow" (null) or any other value shows
        // it.
        val showIt = "0" != isShow

        if (lifecycleOwner is ECWebFragment) {
            val toolbarHelper = lifecycleOwner.toolbarHelper

            // 0 maps to slot a and 1 to slot b; any other number, such as 5 or -1, maps to slot c.
            val whichRightViewId = when (which) {
                0 -> R.id.toolbar_right_a
                1 -> R.id.toolbar_right_b
                else -> R.id.toolbar_right_c
            }

            if (showIt) {
                lifecycleOwner.toolbarHelper.binding.rightContainer.findViewById<View>(whichRightViewId)?.visibility = View.VISIBLE

                // An image URL takes priority, and text is used only when there is no image URL.
                if (!imageUrl.isNullOrEmpty()) {
                    val imageView = ImageView(lifecycleOwner.context)
                    ThirdLibDelegatorHolder.getImageEngineDelegator()?.loadImage(
                        AppContext.getContext(),
                        imageUrl,
                        imageView,
                        null,
                        null
                    )
                    // 图片不一直显示原图的话，需要为图片附加颜色
                    val isImageAlwaysOriginal = paramsJson?.get("isImageAlwaysOriginal")?.asInt
                    // Unless "isImageAlwaysOriginal" is exactly 1, the icon is tinted so it
                    // matches the toolbar title.
                    if (isImageAlwaysOriginal != 1) {
                        // 默认着色为标题文字颜色
                        imageView.setColorFilter(lifecycleOwner.toolbarHelper.binding.title.textColors.defaultColor)
                    }
                    // The optional "btnWidth" is passed through as it is, and null is allowed.
                    toolbarHelper.addRightView(imageView, whichRightViewId, width)
                    imageView.setOnClickListener {
                        val backParams = JsonObject().apply {
                            addProperty("port", port)
                        }
                        callAliveEvent(backParams)
                    }
                } else if (!text.isNullOrEmpty()) {
                    // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB"; when the
                    // key is missing the color stays null.
                    val textColor = paramsJson?.get("textColor")?.asString?.let {
                        Color.parseColor(it)
                    }
                    val tvQuickAction = toolbarHelper.addRightTextView(
                        text,
                        whichRightViewId,
                        width,
                        textColor
                    )
                    tvQuickAction.setOnClickListener {
                        val backParams = JsonObject().apply {
                            addProperty("port", port)
                        }
                        callAliveEvent(backParams)
                    }
                }
            } else {
                // INVISIBLE keeps the slot's space, so the other right buttons do not shift.
                lifecycleOwner.toolbarHelper.binding.rightContainer.findViewById<View>(whichRightViewId)?.visibility = View.INVISIBLE
            }
        }

        // The callback is stored whether or not a view was made, so a later change to the same
        // port replaces it.
        callbackPool[port] = jsApiCallback
    }

    /**
     * 设置页面顶部搜索框
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    fun setSearchBar(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }

        // The port is recorded in searchWordPortSet and its callback stored before the event is
        // posted.
        searchWordPortSet.add(port)
        callbackPool[port] = jsApiCallback

        val wholeParams = JsonObject()
        wholeParams.addProperty("port", port)
        wholeParams.add("paramsJson", paramsJson)
        eventLiveData.postValue(Pair(SET_SEARCH_BAR, wholeParams))
    }

    /**
     * 监听输入框内容
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 可由native多次回调的回调实例
     */
    fun setSearchWord(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        if (port.isNullOrEmpty()) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_empty_port))
            }

            return
        }

        val wholeParams = JsonObject()
        wholeParams.addProperty("port", port)
        wholeParams.add("paramsJson", paramsJson)

        // The search word event is posted first; the callback is stored after it.
        eventLiveData.postValue(Pair(SET_SEARCH_WORD, wholeParams))
        searchWordPortSet.add(port)
        callbackPool[port] = jsApiCallback
    }

    /**
     * 设置标题
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param port String 通信渠道
     * @param jsApiCallback JsApiCallback 回调
     */
    open fun setTitle(lifecycleOwner: LifecycleOwner, port: String?, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        // A missing title becomes an empty string, which clears any earlier title.
        val title = paramsJson?.get("title")?.asString ?: ""
        val subTitle = paramsJson?.get("subTitle")?.asString
        // Read as an Int here for the arrow and click setup; the check near the end reads the same
        // key as a string.
        val clickable = paramsJson?.get("clickable")?.asInt
        val direction = paramsJson?.get("direction")?.asString // top bottom

        if (lifecycleOwner is ECWebFragment) {
            // The flag is cleared before any toolbar change, the same as setMultiTitle does.
            lifecycleOwner.urlLoaded = false
            val toolbarHelper = lifecycleOwner.toolbarHelper
            toolbarHelper.setTitle(title)

            // An empty subtitle leaves the current subtitle unchanged.
            if (!subTitle.isNullOrEmpty()) {
                toolbarHelper.setSubTitle(subTitle)
            }

            if (clickable == 1) {
                val toolbarTitleTV = lifecycleOwner.toolbarBinding.title
                // Sets an 8dp gap between the title text and the arrow.
                toolbarTitleTV.compoundDrawablePadding = DensityUtils.dp2px(8f)
                // Only "top" gives the up arrow; "bottom", a missing value or anything else gives
                // the down arrow.
                val drawableID = if (direction == "top") R.drawable.ec_ic_arrow_up_dark else R.drawable.ec_ic_arrow_down_dark
                // The arrow goes in the end slot, which is on the right in left-to-right layouts.
                toolbarTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(lifecycleOwner.requireContext(), drawableID),
                    null
                )

                toolbarTitleTV.setOnClickListener {
                    // The callback is looked up at click time, so a later setTitle on the same
                    // port changes which callback a click reaches.
                    if (!port.isNullOrEmpty()) {
                        val callback = callbackPool[port]
                        callback?.let {
                            JsCallbacks.success(it)
                        }
                    }
                }
            }
        } else {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }

        // A clickable title keeps its callback in the pool for later clicks; a numeric 1 also
        // passes, since asString on 1 gives "1". Otherwise the page gets its success reply here.
        if (!port.isNullOrEmpty() && "1" == paramsJson?.get("clickable")?.asString) {
            callbackPool[port] = jsApiCallback
        } else {
            jsApiCallback?.let {
                JsCallbacks.success(it)
            }
        }
    }

    /**
     * 显示导航栏
     *
     * @param lifecycleOwner LifecycleOwner Fragment
     * @param paramsJson JsonObject 穿透参数
     * @param jsApiCallback JsApiCallback 回调
     */
    fun show(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        // Same owner rule as hide.
        if (lifecycleOwner !is BaseControlFragment) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }

            return
        }

        // Undoes hide by making the toolbar visible again.
        lifecycleOwner.toolbarBinding.toolbarRoot.visibility = View.VISIBLE

        jsApiCallback?.let {
            JsCallbacks.success(it)
        }
    }

    /**
     * 显示状态栏
     *
     * @param lifecycleOwner LifecycleOwner
     * @param paramsJson JsonObject?
     * @param jsApiCallback JsApiCallback?
     */
    fun showStatusBar(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, jsApiCallback: JsApiCallback?) {
        // Same owner rule as hideStatusBar.
        val activity: Activity? = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            else -> {
                null
            }
        }

        if (activity == null) {
            jsApiCallback?.let {
                JsCallbacks.fail(it, AppContext.getContext().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }

            return
        }

        // Undoes hideStatusBar on the same activity.
        ScreenUtils.setStatusBarVisible(activity, true)

        jsApiCallback?.let {
            JsCallbacks.success(it)
        }
    }
}
