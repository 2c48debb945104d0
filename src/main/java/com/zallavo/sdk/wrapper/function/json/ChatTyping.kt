/*
 * Typing-notification payload pairing the sending app, a protocol number, nested content and a
 * target user id.
 */
package com.zallavo.sdk.wrapper.function.json

import androidx.annotation.Keep

import com.google.gson.annotations.Expose

@Keep
data class ChatTyping(
    // 触发端的appId，例如=1
    val appId: Long = 1,
    // 通信协议
    var protocol: Int = 0,

    var content: ChatTypingContent?,

    @Expose
    var toUid: Long?
)
