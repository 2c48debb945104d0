/*
 * Pairs an event code with the typing data for a ChatTyping payload.
 */
package com.zallavo.sdk.wrapper.function.json

import androidx.annotation.Keep

@Keep
data class ChatTypingContent(
    // 字符串，默认为1
    val event: String = "1",

    // Object, 其对象数据内容参见 ChatTypingData
    val datas: ChatTypingData?
)
