/*
 * Stateless click callback whose shared instance cancels the dialog it receives; NewBaseActivity
 * attaches it to message dialogs built in a posted runnable.
 */
package com.zallavo.view.kitActivity;

import android.content.DialogInterface;

import app.dialog2.DialogUtils;

public final class CancelMessageDialogAsyncListener implements DialogUtils.ClickCallback {
    public static final CancelMessageDialogAsyncListener INSTANCE = new CancelMessageDialogAsyncListener();

    @Override
    public final void onClick(DialogInterface it) {
        it.cancel();
    }
}
