/*
 * Error callback of the send pipeline: it shows a failure status toast on the host activity and
 * finishes the relay activity.
 */
package com.quaralia.dzt.widget.share.view;

import com.quaralia.valvirio.epoint.oa.R;

import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

public class ShareErrorConsumer implements Consumer<Throwable> {

    public final ShareClickListener listener;

    public ShareErrorConsumer(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        DialogUtils.showStatusToast(listener.activity, listener.activity.getString(R.string.call_failure), false);
        listener.shareActivity.finish();
    }
}
