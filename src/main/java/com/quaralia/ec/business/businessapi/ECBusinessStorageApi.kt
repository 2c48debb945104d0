/*
 * Serves storage requests from a script bridge, checking a JsonObject of params and answering
 * through a callback with success or error. Reads in getItem either gather shared values stored
 * under "ejs_"-prefixed preference keys or pick top-level keys from the current applet's database,
 * which is found by the lifecycle owner's session key. A "_shared" value of "1" forces the shared
 * path. The getPlatform* methods write "_shared" into the caller's params and then hand off to
 * getItem, so they change the object they are given. Writes, removals and share-item reads launch
 * task objects in the owner's lifecycleScope, which cancels them if the owner is destroyed before
 * they finish.
 */
package com.quaralia.ec.business.businessapi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject

import app.bridge.ValueProvider
import app.base.bridge.api.js.callback.error
import app.base.bridge.api.js.callback.success
import app.db.ECDbRepository
import app.common.AppContext
import app.common.PreferenceStore
import app.provider.ServiceLocator

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

open class ECBusinessStorageApi : ECAppletStorageApi() {
    // 获取业务Rest base url
    fun getBusinessRestUrl(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // With no provider registered the url is null, and Gson then stores the property as JSON
        // null; success is still reported.
        val url = ServiceLocator.findService(ICommonInfoProvider::class.java)?.getBusinessRestUrl()
        JsonObject().apply {
            addProperty("business-rest-url", url)
            callback?.success(this)
        }
    }

    override fun getItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // The request must look like {"key":["a","b"]}; a missing key, or a key that is not an
        // array, fails at once with the localized params error.
        val key = params?.get("key")
        if (params == null || key == null || !key.isJsonArray) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        // 是否跨小程序获取小程序公共内容
        val shared = params["_shared"]?.asString.equals("1")

        // The shared flag above reads false when "_shared" is absent, because null.equals("1") is
        // false; any value other than "1" also selects the per-session path.
        val keys = key.asJsonArray
        // Each branch of the flow emits exactly once, so the callback fires once, with either
        // success or error. An exception inside the builder, such as asString on a non-primitive
        // key, reaches catch instead of crashing.
        lifecycleOwner.lifecycleScope.launch {
            flow {
                // 从获取跨小程序公用内容
                if (shared) {
                    // 公共内容为key为"ejs_" + xxx的数据
                    val result = JsonObject()
                    // Example: keys ["a","b"] with only "ejs_a" = "x" stored gives {"a":"x"},
                    // because empty preference values are treated as absent and left out.
                    keys.forEach {
                        val value = PreferenceStore.get("ejs_" + it.asString)
                        if (value.isNotEmpty()) {
                            result.addProperty(it.asString, value)
                        }
                    }
                    emit(result)
                    // Ends the builder so the session-based path below does not emit a second
                    // result.
                    return@flow

                }

                // 普通小程序内容从当前小程序的存储中获取
                // 取当前lifecycleOwner关联的sessionKey
                val sessionKey = (lifecycleOwner as? ValueProvider)?.getSessionKey()
                // sessionKey为null或空时，从ejs_xxx中读取数据
                if (sessionKey.isNullOrEmpty()) {
                    // A missing or empty session key falls back to the same shared lookup, so an
                    // unbound owner never reads the database.
                    val result = JsonObject()
                    keys.forEach {
                        val value = PreferenceStore.get("ejs_" + it.asString)
                        if (value.isNotEmpty()) {
                            result.addProperty(it.asString, value)
                        }
                    }
                    emit(result)
                    return@flow
                }
                // 读取当前小程序的数据
                val data = ECDbRepository.of(sessionKey).queryJson()
                // The whole stored JSON for the session is read, and only the requested top-level
                // keys are copied out.
                val result = JsonObject()
                // 重新构建结构，仅以key为1级目录
                if (data.isJsonObject) {
                    keys.forEach { selectKey ->
                        val value = data.asJsonObject[selectKey.asString]
                        // Objects and arrays are copied as they are, and null or JsonNull values
                        // are skipped. Primitives become strings through asString, so 3 becomes
                        // "3" and true becomes "true".
                        when {
                            value is JsonObject -> result.add(selectKey.asString, value)
                            value is JsonArray -> result.add(selectKey.asString, value)
                            value == null || value is JsonNull -> {}
                            else -> result.addProperty(selectKey.asString, value.asString)
                        }
                    }
                }
                // If the stored data is not a JSON object, an empty {} is emitted rather than an
                // error.
                emit(result)
            }.catch {
                // The error text is the throwable's toString(), so it includes the exception class
                // name.
                callback?.error(it.toString())
            }.collect {
                callback?.success(it)
            }
        }
    }

    /**
     * 获取平台参数
     * 未关联小程序时按共享数据读取
     */
    fun getPlatformParam(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?, callback: ((JsonObject) -> Unit)?
    ) {
        val keyElem = params?.get("key")
        if (params == null || keyElem == null || !keyElem.isJsonArray) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        val keys = keyElem.asJsonArray
        val sessionKey = (lifecycleOwner as? ValueProvider)?.getSessionKey()
        // With no session, the caller's params are marked shared and passed to getItem, which
        // checks "key" again.
        if (sessionKey.isNullOrEmpty()) {
            params.addProperty("_shared", "1")
            getItem(lifecycleOwner, params, callback)
        } else {
            lifecycleOwner.lifecycleScope.launch {
                // Unlike getItem, this path adds every requested key even when its value is empty.
                PlatformParamFlow(keys, sessionKey)
                    .catch {
                        callback?.error(it.toString())
                    }.collect {
                        callback?.success(it)
                    }
            }
        }
    }

    /**
     * 获取小程序的平台独立数据
     */
    fun getPlatformPrivateParam(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?, callback: ((JsonObject) -> Unit)?
    ) {
        val sessionKey = (lifecycleOwner as? ValueProvider)?.getSessionKey()
        if (sessionKey.isNullOrEmpty()) {
            // Private data needs a bound applet, so an unbound owner is rejected before getItem is
            // reached.
            callback?.error(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_applet))
        } else {
            // Setting "0" sends getItem down the session path. When params is null, nothing is set
            // and getItem reports the params error.
            params?.addProperty("_shared", "0")
            getItem(lifecycleOwner, params, callback)
        }
    }

    /**
     * 获取小程序的跨平台共享数据
     */
    open fun getPlatformShareParam(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?, callback: ((JsonObject) -> Unit)?
    ) {
        // Any "_shared" value the caller sent is replaced with "1".
        params?.addProperty("_shared", "1")
        getItem(lifecycleOwner, params, callback)
    }

    /**
     * 获取小程序的跨平台共享数据
     */
    open fun getShareItem(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?, callback: ((JsonObject) -> Unit)?
    ) {
        val key = params?.get("key")
        if (params == null || key == null || !key.isJsonArray) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            // The trailing () calls the task instance's invoke operator inside the launched
            // coroutine.
            GetShareItemTask(params, callback)()
        }
    }

    override fun removeItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val key = params?.get("key")
        if (params == null || key == null || !key.isJsonArray) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        // 是否跨小程序获取小程序公共内容
        val shared = params["_shared"]?.asString.equals("1")

        val keys = key.asJsonArray
        lifecycleOwner.lifecycleScope.launch {
            RemoveItemTask(lifecycleOwner, shared, keys, callback)()
        }
    }

    fun removeShareItem(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val key = params?.get("key")
        if (params == null || key == null || !key.isJsonArray) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            RemoveShareItemTask(params, callback)()
        }
    }

    override fun setItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Only a non-empty object is required; there is no "key" check, and the whole params
        // object, including any "_shared", goes to the task.
        if (params == null || params.isJsonNull || params.keySet().isEmpty()) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        val shared = params["_shared"]?.asString.equals("1")
        lifecycleOwner.lifecycleScope.launch {
            SetItemTask(lifecycleOwner, shared, params, callback)()
        }
    }

    fun setShareItem(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Same non-empty check as setItem, but no shared flag is read here.
        if (params == null || params.isJsonNull || params.keySet().isEmpty()) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            SetShareItemTask(params, callback)()
        }
    }
}
