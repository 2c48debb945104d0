/*
 * Innermost typing payload: a fixed conversation id and a replaceable input timestamp.
 */
package com.zallavo.sdk.wrapper.function.json

import androidx.annotation.Keep

@Keep
data class ChatTypingData(
	// 本次的会话
	val conversationID: String,

	// 输入消息的时间戳
	var ts: String
)
