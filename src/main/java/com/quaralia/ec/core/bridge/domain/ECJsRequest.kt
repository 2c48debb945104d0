package com.quaralia.ec.core.bridge.domain

import androidx.annotation.Keep
import com.google.gson.JsonObject

/**
 * js请求体
 */
@Keep
data class ECJsRequest(
    val apiName: String?,
    val methodName: String?,
    val port: String?,
    val params: JsonObject?,
    val iframePort: String? = null,
    val extraCallbackPorts: HashMap<String, String>? = null
)
