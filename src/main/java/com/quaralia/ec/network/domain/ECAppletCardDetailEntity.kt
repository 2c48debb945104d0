package com.quaralia.ec.network.domain

import androidx.annotation.Keep

import com.google.gson.JsonObject

@Keep
data class ECAppletCardDetailEntity(

    /**
     * 小程序id（小程序唯一标识）
     */
    var appkey: String?,

    /**
     * String 卡片ID
     */
    var cardguid: String?,

    /**
     * String 卡片名称
     */
    var cardname: String?,

    /**
     * String 下载地址
     */
    var downloadurl: String?,

    /**
     * 是否是轻应用
     */
    var isisv: String?,

    /**
     * String md5值
     */
    var md5: String?,

    /**
     * String 当前访问最低H5交互版本
     */
    var minih5type: String?,

    var params: JsonObject?,

    var updatetype: String?,

    /**
     * 卡片版本
     */
    var version: String?
)
