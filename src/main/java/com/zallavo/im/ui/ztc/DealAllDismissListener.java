/*
 * Provides one shared, stateless dialog callback that only dismisses the dialog it is given.
 * MessageZTCDealLaterActivity passes it as the second ClickCallback of its process-all
 * confirmation dialog.
 */
package com.zallavo.im.ui.ztc;

import android.content.DialogInterface;

import app.dialog2.DialogUtils;

import org.jetbrains.annotations.Nullable;

// Closes the "process all" confirmation dialog without doing anything else
public final class DealAllDismissListener implements DialogUtils.ClickCallback {
    public static final DealAllDismissListener instance = new DealAllDismissListener();

    @Override
    public final void onClick(@Nullable DialogInterface dialogInterface) {
        // A null dialog is skipped, so a callback fired without a dialog does nothing.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
