/*
 * Turns the share-item removal source's single emission into a success report on the optional
 * callback; the emitted number is ignored.
 */
package com.quaralia.ec.business.businessapi

import app.base.bridge.api.js.callback.success
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * 作用:收集数据源，回调结果
 */
internal class RemoveShareItemCollector(private val callback: ((JsonObject) -> Unit)?) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        callback?.success()
    }
}
