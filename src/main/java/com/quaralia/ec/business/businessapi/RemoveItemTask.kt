/*
 * Runs a removeItem request as one flow: the source gets the local flag, the keys and the owner's
 * user id, and its emission or thrown error goes to the same callback.
 */
package com.quaralia.ec.business.businessapi

import androidx.lifecycle.LifecycleOwner
import app.bridge.ValueProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 作用:removeItem()操作的Task
 */
internal class RemoveItemTask(
    private val owner: LifecycleOwner,
    private val local: Boolean,
    private val keys: JsonArray,
    private val callback: ((JsonObject) -> Unit)?
) {
    suspend operator fun invoke() {
        // The user id is only read when the owner also implements ValueProvider; otherwise the
        // source receives null.
        val userId = if (owner is ValueProvider) owner.getUserId() else null
        flow(RemoveItemSource(local, keys, userId))
            .catch(RemoveItemErrorHandler(callback))
            .collect(RemoveItemCollector(callback))
    }
}
