package com.quaralia.ec.core.bridge.domain

import androidx.annotation.Keep
import com.google.gson.JsonObject

/**
 * 拦截js回调
 */
@Keep
data class ECVisitCheckActiveBean(
    val apiName: String,
    val methodName: String,
    val params: JsonObject?,
    val onGrantedCallback: () -> Unit,
    val onRefusedCallback: (String) -> Unit
)
