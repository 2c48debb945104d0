/*
 * Wraps a typed custom payload together with a status code and text.
 */
package com.quaralia.ec.network.domain

import androidx.annotation.Keep

@Keep
data class ECBaseResponse<T>(
    val custom: T,
    val status: StatusBean
) {

    @Keep
    data class StatusBean(
        val code: Int,
        val text: String
    )

}
