/*
 * Exposes JSON key-value storage to bridge callers, backed by ECDbRepository stores. One store is
 * per owner, named from the ValueProvider's value2 plus "_detail"; the other is the common
 * SHARED_DB store, chosen when params carry "_shared" equal to "1". Each operation checks params
 * synchronously, then runs the repository work inside a flow launched on the owner's
 * lifecycleScope. A thrown exception reaches callback fail, while the emitted value drives success
 * or done. setItem reads the whole stored object, overlays entries and writes it back, whereas
 * setLongCache puts string values into LongCache's map.
 */
package com.quaralia.ec.api

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.bridge.ValueProvider
import app.jsbridge.BridgeApi
import base.lib.applet.support.api.util.LongCache
import app.base.bridge.api.js.callback.done
import app.base.bridge.api.js.callback.fail
import app.base.bridge.api.js.callback.success
import app.db.ECDbRepository
import app.common.AppContext
import com.quaralia.ec.R
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * 小程序本地存储，以json方式存储
 */
open class ECAppletStorageApi : BridgeApi {

    //sharedDB 的值
    companion object {
        const val SHARED_DB = "ec_shared"
    }

    /**
     * Deletes everything in the owner's "_detail" store only, leaving SHARED_DB untouched; a
     * missing or empty value2 fails before any coroutine starts.
     */
    open fun clear(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?){
        val dbName = (lifecycleOwner as? ValueProvider)?.value2

        if (dbName.isNullOrEmpty()) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_applet))
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            flow {
                emit(ECDbRepository.of("${dbName}_detail").deleteAll())
            }.catch {
                callback?.fail(it.toString())
            }.collect {
                callback?.done()
            }
        }
    }

    open fun getItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?){
        // key must be a JSON array of names; a single string key is rejected here.
        if (params == null || params["key"] == null || !params["key"].isJsonArray) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        // Comparing asString with "1" accepts both the string "1" and the number 1.
        val shared = params["_shared"]?.asString == "1"
        val keys = params["key"].asJsonArray
        lifecycleOwner.lifecycleScope.launch {
            val dbName = (lifecycleOwner as? ValueProvider)?.value2
            flow {
                val json = if (shared) {
                    ECDbRepository.of(SHARED_DB).queryJson()
                } else {
                    // Unlike clear, a missing value2 here is thrown inside the flow and reaches
                    // the caller through catch as fail.
                    if (dbName.isNullOrEmpty()) {
                        throw Exception(AppContext.get().getString(R.string.ec_error_params_not_correct))
                    } else {
                        ECDbRepository.of("${dbName}_detail").queryJson()
                    }
                }

                val result = JsonObject()
                // If the stored data is not an object, result stays empty and success receives {}.
                if (json.isJsonObject) {
                    keys.forEach {
                        val value = json["${it.asString}"]
                        // For example, keys ["a","b","c"] against stored
                        // {"a":"x","b":null,"c":{"d":1}} give {"a":"x","c":{"d":1}}; absent and
                        // JSON-null entries are omitted, and other primitives are copied through
                        // asString, so 5 becomes "5".
                        when (value) {
                            is JsonObject -> result.add(it.asString, value)
                            is JsonArray -> result.add(it.asString, value)
                            null -> {}
                            is JsonNull -> {}
                            else -> result.addProperty(it.asString, value.asString)
                        }
                    }
                }
                emit(result)
            }.catch {
                callback?.fail(it.toString())
            }.collect {
                callback?.success(it)
            }
        }
    }

    open fun removeItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?){
        if (params == null || params["key"] == null || !params["key"].isJsonArray) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        val shared = params["_shared"]?.asString == "1"
        val keys = params["key"].asJsonArray
        lifecycleOwner.lifecycleScope.launch {
            val dbName = (lifecycleOwner as? ValueProvider)?.value2
            flow {
                if (shared) {
                    keys.forEach {
                        // Keys are deleted one at a time, so a throw partway keeps the earlier
                        // deletions and reports fail.
                        ECDbRepository.of(SHARED_DB).delete(it.asString)
                    }
                } else {
                    if (dbName.isNullOrEmpty()) {
                        throw Exception(AppContext.get().getString(R.string.ec_error_params_not_correct))
                    } else {
                        keys.forEach {
                            ECDbRepository.of("${dbName}_detail").delete(it.asString)
                        }
                    }
                }
                // The emitted 0 only drives collect, so done fires after all deletions finish.
                emit(0)
            }.catch {
                callback?.fail(it.toString())
            }.collect {
                callback?.done()
            }
        }
    }

    open fun setItem(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?){
        // Here the params themselves are the entries to store, not a key array as in getItem and
        // removeItem.
        if (params == null || params.isJsonNull || params.keySet().isEmpty()) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }

        val shared = params["_shared"]?.asString == "1"
        lifecycleOwner.lifecycleScope.launch {
            val dbName = (lifecycleOwner as? ValueProvider)?.value2
            flow {
                val json = if (shared) {
                    ECDbRepository.of(SHARED_DB).queryJson()
                } else {
                    if (dbName.isNullOrEmpty()) {
                        throw Exception(AppContext.get().getString(R.string.ec_error_params_not_correct))
                    } else {
                        ECDbRepository.of("${dbName}_detail").queryJson()
                    }
                }
                // Example: stored {"a":"1"} with params {"b":2,"_shared":"0"} becomes
                // {"a":"1","b":"2"}; existing keys are overwritten and every value is stored as
                // its string form.
                params.keySet().filter { it != "_shared" }.forEach {
                    json.addProperty(it, params[it].asString)
                }

                // Uses the same store choice as the read above, so the merged object replaces the
                // one just loaded.
                ECDbRepository.of(if (shared) SHARED_DB else "${dbName}_detail").replaceJson(json)
                emit(JsonObject())
            }.catch {
                callback?.fail(it.toString())
            }.collect {
                callback?.done()
            }
        }
    }

    open fun setLongCache(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?){
        // Runs synchronously without a coroutine; each entry whose string value is empty is
        // skipped, and the rest are put under their own key.
        if (params != null && params.keySet().isNotEmpty()) {
            params.keySet().forEach { key ->
                params[key]?.asString?.takeIf { it.isNotEmpty() }?.let { value ->
                    LongCache.map().put(key,value)
                }
            }
        }
    }
}
