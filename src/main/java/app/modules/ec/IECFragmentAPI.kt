package app.modules.ec

/**
 * What an EC page container tells the JS APIs and helpers about itself.
 */
interface IECFragmentAPI {

    /** The applet id of the page, or null for a plain H5 page. */
    fun getCurrentAppId(): String?
}
