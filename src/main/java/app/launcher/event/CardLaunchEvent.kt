package app.launcher.event

/**
 * Progress of one step of an applet's launch (download, unpack), in percent from 0 to 100.
 */
data class CardLaunchEvent(val progress: Float) {

    /** The same progress, as the applet page's view model reads it. */
    fun percent(): Float = progress
}
