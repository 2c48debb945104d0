package app.router2

/**
 * One call through the Router: the "plugin.provider.action" address, its string parameters and
 * an optional payload.
 */
class RouterRequest {
    var plugin: String? = null
    var provider: String? = null
    var action: String? = null
    var params: Map<String, String>? = emptyMap()
        set(value) {
            field = value ?: emptyMap()
        }
    var payload: Any? = null

    val path: String
        get() = "$plugin.$provider.$action"

    companion object {
        @JvmStatic
        fun obtain(): RouterRequest = RouterRequest()
    }
}
