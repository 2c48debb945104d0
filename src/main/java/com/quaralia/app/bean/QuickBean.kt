package com.quaralia.app.bean

import java.io.Serializable
import android.R as AndroidR

/**
 * A quick-start entry of the workbench's navigation bar, as the platform lists it ("quicklist").
 * It opens like any entrance; the "show more" entry stands for the entries that do not fit.
 */
open class QuickBean : Entrance, Serializable {
    var rowguid: String? = ""
    var name: String? = ""
    var imgurl: String? = ""
    var type: String? = ""
    var minih5: String? = ""
    var android: String? = ""
    var h5: String? = ""

    /** Placeholder icon shown until imgurl loads (and for the "show more" entry). */
    var iconRes: Int = AndroidR.drawable.ic_menu_more

    override val title: String?
        get() = name

    override val entranceType: String?
        get() = type

    override val guid: String?
        get() = rowguid

    override val androidEntrance: String?
        get() = android

    override val ePH5Entrance: String?
        get() = minih5

    override val h5Entrance: String?
        get() = h5

    /** The entry that starts a group chat (route /func/createGroup). */
    fun isCreateGroup(): Boolean = CREATE_GROUP_ROUTE.equals(android, ignoreCase = true)

    companion object {
        const val CREATE_GROUP_ROUTE = "/func/createGroup"
        const val SHOW_MORE_GUID = "show_more"

        /** The entry that opens the list of the entries that do not fit. */
        @JvmStatic
        val SHOW_MORE_BEAN: QuickBean
            get() = QuickBean().apply {
                rowguid = SHOW_MORE_GUID
                iconRes = AndroidR.drawable.ic_menu_more
            }
    }
}
