/*
 * Opens, replaces, closes and reloads pages on behalf of a JavaScript bridge, working from
 * whichever fragment, activity or weex card issues the call. `open` starts a web page with a
 * random request code and stores the caller's callback in `callbackPool` under that code as a
 * string. `onActivityResult` later looks the code up, turns the returned `resultData` extra into
 * JSON, answers the callback and removes the entry. `close` is the other half of that path, since
 * it packs `resultData` into the result intent or passes it to `popFragment`. `reload` and
 * `showError` only post event codes to `eventLiveData` for observers.
 */
package com.quaralia.ec.api

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.view.debug.ECInnerDebugFragment
import com.quaralia.ec.view.weex.ECWeexFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import app.jsbridge.BridgeApi
import app.base.bridge.api.js.callback.sendError
import app.base.bridge.api.js.callback.sendResult
import app.applet.ActivityResultReceiver
import base.platform.bridge.convert.BundleConverter
import app.common.AppContext

/**
 * 轻应用-页面相关接口
 */
open class ECAppletPageApi : BridgeApi, ActivityResultReceiver {

    /**
     * 回调缓存池
     */
    val callbackPool = hashMapOf<String, ((JsonObject?) -> Unit)?>()

    /**
     * Carries pairs of an EVENT_* code from the companion object and the caller's param JSON to
     * whoever observes it.
     */
    val eventLiveData = SingleLiveData<Pair<Int, JsonObject?>>()

    /**
     * 创建一个随机数作为请求码 [requestCode] 发出，该请求码在 [REQUEST_CODE_MIN] 至 [REQUEST_CODE_MAX] 范围内。
     * 同时将 [callback] 存入缓存池中。当收到 [onActivityResult] 回调时，将会通过该请求码从缓存池中取出对应的 [callback] 调用
     */
    open fun open(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        var activity: Activity? = null
        val pageUrl = param?.get("pageUrl")?.asString
        val openStyle = param?.get("openStyle")?.asString

        if (lifecycleOwner is ECInnerDebugFragment && !pageUrl.isNullOrEmpty()) {
            if (!pageUrl.contains("ecdebug:inner")) {
                param?.addProperty("pageUrl", "h5://${lifecycleOwner.appletId}.ecdebug:inner?${pageUrl}")
            }
        }

        // The bundle is built after the debug rewrite, so it holds the new pageUrl, and before the
        // weex branch, whose putString calls then overwrite the copied keys.
        val intentData = BundleConverter.toBundle(param)
        val requestCode = generateRandomKey()
        when (lifecycleOwner) {
            is Fragment -> activity = lifecycleOwner.activity
            is Activity -> activity = lifecycleOwner
            is ECWeexCardView -> {
                // A route path such as "/detail" is moved to entryRouterPath, and pageUrl is
                // replaced with the card's own bundle URL and appId.
                if (pageUrl != null && pageUrl.startsWith("/")) {
                    intentData.putString("entryRouterPath", pageUrl)
                    intentData.putString("pageUrl", lifecycleOwner.sdkInstance?.bundleUrl)
                    intentData.putString("appId", lifecycleOwner.getAppId())
                }

                // The activity comes from the card's outer owner, either through a fragment or
                // directly as a FragmentActivity; any other owner leaves it null and the call
                // fails below.
                activity = (lifecycleOwner.outerLifecycleOwner as? Fragment)?.activity ?: (lifecycleOwner.outerLifecycleOwner as? FragmentActivity)
            }
            else -> {}
        }

        if (activity == null) {
            callback?.let {
                sendError(
                    it,
                    AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
                )
            }
        } else {
            when (activity) {
                is ECWebActivity -> {
                    // Only openStyle "1" slides the page up from the bottom; a missing or any
                    // other value pushes the fragment normally.
                    if (openStyle == "1") {
                        // 从底部升起
                        activity.pushWithCustomAnim(
                            R.anim.base_slide_in_from_bottom,
                            R.anim.base_slide_out_to_top,
                            intentData,
                            requestCode,
                            null
                        )
                    } else {
                        activity.pushFragment(intentData, requestCode, null)
                    }
                }
                else -> {
                    val intent = Intent(activity, ECWebActivity::class.java).apply {
                        putExtras(intentData)
                    }
                    // A fragment starts it itself so that the result comes back to its onActivityResult.
                    (lifecycleOwner as? Fragment)?.startActivityForResult(intent, requestCode)
                        ?: activity.startActivityForResult(intent, requestCode)
                }
            }

            // Stored only after navigation started and even when the callback is null, so the code
            // stays reserved for generateRandomKey and is found by containsKey in
            // onActivityResult.
            callbackPool[requestCode.toString()] = callback
        }

    }

    open fun openLocal(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val className = param?.get("className")?.asString
        // Without a class name the call returns without answering the callback.
        if (className.isNullOrEmpty())
            return

        // Failures such as an unknown class name or a failing startActivity are reported to the
        // callback as the exception's text.
        runCatching {
            val `clazz` = Class.forName(className)
            var activity: Activity? = null
            when (lifecycleOwner) {
                is Fragment -> activity = lifecycleOwner.activity
                is Activity -> activity = lifecycleOwner
                is ECWeexCardView -> activity = lifecycleOwner.context as? Activity
                else -> {}
            }

            if (activity == null) {
                callback?.let {
                    sendError(
                        it,
                        AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
                    )
                }
            } else {
                val intent = Intent(activity, `clazz`)
                // Only a JSON object under data becomes intent extras; other values are dropped.
                param?.get("data")?.let {
                    if (it.isJsonObject) {
                        intent.putExtras(BundleConverter.toBundle(it.asJsonObject))
                    }
                }
                // Started without a request code, so nothing goes into callbackPool and success is
                // never reported to the callback.
                activity.startActivity(intent)
            }
        }.onFailure { e ->
            callback?.let {
                sendError(it, e.toString())
            }
        }
    }

    /**
     * 替换当前页面的地址到 [param] 中的 `url` 。
     */
    fun replace(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val url = param!!.get("url").asString
        // Only a web fragment can replace its page; every other owner gets the not-bound error.
        if (lifecycleOwner is ECWebFragment) {
            // Clears the WebView back stack, the client's own history list and the registered
            // bridge events before the new address loads.
            lifecycleOwner.webView.clearHistory()
            lifecycleOwner.webViewClient.history.clear()
            lifecycleOwner.jsBridge?.eventApi?.eventPool?.clear()
            // OnMiniPageResume is fired only for pages with an appId, while OnPageResume below is
            // fired for all.
            if (!lifecycleOwner.appId.isNullOrEmpty()) {
                lifecycleOwner.jsBridge?.eventApi?.callEvent("OnMiniPageResume")
            }

            lifecycleOwner.jsBridge?.eventApi?.callEvent("OnPageResume")
            // 以转义后的 JS 字符串字面量传入地址
            lifecycleOwner.webView.evaluateJavascript("window.location.replace(${JsonPrimitive(url)})", null)
            callback?.let {
                sendResult(it)
            }
        } else {
            callback?.let {
                sendError(
                    it,
                    AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
                )
            }
        }
    }

    /**
     * 关闭当前页面，并返回 [param] 到上一个页面
     */
    fun close(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // An object is serialized to JSON text and any other value is taken with asString, so both
        // arrive as one string.
        val resultData = param?.get("resultData")?.let {
            if (it.isJsonObject) {
                it.toString()
            } else {
                it.asString
            }
        }
        // popPageNumber arrives as a string; "2" pops two pages, and a missing or non-numeric
        // value pops one.
        val popNum = param?.get("popPageNumber")?.asString?.toIntOrNull() ?: 1
        var resultIntent: Intent? = null
        // An empty or missing resultData produces no intent, so setResult is skipped further down.
        if (!resultData.isNullOrEmpty()) {
            resultIntent = Intent()
            resultIntent.putExtra("resultData", resultData)
        }

        val activity = when(lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> {
                // A card inside an ECWeexFragment closes that fragment's activity; otherwise the
                // card's own context is used if it is an activity.
                when(val outerLifecycleOwner = lifecycleOwner.outerLifecycleOwner) {
                    is ECWeexFragment -> {
                        outerLifecycleOwner.activity
                    }
                    else -> {
                        lifecycleOwner.context as? Activity
                    }
                }
            }
            else -> null
        }

        if (activity == null) {
            callback?.let {
                sendError(
                    it,
                    AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
                )
            }

        } else {
            val resultJsObject = JsonObject()
            if (!resultData.isNullOrEmpty()) {
                resultJsObject.addProperty("resultData", resultData)
            }
            when(activity) {
                is ECWebActivity -> {
                    // The web activity pops popNum fragments and hands them the result object,
                    // which is empty when no resultData was given.
                    activity.popFragment(popNum, resultJsObject, true)
                }
                else -> {
                    if (resultIntent != null)
                        // Called before finish so the opener's onActivityResult receives the
                        // resultData extra.
                        activity.setResult(Activity.RESULT_OK, resultIntent)

                    activity.finish()
                }
            }
            // Success is sent after the page has been asked to close.
            callback?.let {
                sendResult(it)
            }
        }
    }


    /**
     * 重新加载当前页面
     */
    fun reload(param: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // The callback succeeds as soon as the event is posted, whatever the observer later does
        // with it.
        eventLiveData.postValue(EVENT_PAGE_RELOAD to param)
        callback?.let { sendResult(it) }
    }

    fun showError(param: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        eventLiveData.postValue(EVENT_PAGE_SHOW_ERROR to param)
        callback?.let { sendResult(it) }
    }

    /**
     * 生成一个在请求码范围之内的随机数，可能会生成一个缓存池中已存在的相同key，这种情况下会继续生成直至找到一个不存在的key
     */
    private fun generateRandomKey(): Int {
        // The range is inclusive, giving 154 possible codes from 256 to 409.
        val key = (REQUEST_CODE_MIN..REQUEST_CODE_MAX).random()
        if (callbackPool.containsKey(key.toString())) {
            return generateRandomKey()
        }
        return key
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes not in the pool are ignored, so results of activities that open did not start pass
        // through untouched.
        if (callbackPool.containsKey(requestCode.toString())) {
            if (resultCode == Activity.RESULT_OK) {
                val bundle = data?.extras
                if (bundle != null && bundle.containsKey("resultData")) {
                    val resultDataString = bundle.getString("resultData").orEmpty()
                    // Text that is not valid JSON yields null and the callback is answered without
                    // data.
                    val resultJsonObj = try {
                        JsonParser.parseString(resultDataString)
                    } catch (e: Exception) {
                        null
                    }
                    val callback = callbackPool[requestCode.toString()]
                    if (resultJsonObj != null && resultJsonObj.isJsonObject) {
                        val jsonObj = resultJsonObj.asJsonObject
                        // A nested resultData string holding JSON is parsed in place, so
                        // {"resultData":"{\"a\":1}"} reaches the callback as
                        // {"resultData":{"a":1}}; text that does not parse stays a string.
                        if (jsonObj.has("resultData")) {
                            val resultData = jsonObj.get("resultData").asString
                            kotlin.runCatching {
                                JsonParser.parseString(resultData)
                            }.onSuccess {
                                jsonObj.add("resultData", it)
                            }.onFailure {
                                it.printStackTrace()
                            }
                        }

                        callback?.let { sendResult(it, jsonObj) }
                    } else {
                        callback?.let { sendResult(it) }
                    }
                } else {
                    val callback = callbackPool[requestCode.toString()]
                    callback?.let { sendResult(it) }
                }
            } else {
                // A cancelled or any other non-OK result still answers the callback, only without
                // data.
                callbackPool[requestCode.toString()]?.let { sendResult(it) }
            }
            // Removing the entry after answering means each request code answers once and becomes
            // free for generateRandomKey again.
            callbackPool.remove(requestCode.toString())
        }
    }

    companion object {
        /**
         * Bounds of the request codes handed out by generateRandomKey.
         */
        const val REQUEST_CODE_MIN = 256
        const val REQUEST_CODE_MAX = 409

        /**
         * Event codes posted through eventLiveData by reload and showError.
         */
        const val EVENT_PAGE_RELOAD = 1
        const val EVENT_PAGE_REPLACE = 2
        const val EVENT_PAGE_SHOW_ERROR = 3
    }

}
