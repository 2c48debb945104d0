package com.quaralia.ec.core.launcher.domain

import androidx.annotation.Keep

/**
 * 页面地址中 ejs_* 参数给出的页面设置
 */
@Keep
data class ECUrlConfigBean(
    val ejs_orientation: String? = null,
    val ejs_pagestyle: String? = null,
    val ejs_nav_bgcolor: String? = null,
    val ejs_pagetitle: String? = null,
    val ejs_reverse_statusbar: String? = null,
    val ejs_wv_bgcolor: String? = null,
    val ejs_nav_line: String? = null
) {
    /** 页面标题 */
    val title: String?
        get() = ejs_pagetitle

    /** 页面样式 */
    val pageStyle: String?
        get() = ejs_pagestyle

    /** 导航栏背景色 */
    val navBgColor: String?
        get() = ejs_nav_bgcolor
}
