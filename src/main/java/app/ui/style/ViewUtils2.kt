/*
 * Helpers that style a ViewBinder's search bar. resetView runs visibility, background and icon
 * setup with their default arguments, then calls refresh. Every function does nothing when given
 * null.
 */
package app.ui.style

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import app.common.AppContext
import com.platform.common.util.device.DensityUtils
import framework.core.ui.page.control.ViewBinder

/**
 * 创建圆角背景
 */
fun createRoundedBackground(): GradientDrawable {
    return GradientDrawable().apply {
        // The radius is in pixels, not converted from dp, unlike tintCornerBackground.
        cornerRadius = 50f
        setColor(AppContext.getContext().resources.getColor(R.color.main_fragment_grey_background))
    }
}

/**
 * 重置视图状态
 */
fun resetView(viewBinder: ViewBinder?) {
    viewBinder?.let {
        updateVisibility(it)
        applyBackground(it)
        setIcons(it)
        it.refresh()
    }
}

/**
 * 应用背景色和背景颜色
 */
fun applyBackground(
    viewBinder: ViewBinder?,
    backgroundColor: Int = Color.WHITE,
    tintColor: Int = ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background)
) {
    viewBinder?.let {
        // A new drawable is made on each call, and its grey color is replaced by backgroundColor,
        // white by default. The grey is passed as the tint instead.
        it.container.background = createRoundedBackground().apply {
            setColor(backgroundColor)
        }
        it.setTintColor(tintColor)
    }
}

/**
 * 为View设置圆角背景颜色
 * @param view 需要设置的View
 * @param colorResId 颜色资源ID
 * @param cornerRadius 圆角大小(dp)
 */
fun tintCornerBackground(view: View?, @ColorRes colorResId: Int, cornerRadius: Float) {
    view?.let {
        // Backgrounds of any other type are left untouched. The radius is given in dp and
        // converted to pixels here.
        if (view.background is GradientDrawable) {
            (view.background as GradientDrawable).apply {
                setColor(ContextCompat.getColor(view.context, colorResId))
                setCornerRadius(DensityUtils.dp2px(view.context, cornerRadius).toFloat())
            }
            view.background = view.background
        }
    }
}

/**
 * 设置图标
 */
fun setIcons(
    viewBinder: ViewBinder?,
    searchIcon: Int = R.mipmap.search_icon,
    searchBtnIcon: Int = R.mipmap.search_btn_voice
) {
    viewBinder?.let {
        it.setSearchIcon(searchIcon)
        it.setSearchBtnIcon(searchBtnIcon)
    }
}

/**
 * 更新视图可见性
 */
fun updateVisibility(
    viewBinder: ViewBinder?,
    search: Boolean = true,
    btn: Boolean = true
) {
    viewBinder?.let {
        it.setSearchVisible(search)
        // Passing false does not hide the button; it only skips showButton.
        if (btn) {
            it.showButton()
        }
    }
}
