/*
 * Serves bridge calls from applet pages, covering capability checks, cache clearing, the
 * clipboard, the GPS indicator, location updates, and checking for or launching other apps. Each
 * method reads its arguments from the incoming JsonObject. Most methods report the outcome through
 * the optional callback with callJsCallbackSuccess or callJsCallbackFail, while the location
 * methods hand the callback to ThirdLibDelegatorHolder.locationDelegator. Methods that need page
 * state branch on whether the LifecycleOwner is an ECWebFragment or an ECWeexCardView. Cache
 * clearing and location state changes are also posted to eventLiveData as pairs of an event id and
 * a payload, so observers can react apart from the JS callback.
 */
package com.quaralia.ec.api

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.serviceprovider.IECVisitServiceProvider
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.bridge.SlideFragmentChecker
import app.jsbridge.BridgeApi
import app.base.bridge.api.js.callback.callJsCallbackFail
import app.base.bridge.api.js.callback.callJsCallbackSuccess
import app.ec.delegate.ServiceState
import app.ec.delegate.ThirdLibDelegatorHolder
import app.provider.ServiceLocator
import app.applet.GpsStrength
import app.common.AppContext.context
import app.common.file.FileDeleteUtil
import app.common.util.ActivityUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

open class ECAppletRuntimeApi : BridgeApi {

    /**
     * Pairs an EVENT_* id from the companion object with a payload, which is always an empty
     * JsonObject here; postValue is used because writes can come from coroutine or observer code.
     */
    val eventLiveData = SingleLiveData<Pair<Int, JsonObject>>()

    /**
     * Resolved once, when the instance is built; if it is null, canIUse compares every list
     * against an empty visit type.
     */
    val visitTypeServiceProvider: IECVisitServiceProvider? =
        ServiceLocator.get(IECVisitServiceProvider::class.java)

    /**
     * 判断接口是否支持某个 JSAPI
     */
    open fun canIUse(caller: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A missing apis key, or one that is not a JSON array, gives null here and ends in the
        // "empty apis" failure below.
        val apis = (data?.get("apis") as JsonElement?)?.takeIf { it.isJsonArray }?.asJsonArray
        val visitType = visitTypeServiceProvider?.provideCurrentVisitType(caller).orEmpty()
        val resData = JsonObject()
        if (apis == null || apis.size() == 0) {
            callback?.let { callJsCallbackFail(it, "empty apis") }
            return
        }
        apis.forEach {
            // toString keeps the JSON quotes, so the element x.y.z becomes "x.y.z" with quotes and
            // splits into three parts; the key is y, and the method is z once its trailing quote
            // is stripped. Entries with any other part count are skipped and left out of the
            // result.
            val apiArray = it.toString().split(".")
            if (apiArray.size != 3) return@forEach
            val key = apiArray[1]
            val method = apiArray[2].replace("\"", "")
            // 根据不同的调用方类型获取不同的 ApiRegistry
            val apiRegistry = when (caller) {
                is ECWebFragment -> caller.nativeApiManager
                is ECWeexCardView -> caller.messageCenter?.apiWrapperPackage
                else -> null
            }
            // Callers that are neither page type get a null registry, so every well-formed entry
            // reports -1.
            val nativeApi = apiRegistry?.findApi(key)
            val api = nativeApi?.provideMethodNames()
            if (nativeApi == null || api?.contains(method) != true) {
                // Result keys are the entry text without quotes, such as x.y.z, with -1 for
                // unavailable and 1 for available.
                resData.addProperty(it.toString().replace("\"", ""), -1)
            } else {
                // 接口黑名单
                val blackList = nativeApi.provideBlackListByMethodName(method)
                // The blacklist is checked first, so a visit type on it is denied even if the
                // whitelist also lists it.
                if (blackList.contains(visitType)) {
                    resData.addProperty(it.toString().replace("\"", ""), -1)
                } else {
                    // 接口白名单
                    val whiteList = nativeApi.provideWhiteListByMethodName(method)
                    // An empty whitelist means no restriction; with a whitelist of [A] and visit
                    // type B, the entry reports -1.
                    if (whiteList.isNotEmpty() && !whiteList.contains(visitType)) {
                        resData.addProperty(it.toString().replace("\"", ""), -1)
                    } else {
                        resData.addProperty(it.toString().replace("\"", ""), 1)
                    }
                }
            }
        }
        // Success is reported even if every entry was skipped and resData is empty.
        callback?.let { callJsCallbackSuccess(it, resData) }
    }

    /**
     * 清理小程序缓存
     */
    open fun clearCache(caller: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // The coroutine is bound to the caller's lifecycle, so destroying the owner cancels an
        // unfinished clear.
        caller.lifecycleScope.launch {
            flow {
                // Deletes the entire app cache directory, not only applet files.
                val dir = File(context().cacheDir.absolutePath)
                FileDeleteUtil.delete(dir)
                // 删除webView缓存的数据库
                context().deleteDatabase("webview.db")
                context().deleteDatabase("webviewCache.db")
                // This single emission only marks completion for collect; its value is never read.
                emit(0)
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    // The catch sits downstream of flowOn, so exceptions from the IO work arrive
                    // here; the failure callback then runs, and no clear-cache event is posted.
                    callback?.let { it1 -> callJsCallbackFail(it1, it.toString()) }
                }
                .collect {
                    // Runs only after all deletions have succeeded, reporting success before
                    // posting EVENT_CLEAR_CACHE.
                    callback?.let { callJsCallbackSuccess(it) }
                    eventLiveData.postValue(EVENT_CLEAR_CACHE to JsonObject())
                }
        }
    }

    /**
     * 复制到剪贴板
     */
    open fun clipboard(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A missing text key passes null on to copyToClipboard, and success is reported
        // regardless.
        val text = (data?.get("text") as JsonElement?)?.asString
        ActivityUtils.copyToClipboard(context(), text)
        callback?.let { callJsCallbackSuccess(it) }
    }

    /**
     * 关闭 GPS 信号量的接口
     */
    open fun closeGPSSignals(caller: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // The GPS indicator only exists on slide web fragments; every other caller gets the
        // not-supported failure.
        if (caller is ECWebFragment && SlideFragmentChecker.isSlideFragment(caller)) {
            val config = caller.viewModel.configLiveData().value
            // A null config, or any style other than "open", gives the permission failure.
            if (config?.window?.navigationBarGPSStyle == "open") {
                // Closing sets OFF, the same state updateGPSSignals uses for out-of-range
                // strengths.
                caller.remindDelegator.updateGpsStrength(GpsStrength.OFF)
                callback?.let { callJsCallbackSuccess(it) }
            } else {
                callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_permission_not_granted)) }
            }
        } else {
            callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_not_supported_for_current_page)) }
        }
    }

    /**
     * 获取定位信息的接口
     */
    open fun getGeolocation(caller: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // The delegator owns the callback on success; runCatching only turns exceptions thrown
        // synchronously by locate into a failure.
        kotlin.runCatching {
            ThirdLibDelegatorHolder.locationDelegator?.let {
                it.locate(caller, data, callback)
            } ?: run {
                callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_bind_delegator)) }
            }
        }.onFailure {
            it.printStackTrace()
            callback?.let { it1 -> callJsCallbackFail(it1, it.toString()) }
        }
    }

    /**
     * 检查应用是否存在的接口
     */
    open fun isApplicationExist(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val packageName = data?.get("packageName")?.asString
        val result = JsonObject()
        try {
            // With flags 0, an uninstalled package throws NameNotFoundException; other exceptions
            // are not caught here.
            val app = context().packageManager.getApplicationInfo(packageName, 0)
            //没有异常，表示app已安装
            result.addProperty("isExist", if (app != null) 1 else 0)
        } catch (e: PackageManager.NameNotFoundException) {
            //若发生异常，则app为未安装状态
            result.addProperty("isExist", 0)

        }
        // The callback always reports success, so callers must read isExist (1 or 0) for the
        // answer.
        callback?.let { callJsCallbackSuccess(it, result) }
    }

    /**
     * 将用户带到该应用的起始页，并且可以携带数据到启动页面
     */
    open fun launchApp(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val packageName = data?.get("packageName")?.asString
        val className = data?.get("className")?.asString
        val actionName = data?.get("actionName")?.asString
        val scheme = data?.get("scheme")?.asString
        val schemeData = data?.get("data")?.asString
        kotlin.runCatching {
            var intent: Intent? = null
            // The first non-empty source wins, checked in the order packageName, actionName,
            // scheme; if all are empty the intent stays null and the call fails with "request
            // parameter error".
            when {
                packageName.isNullOrEmpty().not() -> {
                    // className may be null; a null intent returned here also ends in the
                    // parameter error.
                    intent = ActivityUtils.getLaunchIntent(context(), packageName, className)
                }
                actionName.isNullOrEmpty().not() -> {
                    intent = Intent(actionName)
                }
                scheme.isNullOrEmpty().not() -> {
                    var schemeGo: String
                    if (scheme!!.endsWith("://")) {
                        schemeGo = if (schemeData.isNullOrEmpty()) {
                            scheme
                        } else {
                            "$scheme?$schemeData"
                        }
                    } else {
                        schemeGo = if (schemeData.isNullOrEmpty() || scheme.contains("?")) {
                            scheme
                        } else if (scheme.contains("://")) {
                            "$scheme?$schemeData"
                        } else {
                            "$scheme://?$schemeData"
                        }
                    }
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeGo))
                }
            }
            intent?.let {
                // The data is also attached as the "data" extra for every intent kind, including
                // package launches.
                if (schemeData.isNullOrEmpty().not()) {
                    it.putExtra("data", schemeData)
                }
                // NEW_TASK is needed because the activity is started from the application context,
                // not an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no activity matches, the exception is caught by runCatching and reported as a
                // failure.
                context().startActivity(it)
                callback?.let { callJsCallbackSuccess(it) }
            } ?: run {
                callback?.let { callJsCallbackFail(it, "request parameter error") }
            }
        }.onFailure {
            it.printStackTrace()
            // A null exception message becomes an empty failure string.
            callback?.let { it1 -> callJsCallbackFail(it1, it.message.orEmpty()) }
        }
    }

    /**
     * 跳转系统设置页
     */
    open fun openSetting(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Not wrapped in runCatching, so a startActivity exception propagates to the bridge's
        // caller.
        val intent = Intent(Settings.ACTION_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context().startActivity(intent)
        callback?.let { callJsCallbackSuccess(it) }
    }

    /**
     * 调用使用其他应用打开网址
     */
    open fun openUrl(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        kotlin.runCatching {
            // Any exception, such as no activity for the URL, is turned into a failure callback
            // with the message.
            val url = data?.get("url")?.asString
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  // 设置新的任务栈
            context().startActivity(intent)
            callback?.let { callJsCallbackSuccess(it) }
        }.onFailure {
            it.printStackTrace()
            callback?.let { it1 -> callJsCallbackFail(it1, it.message.orEmpty()) }
        }
    }


    /**
     * 开始监听定位的接口
     */
    open fun startLocationUpdate(caller: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A second start while the state is STARTING is rejected at once with the location-in-use
        // message.
        if (ThirdLibDelegatorHolder.locationDelegator?.stateLiveData?.value == ServiceState.STARTING) {
            callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_location_using)) }
            return
        }
        kotlin.runCatching {
            ThirdLibDelegatorHolder.locationDelegator?.let {
                it.startLocating(caller, data, callback)
            } ?: run {
                callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_bind_delegator)) }
            }
            // Removing this owner's earlier observers keeps at most one per caller, so repeated
            // starts do not post duplicate events; with no delegator, nothing is observed.
            ThirdLibDelegatorHolder.locationDelegator?.stateLiveData?.apply {
                removeObservers(caller)
                // Each change to STARTING or STOPPING is forwarded to eventLiveData; other states
                // are ignored. Per LiveData rules, the current value is also delivered when the
                // owner becomes active.
                observe(caller) {
                    when (it) {
                        ServiceState.STARTING -> {
                            eventLiveData.postValue(EVENT_START_LOCATION to JsonObject())
                        }
                        ServiceState.STOPPING -> {
                            eventLiveData.postValue(EVENT_STOP_LOCATION to JsonObject())
                        }
                        else -> {}
                    }
                }
            }
        }.onFailure {
            it.printStackTrace()
            callback?.let { it1 -> callJsCallbackFail(it1, it.toString()) }
        }
    }

    /**
     * 关闭监听定位的接口
     */
    open fun stopLocationUpdate(caller: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Stopping does not touch observers; the STOPPING change is reported by the observer that
        // startLocationUpdate registered.
        kotlin.runCatching {
            ThirdLibDelegatorHolder.locationDelegator?.let {
                it.stopLocating(caller, data, callback)
            } ?: run {
                callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_bind_delegator)) }
            }
        }.onFailure {
            it.printStackTrace()
            callback?.let { it1 -> callJsCallbackFail(it1, it.toString()) }
        }
    }

    /**
     * 更新 GPS 信号量的接口
     */
    open fun updateGPSSignals(caller: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // This uses the same slide-fragment and "open" style checks as closeGPSSignals.
        if (caller is ECWebFragment && SlideFragmentChecker.isSlideFragment(caller)) {
            val config = caller.viewModel.configLiveData().value
            if (config?.window?.navigationBarGPSStyle == "open") {
                val gpsStrength: GpsStrength
                // A missing strength fails and returns from the whole method, because the return
                // inside the inline run is non-local.
                val strength = data?.get("strength")?.asInt ?: run {
                    callback?.let { callJsCallbackFail(it, "request parameter error") }
                    return
                }
                // 0, 1 and 2 map to no signal, weak and strong; any other integer, such as 5 or
                // -1, turns the indicator OFF.
                when (strength) {
                    0 -> {
                        // 无信号
                        gpsStrength = GpsStrength.NO_SIGNAL
                    }
                    1 -> {
                        // 弱信号
                        gpsStrength = GpsStrength.WEAK
                    }
                    2 -> {
                        // 强信号
                        gpsStrength = GpsStrength.STRONG
                    }
                    else -> {
                        // 关闭信号
                        gpsStrength = GpsStrength.OFF
                    }
                }
                caller.remindDelegator.updateGpsStrength(gpsStrength)
                callback?.let { callJsCallbackSuccess(it) }
            } else {
                callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_permission_not_granted)) }
            }
        } else {
            callback?.let { callJsCallbackFail(it, context().getString(R.string.ec_error_not_supported_for_current_page)) }
        }
    }


    /**
     * These ids are the first element of each eventLiveData pair.
     */
    companion object {
        // 清除缓存的事件
        const val EVENT_CLEAR_CACHE = 1
        // 获取定位信息的事件
        const val EVENT_START_LOCATION = 2
        // 关闭获取定位信息的事件
        const val EVENT_STOP_LOCATION = 3
    }
}
