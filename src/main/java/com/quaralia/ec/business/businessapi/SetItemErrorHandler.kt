/*
 * Catch handler for the set-item flow that reports any exception from the source as a failure with
 * its string form and emits nothing afterwards.
 */
package com.quaralia.ec.business.businessapi

import app.base.bridge.api.js.callback.fail
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * 作用:Task数据源读取异常回调
 */
internal class SetItemErrorHandler(private val callback: ((JsonObject) -> Unit)?) :
    suspend (FlowCollector<JsonObject>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<JsonObject>, throwable: Throwable) {
        callback?.fail(throwable.toString())
    }
}
