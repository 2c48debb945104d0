package app.modules.ec.util

import android.graphics.Color

object ColorUtil {

    /**
     * Whether a colour string ("#RRGGBB", "#AARRGGBB", a colour name) is light, so that dark
     * icons and text go on it. An empty or unreadable colour counts as light, the white default
     * of the navigation bar.
     */
    @JvmStatic
    fun isLightColor(color: String?): Boolean {
        if (color.isNullOrEmpty()) return true
        val value = try {
            Color.parseColor(if (color.startsWith("#") || color.all { it.isLetter() }) color else "#$color")
        } catch (e: IllegalArgumentException) {
            return true
        }
        val luminance = 0.299 * Color.red(value) + 0.587 * Color.green(value) + 0.114 * Color.blue(value)
        return luminance >= 128
    }
}
