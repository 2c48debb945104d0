package com.quaralia.ec.core.bridge.domain

import androidx.annotation.Keep

/**
 * 能力映射表实体类
 */
@Keep
data class ECAuthorityStrategyBean(
    val apiName: String,
    val methodName: String,
    val title: String,
    val content: String
)
