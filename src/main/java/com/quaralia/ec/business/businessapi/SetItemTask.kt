/*
 * Runs a setItem request as one flow: the source writes the values, a thrown exception is caught
 * upstream and reported as failure, otherwise the collector reports success, all through the
 * shared optional callback.
 */
package com.quaralia.ec.business.businessapi

import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 作用:setItem()操作的Task
 */
internal class SetItemTask(
    private val owner: LifecycleOwner,
    private val local: Boolean,
    private val params: JsonObject,
    private val callback: ((JsonObject) -> Unit)?,
) {
    suspend operator fun invoke() {
        flow(SetItemSource(owner, local, params))
            .catch(SetItemErrorHandler(callback))
            .collect(SetItemCollector(callback))
    }
}
