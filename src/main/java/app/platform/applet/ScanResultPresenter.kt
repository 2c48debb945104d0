package app.platform.applet

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.common.AppContext
import com.quaralia.ec.R

/**
 * Shows a scanned code's text to the user, for an applet that does not want the result itself.
 * Confirming hands the text to the result listener.
 */
class ScanResultPresenter(private val owner: LifecycleOwner) {

    private var result: String = ""
    private var cancelable = true
    private var resultListener: ((String) -> Unit)? = null

    fun setResult(result: String) {
        this.result = result
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setResultListener(listener: (String) -> Unit) {
        resultListener = listener
    }

    fun show() {
        val context: Context = when (owner) {
            is Fragment -> owner.activity
            is Activity -> owner
            is View -> owner.context
            else -> null
        } ?: return
        AlertDialog.Builder(context)
            .setMessage(result)
            .setCancelable(cancelable)
            .setPositiveButton(AppContext.get().getString(R.string.ec_confirm)) { dialog, _ ->
                dialog.dismiss()
                resultListener?.invoke(result)
            }
            .setNegativeButton(AppContext.get().getString(R.string.ec_cancel)) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
