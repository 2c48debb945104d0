/*
 * Deletes the preference entries named by the request's "key" array, then emits 0 to signal
 * completion.
 */
package com.quaralia.ec.business.businessapi

import app.common.PreferenceStore
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * 作用:Task数据源
 */
internal class RemoveShareItemSource(
    private val params: JsonObject,
) : suspend (FlowCollector<Int>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Int>) {
        // A missing or non-array "key" throws here before anything is removed, and the catch
        // handler reports it.
        val keys = params.get("key").asJsonArray
        keys.forEach {
            // Keys are stored with an "ejs_" prefix, so key "a" removes "ejs_a"; entries removed
            // before a failing element stay removed.
            PreferenceStore.remove("ejs_${it.asString}")
        }
        collector.emit(0)
    }
}
