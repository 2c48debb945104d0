/*
 * Holds one application entry's server fields and serves them through the ImageUrlProvider,
 * Entrance and GridItem properties, each of which reads one stored field. Two values are derived:
 * h5 prefers h5url, and ePH5Entrance falls back to an "h5:" key form. equals and hashCode use the
 * same nine string fields, so applicationdesc, the stored h5, added and params never affect
 * equality.
 */
package com.quaralia.app.bean

import android.text.TextUtils

import feature.launcher.widget.flow.image.bean.base.ImageUrlProvider

import java.io.Serializable

/**
 * 应用单位元素
 */
open class ApplicationBean : ImageUrlProvider, Entrance, lib.frame.ui.widget.card.grid.bean.GridItem,
    Serializable {
    var imgurl: String? = ""
    var minih5: String? = ""
    var android: String? = ""
    var applicationguid: String? = ""
    var applicationtype: String? = ""
    /**
     * When h5url is non-empty the getter returns it and ignores the stored value; for example,
     * h5url "x" with h5 "y" reads "x", while a null or empty h5url returns the backing field.
     */
    var h5: String? = ""
        get() = if (TextUtils.isEmpty(h5url)) field else h5url
    var h5url: String? = ""
    var applicationname: String? = ""
    var applicationdesc: String? = ""
    var appkey: String? = ""
    var classifyname: String? = ""
    var added = 0
    var params: Map<String, String>? = LinkedHashMap()

    override val title: String?
        get() = applicationname

    override val entranceType: String?
        get() = applicationtype

    override val guid: String?
        get() = applicationguid

    override val androidEntrance: String?
        get() = android

    /**
     * With minih5 empty and appkey "k1" this gives "h5:k1"; a null appkey is concatenated as the
     * text "h5:null".
     */
    override val ePH5Entrance: String?
        get() = if (TextUtils.isEmpty(minih5)) "h5:" + appkey else minih5

    override val h5Entrance: String?
        get() = h5

    override fun getImageUrl(): String? {
        return imgurl
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check, rather than an is test, means an instance of a subclass of this
        // open class never equals a plain ApplicationBean.
        if (other?.javaClass != ApplicationBean::class.java) return false

        val that = other as ApplicationBean?
        if (this.imgurl != that!!.imgurl) return false
        if (minih5 != that.minih5) return false
        if (android != that.android) return false
        if (applicationguid != that.applicationguid) return false
        if (applicationtype != that.applicationtype) return false
        if (h5url != that.h5url) return false
        if (applicationname != that.applicationname) return false
        if (appkey != that.appkey) return false
        return classifyname == that.classifyname

    }

    override fun hashCode(): Int {
        // Nulls count as 0, and each step multiplies by 31, so equal beans hash equally.
        var result = imgurl?.hashCode() ?: 0
        result = 31 * result + (minih5?.hashCode() ?: 0)
        result = 31 * result + (android?.hashCode() ?: 0)
        result = 31 * result + (applicationguid?.hashCode() ?: 0)
        result = 31 * result + (applicationtype?.hashCode() ?: 0)
        result = 31 * result + (h5url?.hashCode() ?: 0)
        result = 31 * result + (applicationname?.hashCode() ?: 0)
        result = 31 * result + (appkey?.hashCode() ?: 0)
        result = 31 * result + (classifyname?.hashCode() ?: 0)
        return result
    }

}
