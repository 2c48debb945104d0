package com.quaralia.app.bean

import feature.launcher.widget.flow.image.bean.base.ImageUrlProvider
import java.io.Serializable

/**
 * A picture of a banner card. A tap opens it like any entrance, unless clicktype is "-1"; with
 * needlogin "1" a login is asked first.
 */
open class BannerBean : Entrance, ImageUrlProvider, Serializable {
    var rowguid: String? = ""
    var bannertitle: String? = ""
    var imgurl: String? = ""
    var clicktype: String? = ""
    var needlogin: String? = ""
    var minih5: String? = ""
    var android: String? = ""
    var clickurl: String? = ""

    override val title: String?
        get() = bannertitle

    override val entranceType: String?
        get() = clicktype

    override val guid: String?
        get() = rowguid

    override val androidEntrance: String?
        get() = android

    override val ePH5Entrance: String?
        get() = minih5

    override val h5Entrance: String?
        get() = clickurl

    override fun getImageUrl(): String? = imgurl
}
