package com.quaralia.app.v820.basemessage.bean

import java.io.Serializable

/**
 * One row of the message centre: a chat or a kind of notice (typeId / typeName), with its latest
 * message (title, content, time), its unread count (tips) and its top / do-not-disturb state.
 * emsgType tells a notice (0) from an IM conversation (1); msgType tells a person ("1") from a
 * group ("2").
 */
open class BaseMessageBean : Serializable {
    var msgId: String = ""
    var msgTitle: String = ""
    var msgContent: String = ""
    var msgDateTime: String = ""
    var msgType: String = ""
    var emsgType: Int = 0
    var typeId: String = ""
    var typeName: String = ""
    var iconUrl: String = ""
    /** Unread count, as text. */
    var tips: String = "0"
    var isTop: Boolean = false
    var isBlocked: Boolean = false
}
