/*
 * A settings row kept by Keep, where Java callers may omit showLine (false) and rightIcon (-1).
 */
package com.quaralia.app.bean

import androidx.annotation.Keep

@Keep
data class SettingItemBean @JvmOverloads constructor(
        val viewId: Int,
        val icon: Int,
        val text: String,
        val showLine: Boolean = false,
        var rightIcon: Int = -1
)
