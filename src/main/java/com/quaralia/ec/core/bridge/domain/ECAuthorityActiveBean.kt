/*
 * Carries one permission request for an API method: title, content, optional params, and callbacks
 * for granted or refused outcomes.
 */
package com.quaralia.ec.core.bridge.domain

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class ECAuthorityActiveBean(
    val apiName: String,
    val methodName: String,
    val title: String,
    val content: String,
    val params: JsonObject?,
    val onGrantedCallback: () -> Unit,
    val onRefusedCallback: (String) -> Unit
)
