package com.app.ec.web.client.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * The plain message dialog of the EC web client: a message with a positive and a negative button,
 * each button given the dialog it sits on.
 */
class CommonDialog(context: Context) : AlertDialog(context) {

    fun setTitleText(text: CharSequence?) = setTitle(text)

    fun setDialogCancelable(cancelable: Boolean) = setCancelable(cancelable)

    fun setPositiveButton(text: CharSequence, action: (CommonDialog) -> Unit) {
        setButton(DialogInterface.BUTTON_POSITIVE, text) { _, _ -> action(this) }
    }

    fun setNegativeButton(text: CharSequence, action: (CommonDialog) -> Unit) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text) { _, _ -> action(this) }
    }
}
