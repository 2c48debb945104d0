/*
 * Success callback of the send pipeline: it shows a success status toast, dismisses the waiting
 * dialog if it is still showing, and finishes the relay activity.
 */
package com.quaralia.dzt.widget.share.view;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.valvirio.epoint.oa.R;

import app.helper.DialogHelper;
import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

public class ShareSuccessConsumer implements Consumer<Boolean> {

    public final ShareClickListener listener;

    public final AppCompatDialog dialog;

    public ShareSuccessConsumer(ShareClickListener listener, AppCompatDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void accept(Boolean success) throws Exception {
        DialogUtils.showStatusToast(listener.activity, listener.activity.getString(R.string.call_successful), true);
        // The null and isShowing checks avoid dismissing a dialog that is absent or already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            DialogHelper.dismiss(dialog);
        }
        listener.shareActivity.finish();
    }
}
