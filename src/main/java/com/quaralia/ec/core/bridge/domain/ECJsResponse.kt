package com.quaralia.ec.core.bridge.domain

import androidx.annotation.Keep
import com.google.gson.JsonObject

/**
 * js回调体
 */
@Keep
data class ECJsResponse(
    val responseId: String,
    val responseData: JsonObject?,
    val iframeUuid: String? = null
)
