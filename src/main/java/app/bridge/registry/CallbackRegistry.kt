package app.bridge.registry

import com.google.gson.JsonObject
import com.taobao.weex.bridge.JSCallback

/**
 * Callbacks kept across pages: the Weex cards' notification callbacks by module hash
 * ([callbacks]) and the mini-H5 results by key ([registry]).
 */
object CallbackRegistry {

    private val notificationCallbacks = HashMap<Int, JSCallback?>()

    @JvmField
    val registry = HashMap<String, ((JsonObject) -> Unit)?>()

    @JvmStatic
    fun callbacks(): HashMap<Int, JSCallback?> = notificationCallbacks
}
