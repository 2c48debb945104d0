package com.quaralia.ec.core.launcher.domain

import androidx.annotation.Keep

/**
 * 小程序包中的配置（config.json）：版本、首页、更新方式，以及全局和各页面的窗口设置
 */
@Keep
data class ECConfigBean(
    val version: String? = null,
    val indexURL: String? = null,
    /** "realtime" 表示每次打开都检查更新 */
    val updateType: String? = null,
    val window: WindowBean? = null,
    val pages: List<PagesBean>? = null,
    /** 作为 H5 首页的一个 Tab 时：Tab 的序号、标题、键和脚本 */
    val tab: TabBean? = null
) {
    /**
     * H5 首页 Tab 的配置
     */
    @Keep
    data class TabBean(
        val index: String? = null,
        val title: String? = null,
        val key: String? = null,
        val js: String? = null
    )

    /**
     * 页面路径及其窗口设置
     */
    @Keep
    data class PagesBean(
        val path: String? = null,
        val window: WindowBean? = null
    )

    /**
     * 窗口设置
     */
    @Keep
    data class WindowBean(
        /** "backsingle" 表示返回键直接关闭页面 */
        val navigationBarBackStyle: String? = null,
        /** 后台定位时导航栏的定位图标样式 */
        val navigationBarGPSStyle: String? = null,
        /** 导航栏样式: "custom" 不显示导航栏, "backsingle" 只有返回键 */
        val navigationStyle: String? = null
    )
}
