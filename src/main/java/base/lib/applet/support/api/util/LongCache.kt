package base.lib.applet.support.api.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Values an applet keeps for as long as the app runs (setLongCache), shared by all applets and
 * gone when the process ends.
 */
object LongCache {

    private val values = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun map(): MutableMap<String, String> = values
}
