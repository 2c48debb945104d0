/*
 * Catch handler for the share-item removal flow, reporting any exception from the source as a
 * failure carrying the exception's string form.
 */
package com.quaralia.ec.business.businessapi

import app.base.bridge.api.js.callback.fail
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * 作用:Task数据源读取异常回调
 */
internal class RemoveShareItemErrorHandler(
    private val callback: ((JsonObject) -> Unit)?,
) : suspend (FlowCollector<Int>, Throwable) -> Unit {
    /**
     * Nothing is emitted here, so after an error the collector's success report is never reached.
     */
    override suspend operator fun invoke(collector: FlowCollector<Int>, throwable: Throwable) {
        callback?.fail(throwable.toString())
    }
}
