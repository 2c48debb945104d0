/*
 * Reports success on the optional callback once the set-item source emits; the empty object it
 * emits is never read.
 */
package com.quaralia.ec.business.businessapi

import app.base.bridge.api.js.callback.success
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * 作用:收集数据源，回调结果
 */
internal class SetItemCollector(private val callback: ((JsonObject) -> Unit)?) :
    FlowCollector<JsonObject> {
    override suspend fun emit(value: JsonObject) {
        callback?.success()
    }
}
