package app.modules.ec.ui.web.menu

import androidx.annotation.DrawableRes

/**
 * One entry of an applet's or H5 page's more-menu: its label, its icon and what a click does.
 */
data class MenuItem(
    val title: String,
    @DrawableRes val icon: Int,
    val onClick: () -> Unit
)
