/*
 * Routes applet JS bridge calls into native event handling through three mechanisms. The first is
 * long-term events: `eventPool` holds each key's port and callback. `pendingEventPool` remembers
 * four lifecycle events fired before anyone registered for them, and `registerEvent` replays them.
 * The second is pub/sub channels in the shared `ChannelRegistry.registry`, keyed first by event
 * key and then by owner id; `on`/`once` add listeners and `emit` delivers to them. The third is
 * page lifecycle codes posted to `eventLiveData`, while `config` maps declared API class names
 * into a wrapper package and hands them to the owning view.
 */
package com.quaralia.ec.api

import androidx.lifecycle.LifecycleOwner
import app.bridge.ValueProvider
import app.jsbridge.BridgeApi
import app.bridge.registry.ChannelRegistry
import framework.base.applet.bridge.api.callback.JsCallbacks
import platform.core.applet.data.perf.PerfStatsStore as PageLifecycle
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject

class ECAppletEventApi : BridgeApi {

    /**
     * The first element is the port (or event name) that `callEvent` returns as ecLongTermPort,
     * and the second is the callback. Each key holds one entry, so registering again replaces the
     * earlier one.
     */
    val eventPool = HashMap<String, Pair<String, ((JsonObject) -> Unit)?>>() // String->longTermId

    val eventLiveData = SingleLiveData<Int>()
    /**
     * Only "OnPageStart", "OnPageInit", "OnPageCreated" and "OnMiniPageResume" are ever added
     * here. Being a set, a repeated early call is remembered once.
     */
    private val pendingEventPool = HashSet<String>()

    public companion object {
        const val DOM_CONTENT_LOADED = 1//页面准备好渲染
        const val DOM_CONTENT_UNLOADED = 2//页面销毁 重新加载
        const val TABBAR_VIEW_LOADED = 3//Tabbar初始化完成
    }

    fun isRegisterEvent(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = params!!["key"].asString
        // `registerEvent` never stores a null callback, so a present key means a callback is set.
        val isRegister = if (eventPool[key] != null) 1 else 0
        if (callback != null) {
            val ret = JsonObject().apply {
                addProperty("isRegister", isRegister)
            }
            JsCallbacks.onResult(callback, ret)
        }
    }

    fun unRegisterEvent(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = params!!["key"].asString
        eventPool.remove(key)
        if (callback != null) {
            JsCallbacks.onSuccess(callback)
        }
    }

    fun registerEvent(owner: LifecycleOwner, eventName: String?, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val port = params?.get("port")?.asString
        // A port wins over the event name. If both are null, `eventName!!` throws.
        val longTermPostId = port ?: eventName!!
        val key = params!!["key"].asString
        // The key is read before this return, so missing params still throw even when there is no
        // callback.
        if (callback == null) return
        eventPool[key] = longTermPostId to callback
        // Replays an event that fired early. "OnMiniPageResume" fires only if the owner supplies a
        // non-empty value. In every case the pending mark is cleared, so a skipped resume is not
        // retried.
        if (pendingEventPool.contains(key)) {
            if (key == "OnMiniPageResume") {
                if (owner is ValueProvider) {
                    val appId = owner.value
                    if (!appId.isNullOrEmpty()) {
                        callEvent(key)
                    }
                }
            } else {
                callEvent(key)
            }
            pendingEventPool.remove(key)
        }
    }

    /**
     * 调用event
     * @param eventName 事件名
     */
    fun callEvent(eventName: String?, param: JsonObject? = null): Boolean {
        if (eventName.isNullOrEmpty()) return false
        // Unregistered lifecycle names are queued and still return true. Any other unknown name
        // returns false.
        if (eventPool[eventName] == null) {
            when (eventName) {
                "OnPageStart",
                "OnPageInit",
                "OnPageCreated",
                "OnMiniPageResume" -> {
                    pendingEventPool.add(eventName)
                    return true
                }
                else -> return false
            }
        }
        val data = param ?: JsonObject()
        // A passed param is modified in place. For example, after registering with port "p1",
        // `callEvent(key)` delivers {"ecLongTermPort":"p1"}.
        data.addProperty("ecLongTermPort", eventPool[eventName]?.first)
        eventPool[eventName]?.second?.let {
            JsCallbacks.onResult(it, data)
        }
        return true
    }

    fun emit(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = params!!["key"].asString
        val data = params["data"]
        val channelMap = ChannelRegistry.registry[key]
        channelMap?.entries?.iterator()?.let { iterator ->
            while (iterator.hasNext()) {
                val (_, u) = iterator.next()
                // Non-object data, such as a string or array, is delivered as null.
                u.second?.let { JsCallbacks.onResult(it, data?.takeIf { data.isJsonObject }) }

                // A listener added by `once` has first == true and receives exactly one emit.
                if (u.first) {
                    // once-listeners are dropped through the iterator to keep the iteration valid
                    iterator.remove()
                }
            }
        }
    }

    fun off(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = params!!["key"].asString
        // Owners without a value share the id "h5". Each id holds one listener per key, so `on`
        // and `once` for the same owner replace each other.
        val longTermPostId = if (owner is ValueProvider) {
            owner.value ?: "h5"
        } else {
            "h5"
        }
        // Removes only this owner's listener. An emptied inner map stays in the registry.
        val channelMap = ChannelRegistry.registry[key] ?: return
        channelMap.remove(longTermPostId)
    }

    fun on(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = params!!["key"].asString
        val longTermPostId = if (owner is ValueProvider) {
            owner.value ?: "h5"
        } else {
            "h5"
        }
        var channelLock = ChannelRegistry.registry[key]
        if (channelLock == null) {
            ChannelRegistry.registry[key] = HashMap()
        }
        channelLock = ChannelRegistry.registry[key]!!
        channelLock[longTermPostId] = (false to callback)
    }

    fun once(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = params!!["key"].asString
        val longTermPostId = if (owner is ValueProvider) {
            owner.value ?: "h5"
        } else {
            "h5"
        }
        var channelLock = ChannelRegistry.registry[key]
        if (channelLock == null) {
            ChannelRegistry.registry[key] = HashMap()
        }
        channelLock = ChannelRegistry.registry[key]!!
        channelLock[longTermPostId] = (true to callback)
    }

    fun dispatchEventToNative(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Unknown keys post nothing, but the callback below still reports success.
        when (params?.get("key")?.asString) {
            "DOMContentLoaded" -> {
                if (owner is ValueProvider) {
                    val appId = owner.value
                    if (!appId.isNullOrEmpty()) {
                        // The loaded time is recorded only when the owner supplies a non-empty id.
                        // The live-data event is posted regardless.
                        PageLifecycle.getInstance().recordLoadedTime(appId, System.currentTimeMillis())
                    }
                }
                eventLiveData.postValue(DOM_CONTENT_LOADED)
            }
            "DOMContentUnLoaded" -> {
                eventLiveData.postValue(DOM_CONTENT_UNLOADED)
            }
            "EC_LONGEVENT_OnTabBarViewDidLoaded_KEY" -> {
                eventLiveData.postValue(TABBAR_VIEW_LOADED)
            }
        }

        if (callback != null) JsCallbacks.onSuccess(callback)
    }

    fun config(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val appId = if (owner is ValueProvider) {
            owner.value
        } else null
        val apis = params?.get("jsApiList")?.asJsonArray
        val failedApis = StringBuilder()
        val successApis = HashMap<String, String>()
        // An absent or empty list succeeds without registering anything.
        if (apis == null || apis.size() == 0) {
            if (callback != null) JsCallbacks.onSuccess(callback)
            return
        }
        apis.forEach {
            if (it !is JsonObject) {
                // Each entry is expected to be an object mapping API names to class names. Other
                // entries are logged here, separated by \r.
                failedApis.append("$it invalid for applet $appId\r")
                return@forEach
            }

            it.keySet().forEach { key ->
                val obj = it[key].asString
                // This return leaves only the inner lambda, so just this key is skipped.
                if (obj.isNullOrEmpty()) return@forEach
                var className = obj
                // Normalises to the wrapper package, e.g. "Foo" ->
                // "com.quaralia.ec.api.wrapper.FooWrapper" and "a.b.BarWrapper" ->
                // "com.quaralia.ec.api.wrapper.BarWrapper".
                if (!(className.startsWith("com.quaralia.ec.api.wrapper.") && className.endsWith("Wrapper"))) {
                    className = className.substringAfterLast(".").let { simpleName ->
                        if (simpleName.endsWith("Wrapper")) {
                            "com.quaralia.ec.api.wrapper.$simpleName"
                        } else {
                            "com.quaralia.ec.api.wrapper.$simpleName" + "Wrapper"
                        }
                    }
                }

                successApis[key] = className
            }
        }

        // Only these two owner types register APIs. For any other owner the mapped names are
        // dropped, and the callback can still report success.
        when(owner){
            is ECWebFragment -> {
                owner.nativeApiManager?.registerApis(successApis)
            }
            is ECWeexCardView -> {
                owner.messageCenter?.apiWrapperPackage?.registerApis(successApis)
            }
        }

        // Failure is reported if any entry was invalid, even though the valid entries were already
        // registered above.
        if (failedApis.isEmpty()) {
            if (callback != null) JsCallbacks.onSuccess(callback)
        } else {
            if (callback != null) JsCallbacks.onFail(callback, failedApis.toString())
        }
    }
}
