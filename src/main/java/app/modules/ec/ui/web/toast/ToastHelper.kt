package app.modules.ec.ui.web.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import app.common.AppContext

/**
 * Native toasts of the EC pages and JS APIs, shown on the main thread from any thread.
 */
object ToastHelper {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shows a short toast. position is the JS API's: 0 top, 1 centre, anything else or null the
     * system's default place at the bottom.
     */
    @JvmOverloads
    fun show(message: String?, position: Int? = null) {
        post(AppContext.get(), message, Toast.LENGTH_SHORT, position)
    }

    /** Shows a toast of the given Toast duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
    fun showToast(message: String?, duration: Int) {
        post(AppContext.get(), message, duration, null)
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        post(context ?: AppContext.get(), message, Toast.LENGTH_SHORT, null)
    }

    private fun post(context: Context, message: String?, duration: Int, position: Int?) {
        val show = Runnable {
            val toast = Toast.makeText(context.applicationContext ?: context, message ?: "",
                if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            when (position) {
                0 -> toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                1 -> toast.setGravity(Gravity.CENTER, 0, 0)
            }
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }
}
