/*
 * Holds one shared function reference that dismisses the CommonDialog it receives.
 */
package app.audio.delegate

import com.app.ec.web.client.ui.dialog.CommonDialog

object DismissDialogAction {

    private fun dismissDialog(dialog: CommonDialog) {
        dialog.dismiss()
    }

    val instance: ((CommonDialog) -> Unit) = ::dismissDialog
}
