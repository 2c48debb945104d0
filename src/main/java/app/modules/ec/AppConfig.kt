package app.modules.ec

/**
 * Settings of the EC page container.
 */
object AppConfig {

    /**
     * How ECWebFragment loads: 10001 always lazy, 10002 never lazy, 10000 (the default) lazy only
     * outside ECWebActivity.
     */
    @JvmStatic
    var mode: Int = 10000

    /** A page that carries an applet id is a mini app; without one it is a plain H5 page. */
    @JvmStatic
    fun isMiniApp(page: IECFragmentAPI?): Boolean {
        return !page?.getCurrentAppId().isNullOrEmpty()
    }
}
