/*
 * Fragment base that shows a shared root layout holding a toolbar area and a refresh layout. In
 * bindViews the toolbar is attached and wrapped in a ToolbarHelper, and refresh is enabled only if
 * this fragment asks for it and the host activity does not. A lazily built page config drives the
 * status bar style on each resume.
 */
package com.quaralia.base.mvvm.view

import android.view.LayoutInflater
import android.view.View
import com.quaralia.ui.page.config.PageConfig
import app.viewbinding.BaseControlBinding
import app.viewbinding.BaseToolbarBinding
import com.app.base.mvvm.util.StatusBarHelper
import ui.toolbar.ToolbarHelper

/**
 * 带工具栏和刷新的Fragment
 *
 */
abstract class BaseControlFragment : SuperBaseFragment() {

    val rootBinding by lazy { BaseControlBinding.inflate(LayoutInflater.from(context)) }
    val toolbarBinding by lazy { BaseToolbarBinding.inflate(LayoutInflater.from(context)) }
    /**
     * Assigned only in initToolbarHelper; reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbarHelper: ToolbarHelper
    val config by lazy { createConfig() }

    /**
     * Subclasses override this to supply page settings; it is called once, on the first read of
     * config.
     */
    open fun createConfig() : PageConfig {
        return PageConfig()
    }

    /**
     * 设置页面的状态栏模式 (是否改变 状态栏颜色,亮色或者深色状态栏)
     */
    fun applyStatusBarMode() {
        // Does nothing unless the config opts in and the fragment has an activity.
        if (config.isChangeStatusBar() && activity != null) {
            //亮色或者深色状态栏
            if (config.isLightStatusBar()) {
                StatusBarHelper.setLightStatusBar(activity)
            } else {
                StatusBarHelper.setDarkStatusBar(activity)
            }
        }
    }

    override fun createContentView(): View {
        return rootBinding.root
    }

    override fun bindViews() {
        // This runs first so toolbarHelper is set before anything below could read it.
        initToolbarHelper()
        //宿主BaseControlActivity已启用刷新时，Fragment不再启用刷新控件
        rootBinding.refreshLayout.setEnableRefresh(
            isRefreshEnabled() && !(activity is BaseControlActivity && (activity as BaseControlActivity).isRefreshEnabled())
        )
    }


    open fun initToolbarHelper() {
        rootBinding.toolbar.addView(toolbarBinding.root)
        toolbarHelper = ToolbarHelper(toolbarBinding, config)
    }

    override fun onResume() {
        // Reapplied on each resume, so coming back from another page restores this fragment's
        // status bar style.
        applyStatusBarMode()
        super.onResume()
    }

    /**
     * 页面是否启用刷新, 默认false;建议子类重写
     *
     * @return boolean
     */
    open fun isRefreshEnabled(): Boolean {
        return false
    }
}
