package app.bridge.registry

import com.google.gson.JsonObject

/**
 * The event channels shared by all applet pages: event key -> (listener id -> (once, callback)).
 */
object ChannelRegistry {

    @JvmField
    val registry = HashMap<String, HashMap<String, Pair<Boolean, ((JsonObject) -> Unit)?>>>()
}
