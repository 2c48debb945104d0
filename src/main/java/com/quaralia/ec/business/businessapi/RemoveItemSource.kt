package com.quaralia.ec.business.businessapi

import app.base.bridge.api.js.callback.fail
import app.base.bridge.api.js.callback.success
import app.common.PreferenceStore
import app.db.ECDbRepository
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * 作用:removeItem()的Task数据源：共享（或无用户）时删 "ejs_" 前缀的偏好，否则删用户存储中的键
 */
internal class RemoveItemSource(
    private val local: Boolean,
    private val keys: JsonArray,
    private val userId: String?,
) : suspend (FlowCollector<Int>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Int>) {
        if (local || userId.isNullOrEmpty()) {
            keys.forEach {
                PreferenceStore.remove("ejs_${it.asString}")
            }
        } else {
            val repository = ECDbRepository.getInstance(userId)
            keys.forEach {
                repository.delete(it.asString)
            }
        }
        collector.emit(0)
    }
}

/**
 * 作用:收集数据源，回调结果
 */
internal class RemoveItemCollector(private val callback: ((JsonObject) -> Unit)?) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        callback?.success()
    }
}

/**
 * 作用:Task数据源读取异常回调
 */
internal class RemoveItemErrorHandler(
    private val callback: ((JsonObject) -> Unit)?,
) : suspend (FlowCollector<Int>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Int>, throwable: Throwable) {
        callback?.fail(throwable.toString())
    }
}
