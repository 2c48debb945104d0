/*
 * Bridges JavaScript messages from a Weex page to native API objects and sends their results back
 * to the page. postMessage URL-decodes each message, parses it into an ECJsRequest, optionally
 * passes it through a VisitCheckHelper, and doCall hands it to the API found in an ApiRegistry;
 * every reply reaches the page as the instance's global "onJSAPIResponse" event. The registry is
 * built on the first postMessage from the owner set by bindLifecycle, so bindLifecycle must run
 * before any message that should reach an API. The owner's lifecycle events are forwarded to the
 * "event" API until destroy removes the observer and clears the registry.
 */
package com.quaralia.ec.weex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.bridge.ValueProvider
import app.api.ApiRegistry
import app.core.bridge.api.wrapper.dispatch.ActionDispatcher
import lib.common.bridge.result.json.util.JsonEventBuilder
import app.provider.ServiceLocator
import app.bridge.registry.CallbackRegistry
import app.core.bridge.visit.VisitCheckHelper
import app.common.AppContext
import app.log.LogFormatter

import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletEventApi
import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.quaralia.ec.serviceprovider.IECApiServiceProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

import java.net.URLDecoder

import logging.core.LogManager

class ECWeexMessageModule : WXSDKEngine.DestroyableModule() {

    /**
     * LifecycleOwner是持有注入此Module的v实例的上下文,
     * 当个v实例绑定一个View时, 它就是View的上下文.
     */
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * 绑定小程序生命周期的Api.
     */
    var apiWrapperPackage: ApiRegistry? = null

    /**
     * 调用API前的访问校验
     */
    var visitCheckHelper: VisitCheckHelper? = null

    /**
     * 内嵌小程序ID, 用于日志标签后缀
     */
    var innerAppId: String? = null

    /**
     * Looked up once per module instance; when null, only the predefined API names are loaded.
     */
    private val apiServiceProvider: IECApiServiceProvider? =
        ServiceLocator.locate(IECApiServiceProvider::class.java)

    /**
     * Holds the owner the observer was added to, so destroy removes it from that owner even after
     * lifecycleOwner has been changed or cleared.
     */
    private var observedOwner: LifecycleOwner? = null

    private var lifecycleObserver: LifecycleEventObserver? = null

    /**
     * Builds the registry from a fixed set of API names plus any extra ones, then subscribes to
     * the owner's lifecycle so that page events reach the "event" API.
     */
    private fun bindWrapperPackage(owner: LifecycleOwner) {
        val wrapperPackage = ApiRegistry(owner)
        //预定义APIs
        val predefinedApis = hashSetOf(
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
        // Extra API names come only from owners that are ValueProviders; a name already in the set
        // is added only once because the set is a HashSet.
        if (owner is ValueProvider) {
            //加上扩展的Apis
            apiServiceProvider?.provideExtraApiConfigs(owner.value2, owner)
                ?.forEach { predefinedApis.add(it) }
        }
        wrapperPackage.loadServices(predefinedApis)
        apiWrapperPackage = wrapperPackage

        //监听页面的生命周期
        val event = wrapperPackage.getApi("event") as ECAppletEventApi?
        observedOwner = owner
        lifecycleObserver = LifecycleEventObserver { _, event1 ->
            when (event1) {
                Lifecycle.Event.ON_CREATE -> {
                    // ON_CREATE sends two events, "OnPageCreated" first and then "OnPageInit".
                    event?.callEvent("OnPageCreated")
                    event?.callEvent("OnPageInit")
                }
                Lifecycle.Event.ON_RESUME -> {
                    event?.callEvent("OnMiniPageResume")
                }
                Lifecycle.Event.ON_PAUSE -> {
                    event?.callEvent("OnPagePause")
                }
                Lifecycle.Event.ON_DESTROY -> {
                    event?.callEvent("OnPageDestroy")
                }
                else -> {
                }
            }
        }.also { owner.lifecycle.addObserver(it) }
    }

    /**
     * Does nothing once a registry exists; otherwise it builds one from lifecycleOwner, and
     * without an owner it only logs, so doCall will then report that the API is not bound.
     */
    private fun checkBinding() {
        apiWrapperPackage?.also {
            return
        }

        lifecycleOwner?.also {
            //在通过postMessage传递消息时尝试初始化
            bindWrapperPackage(it)
        } ?: run {
            LogManager.tag("EC_Weex").warn(LogFormatter.format("apiWrapperPackage not bound"))
        }
    }

    /**
     * Finds the API for request.apiName and invokes it; when no API matches, the error can only be
     * sent back if the request carries a port.
     */
    private fun doCall(request: ECJsRequest?, callback: JSCallback?) {
        val bridge = apiWrapperPackage?.findApi(request?.apiName)

        if (bridge == null) {
            //API没有找到, 回调错误信息
            if (request?.port.isNullOrEmpty()) {
                LogManager.tag("EC_WeexCallback")
                    .error(LogFormatter.format(AppContext.context().getString(R.string.ec_error_empty_port) + ": " + request))
            } else {
                val data = ActionDispatcher.buildResponse(
                    request!!.port!!,
                    JsonEventBuilder.buildError(
                        AppContext.context().getString(R.string.ec_error_api_not_bound) + " : " + request
                    ),
                    request.iframePort
                )

                LogManager.tag(withTagSuffix("EC_JsCallback")).debug(LogFormatter.format(data))
                mWXSDKInstance?.fireGlobalEventCallback(
                    "onJSAPIResponse", data
                )
            }
            return
        }

        LogManager.tag(withTagSuffix("EC_Js")).info(LogFormatter.format("${bridge.javaClass.simpleName} invoking"))

        val callbackMap = HashMap<String, (JsonObject?) -> Unit>()

        // Each entry of extraCallbackPorts becomes a named callback that replies on its own port
        // instead of the request's main port.
        request?.extraCallbackPorts?.forEach { eName ->
            callbackMap[eName.key] = { response ->
                val port = eName.value
                val data = ActionDispatcher.buildResponse(port, response, request.iframePort)

                LogManager.tag(withTagSuffix("EC_JsCallback")).debug(LogFormatter.format(data))
                mWXSDKInstance?.fireGlobalEventCallback(
                    "onJSAPIResponse", data
                )
            }
        }

        // detect long term port
        val action: (JsonObject?) -> Unit = out@{ response ->
            val hasResultObject = response?.get("result")?.isJsonObject == true
            // A reply such as {"result":{"ecLongTermPort":"p7"}} is sent to port "p7", with that
            // key removed first so the page receives {"result":{}}; any other reply goes to
            // request.port.
            val ecLongTermPort = if (hasResultObject) {
                response?.get("result")?.asJsonObject?.get("ecLongTermPort")?.asString
            } else {
                null
            }
            if (ecLongTermPort.isNullOrEmpty()) {
                if (request?.port.isNullOrEmpty()) {
                    LogManager.tag("EC_Callback")
                        .error(LogFormatter.format(AppContext.context().getString(R.string.ec_error_empty_port) + ": " + request))
                    return@out
                }
                val data = ActionDispatcher.buildResponse(request!!.port!!, response, request.iframePort)

                LogManager.tag(withTagSuffix("EC_JsCallback")).debug(LogFormatter.format(data))
                mWXSDKInstance?.fireGlobalEventCallback(
                    "onJSAPIResponse", data
                )
            } else {
                //改成长期监听
                response?.get("result")?.asJsonObject?.remove("ecLongTermPort")
                // ecLongTermPort is known to be non-empty here, so the reply is routed to it
                // rather than to request.port.
                val data = ActionDispatcher.buildResponse(ecLongTermPort, response, request?.iframePort)

                LogManager.tag(withTagSuffix("EC_JsCallback")).debug(LogFormatter.format(data))
                mWXSDKInstance?.fireGlobalEventCallback(
                    "onJSAPIResponse", data
                )
            }
        }

        // The API receives the main callback together with the named callbacks and decides which
        // to call and how often.
        bridge.invoke(request?.port, request?.methodName, request?.params, action, callbackMap)
    }

    /**
     * For example, "EC_Js" becomes "EC_Js_weex", or "EC_Js_weex_abc" when innerAppId is "abc".
     */
    internal fun withTagSuffix(string: String): String {
        return if (innerAppId.isNullOrEmpty()) {
            "${string}_weex"
        } else {
            "${string}_weex_$innerAppId"
        }
    }

    /**
     * Only records the owner; the registry is built on the next postMessage, and a registry that
     * already exists is not rebuilt for a new owner.
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner

        // A VisitCheckHelper is created only once, from the first non-null owner.
        if (visitCheckHelper == null && lifecycleOwner != null) {
            visitCheckHelper = VisitCheckHelper(lifecycleOwner)
        }

        // innerAppId is taken only from ECWeexCardView owners, so other owners leave it as it was.
        when (lifecycleOwner) {
            is ECWeexCardView -> {
                this.innerAppId = lifecycleOwner.value2
            }
        }
    }

    override fun destroy() {
        // Removes any callback stored by "registerNotification", which used the same hashCode as
        // its key.
        CallbackRegistry.callbacks().remove(hashCode())

        visitCheckHelper = null
        mWXSDKInstance = null
        lifecycleOwner = null
        // The observer is removed before observedOwner is cleared, because the owner is needed to
        // unregister it.
        lifecycleObserver?.let { observedOwner?.lifecycle?.removeObserver(it) }
        lifecycleObserver = null
        observedOwner = null
        //销毁API
        apiWrapperPackage?.clear()
        apiWrapperPackage = null
    }

    @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING")
    @JSMethod(uiThread = true)
    fun postMessage(message: String, callback: JSCallback?) {
        var m = message
        checkBinding()
        try {
            // If decoding fails, the raw message is parsed as it is.
            m = URLDecoder.decode(m, "utf-8")
        } catch (e: Exception) {
        }

        LogManager.tag(withTagSuffix("EC_JsRequest")).debug(LogFormatter.format(m))

        val request = ActionDispatcher.parseRequest(m)
        LogManager.tag(withTagSuffix("EC_JsRequest")).verbose(LogFormatter.format(request))
        // Stores the page callback under this module's hashCode and sends no reply; the entry
        // stays until destroy.
        if (request !== null && request.apiName.toString() == "card" && request.methodName.toString() == "registerNotification") {
            CallbackRegistry.callbacks().put(this.hashCode(), callback)
            return
        }

        if (request !== null && request.apiName.toString() == "card" && request.methodName == "sendNotification") {
            // Sends the request's params straight back to its own port, using an empty port when
            // none was given.
            val data = ActionDispatcher.buildResponse(request.port ?: "", request.params, request.iframePort)
            mWXSDKInstance?.fireGlobalEventCallback(
                "onJSAPIResponse", data
            )
        } else {
            val visitCheckHelper = visitCheckHelper
            if (visitCheckHelper == null) {
                doCall(request, callback)
            } else {
                // If the check passes, the request runs through doCall; if it fails, the JSON
                // string it returns is parsed into a map and sent to the page as the response.
                visitCheckHelper.check(
                    apiWrapperPackage, request, { doCall(request, callback) }, { s ->
                        val data1 = Gson().fromJson(s, HashMap::class.java)
                        mWXSDKInstance?.fireGlobalEventCallback(
                            "onJSAPIResponse", data1 as Map<String, Any>?
                        )
                    })
            }
        }
    }
}
