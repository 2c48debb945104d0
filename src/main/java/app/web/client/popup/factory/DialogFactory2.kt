package app.web.client.popup.factory

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

/**
 * Dialogs of the web page's title bar.
 */
object DialogFactory2 {

    /**
     * A list of [items] to pick one from; the pick is handed to [onSelect] with its index, and the
     * dialog closes.
     */
    @JvmStatic
    fun createMultiSelect(
        context: Context,
        items: List<String>,
        onSelect: (DialogInterface, View?, Int) -> Unit
    ): Dialog {
        return AlertDialog.Builder(context)
            .setItems(items.toTypedArray()) { dialog, which -> onSelect(dialog, null, which) }
            .create()
    }
}
