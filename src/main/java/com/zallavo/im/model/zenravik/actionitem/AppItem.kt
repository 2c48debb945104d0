/*
 * Mutable holder pairing a color and title with an app id and iconFid.
 */
package com.zallavo.im.model.zenravik.actionitem

data class AppItem(
    var color: Int,
    var appId: Long,
    var title: String,
    var iconFid: String
)
