/*
 * Carries one applet's metadata as received over the network: identity, display text, icons,
 * package download location, checksum and version fields, all nullable and mutable. The params
 * field stays an untyped Gson JsonObject rather than a typed structure.
 */
package com.quaralia.ec.network.domain

import androidx.annotation.Keep

import com.google.gson.JsonObject

@Keep
data class ECAppletDetailEntity(
    /**
     * 小程序appguid
     */
    var appguid: String?,
    /**
     * 小程序id（小程序唯一标识）
     */
    var appid: String?,
    /**
     * 当前小程序配置了权限列表提供的appkey(接口使用)
     */
    var appkeyalias: String?,
    /**
     * 描述
     */
    var desc: String?,
    /**
     * 包的下载地址
     */
    var downloadurl: String?,
    /**
     * 小程序的Icon
     */
    var icon: String?,
    /**
     * 是否是轻应用
     */
    var isisv: String?,
    /**
     * 应用商的用户guid
     */
    var isv: String?,
    /**
     * md5值
     */
    var md5: String?,
    /**
     * 当前访问最低H5交互版本
     */
    var minih5type: String?,
    /**
     * 名称
     */
    var name: String?,
    /**
     * 小程序瘦身配置数据
     */
    var params: JsonObject?,
    var updatetype: String?,
    /**
     * 版本
     */
    var version: String?,

    /**
     * 小程序桌面图标
     */
    var desktopicon: String?,

)
