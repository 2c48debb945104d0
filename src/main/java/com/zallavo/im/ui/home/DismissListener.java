/*
 * Stateless dialog click callback that only dismisses the dialog passed to it, exposed as one
 * shared instance.
 */
package com.zallavo.im.ui.home;

import android.content.DialogInterface;

import app.dialog2.DialogUtils;

public final class DismissListener implements DialogUtils.ClickCallback {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog) {
        dialog.dismiss();
    }
}
