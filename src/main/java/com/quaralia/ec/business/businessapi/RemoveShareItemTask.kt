/*
 * Runs a removeShareItem request: the source deletes prefixed preference entries, and either its
 * single emission is reported as success or a thrown exception as failure, both through the same
 * optional callback.
 */
package com.quaralia.ec.business.businessapi

import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 作用:removeShareItem()操作的Task
 */
internal class RemoveShareItemTask(
    private val params: JsonObject,
    private val callback: ((JsonObject) -> Unit)?,
) {
    suspend operator fun invoke() {
        flow(RemoveShareItemSource(params))
            .catch(RemoveShareItemErrorHandler(callback))
            .collect(RemoveShareItemCollector(callback))
    }
}
