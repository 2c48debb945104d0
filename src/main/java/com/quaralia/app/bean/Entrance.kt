package com.quaralia.app.bean

/**
 * Something that opens a page: an H5 url, an EP H5 (mini H5) page or a native route. A page
 * opener tries them in that order.
 */
interface Entrance {
    val title: String?
    val entranceType: String?
    val guid: String?
    val androidEntrance: String?
    val ePH5Entrance: String?
    val h5Entrance: String?

    fun hasH5Entrance(): Boolean = !h5Entrance.isNullOrEmpty()

    fun hasEPH5Entrance(): Boolean = !ePH5Entrance.isNullOrEmpty()

    fun hasAndroidEntrance(): Boolean = !androidEntrance.isNullOrEmpty()
}
