package app.modules.ec.ui.web.state

/**
 * The error state view of a web page, with a retry action.
 */
interface MultiStateErrorLayout {
    fun showError(message: String?)

    fun setRetryListener(listener: () -> Unit)
}
