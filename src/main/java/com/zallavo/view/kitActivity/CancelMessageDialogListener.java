/*
 * Stateless click callback whose shared instance cancels the dialog it receives; NewBaseActivity
 * attaches it to message dialogs built on the main thread.
 */
package com.zallavo.view.kitActivity;

import android.content.DialogInterface;

import app.dialog2.DialogUtils;

public final class CancelMessageDialogListener implements DialogUtils.ClickCallback {
    public static final CancelMessageDialogListener INSTANCE = new CancelMessageDialogListener();

    @Override
    public final void onClick(DialogInterface it) {
        it.cancel();
    }
}
