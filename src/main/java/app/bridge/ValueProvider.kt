package app.bridge

/**
 * A page owner (a Weex card view ...) that tells the bridge APIs which applet it shows. The
 * applet id is read under several names: [value], [value2] and [getAppletId] all give [getAppId].
 */
interface ValueProvider {

    fun getAppId(): String?

    val value: String?
        get() = getAppId()

    val value2: String?
        get() = getAppId()

    fun getAppletId(): String? = getAppId()

    /** The user the applet's storage is kept for; none unless the owner knows one. */
    fun getUserId(): String? = null

    /** The applet's session key for its business storage; none unless the owner holds one. */
    fun getSessionKey(): String? = null
}
