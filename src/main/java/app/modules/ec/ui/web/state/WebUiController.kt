package app.modules.ec.ui.web.state

/**
 * The loading state view of a web page: shown while the page loads, with the applet's icon,
 * name and the load progress.
 */
interface WebUiController {
    fun showLoading()

    fun stopLoading()

    fun setIcon(icon: String?)

    fun setTitle(title: String?)

    /** Progress from 0 to 100. */
    fun setProgress(progress: Float)
}
