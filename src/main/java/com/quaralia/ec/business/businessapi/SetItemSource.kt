/*
 * Writes each key/value pair of the request either to preferences under an "ejs_" prefix or into
 * the user's repository data, then emits an empty object to signal completion.
 */
package com.quaralia.ec.business.businessapi

import androidx.lifecycle.LifecycleOwner
import app.bridge.ValueProvider
import app.db.ECDbRepository
import app.common.PreferenceStore
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * 作用:Task数据源
 */
internal class SetItemSource(
    private val owner: LifecycleOwner,
    private val local: Boolean,
    private val params: JsonObject,
) : suspend (FlowCollector<JsonObject>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<JsonObject>) {
        val userId = if (owner is ValueProvider) owner.getUserId() else null
        // Local requests go to preferences even when a user id exists.
        if (local) {
            params.keySet().forEach {
                // Each value is read as a string; a value that cannot be read as one throws,
                // leaving earlier keys already written.
                PreferenceStore.put("ejs_$it", params[it].asString)
            }
            collector.emit(JsonObject())
            /*任务结束*/
            return
        }
        // With a null or empty user id, non-local writes fall back to the same preference store.
        if (userId.isNullOrEmpty()) {
            params.keySet().forEach {
                PreferenceStore.put("ejs_$it", params[it].asString)
            }
            collector.emit(JsonObject())
            /*任务结束*/
            return
        }
        // The stored object is loaded whole, merged and saved once; existing keys are overwritten,
        // so {"a":"1"} plus a="2", b="3" becomes {"a":"2","b":"3"}.
        val data = ECDbRepository.getInstance(userId).load()
        params.keySet().forEach {
            data.addProperty(it, params[it].asString)
        }
        ECDbRepository.getInstance(userId).save(data)
        collector.emit(JsonObject())
    }
}
