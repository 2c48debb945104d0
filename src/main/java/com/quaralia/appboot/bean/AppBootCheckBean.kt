/*
 * Holds a type string and an optional Android part with a link and a version list.
 */
package com.quaralia.appboot.bean

class AppBootCheckBean(
    var type: String? = null,
    var android: AndroidBean? = null,
) {
    data class AndroidBean(
        var link: String? = null,
        var version: List<String>? = null,
    )
}
