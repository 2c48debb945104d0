package com.quaralia.ui.page.config

import ui.bean.PageSettingsBean

/**
 * Fragment 页面配置，由页面的 createConfig 给出
 */
data class PageConfig(
    /** 显示工具栏（导航栏） */
    var showToolbar: Boolean = false,
    /** 工具栏上方留出状态栏高度 */
    var showStatusBar: Boolean = true,
    /** 页面显示时是否修改状态栏模式 */
    var changeStatusBar: Boolean = false,
    /** 亮色状态栏（深色文字） */
    var lightStatusBar: Boolean = true,
    /** 内容延伸到状态栏下 */
    var immersive: Boolean = false,
    var showMiddleBar: Boolean = false,
    var showWrapper: Boolean = false,
    var showContent: Boolean = true,
    var rootViewColor: Boolean = false
) : PageSettingsBean {

    override fun isToolbarVisible(): Boolean = showToolbar

    override fun isStatusBarEnabled(): Boolean = showStatusBar && !immersive

    fun isChangeStatusBar(): Boolean = changeStatusBar

    fun isLightStatusBar(): Boolean = lightStatusBar

    fun setNavBarVisible(visible: Boolean) {
        showToolbar = visible
    }
}
