package com.quaralia.ec.business.businessapi

import app.base.bridge.api.js.callback.error
import app.base.bridge.api.js.callback.success
import app.common.PreferenceStore
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/**
 * 作用:getShareItem()操作的Task：跨小程序共享数据（"ejs_" 前缀的偏好）中按 "key" 数组读取，空值不返回
 */
internal class GetShareItemTask(
    private val params: JsonObject,
    private val callback: ((JsonObject) -> Unit)?,
) {
    suspend operator fun invoke() {
        flow {
            val result = JsonObject()
            params.get("key").asJsonArray.forEach {
                val value = PreferenceStore.get("ejs_" + it.asString)
                if (value.isNotEmpty()) {
                    result.addProperty(it.asString, value)
                }
            }
            emit(result)
        }.catch {
            callback?.error(it.toString())
        }.collect {
            callback?.success(it)
        }
    }
}

/**
 * 作用:setShareItem()操作的Task：每个键值写入跨小程序共享数据（"ejs_" 前缀的偏好）
 */
internal class SetShareItemTask(
    private val params: JsonObject,
    private val callback: ((JsonObject) -> Unit)?,
) {
    suspend operator fun invoke() {
        flow {
            params.keySet().forEach {
                PreferenceStore.put("ejs_$it", params[it].asString)
            }
            emit(JsonObject())
        }.catch {
            callback?.error(it.toString())
        }.collect {
            callback?.success()
        }
    }
}
