package ec.ui.applet

import androidx.annotation.Keep

/**
 * One tab of the EC H5 home (the "homeList" JSON that opens ECWebHomeFragment): its title, the
 * applet it shows, its icon and the label colours of its unselected and selected states.
 */
@Keep
data class AppletBean(
    val name: String = "",
    val appId: String? = null,
    val iconRes: Int = 0,
    val selectedColor: Int = 0,
    val unSelectedColor: Int = 0
)
