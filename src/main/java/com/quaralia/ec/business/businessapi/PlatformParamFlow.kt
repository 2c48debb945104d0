/*
 * Builds a one-shot flow mapping each key to the applet's detail config value, falling back to the
 * "ejs_"-prefixed shared preference.
 */
package com.quaralia.ec.business.businessapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.db.ConfigStore
import app.common.PreferenceStore

import kotlinx.coroutines.flow.flow

fun PlatformParamFlow(keys: JsonArray, sessionKey: String) = flow {
    val sharedItem = JsonObject()
    // 先从小程序详情配置中读取，为空时读取"ejs_"前缀的共享数据
    // 小程序信息缓存在ConfigStore中，key=${sessionKey}_detail
    keys.forEach {
        val key = it.asString
        var value = ConfigStore.of("${sessionKey}_detail").get(key)
        // An empty config value triggers the fallback, and an empty fallback is still added.
        if (value.isEmpty()) {
            value = PreferenceStore.get("ejs_$key")
        }
        sharedItem.addProperty(key, value)
    }
    emit(sharedItem)
}
