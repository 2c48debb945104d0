/*
 * Confirm handler for the receiver dialog, holding the relay activity, the host activity and the
 * forward items that the helper classes read back. On click it shows a waiting dialog. It then
 * runs ShareMessageMapper on the io scheduler and delivers the result on the main thread to
 * ShareSuccessConsumer or ShareErrorConsumer, each of which finishes the relay activity.
 */
package com.quaralia.dzt.widget.share.view;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.quaralia.valvirio.epoint.oa.R;

import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import app.dialog2.DialogUtils;
import app.dialog2.WaitingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ShareClickListener implements ReceiverDialog.ConfirmListener {

    public final EpointShareMiddleActivity shareActivity;
    public final Activity activity;
    /**
     * Raw list of ForwardItem objects; ShareMessageMapper casts each element.
     */
    public final List forwardItems;

    public ShareClickListener(EpointShareMiddleActivity activity, Activity activity1, List listForwardItem) {
        this.shareActivity = activity;
        this.activity = activity1;
        this.forwardItems = listForwardItem;
    }

    @SuppressLint({"StaticFieldLeak", "CheckResult"})
    @Override
    public void onClick(ReceiverDialog.SendPayload sendPayload) {
        List<ReceiverItem> receivers = sendPayload.getReceivers();
        String message = sendPayload.getMessage();
        // Only ShareSuccessConsumer receives this dialog, and it dismisses the dialog.
        final WaitingDialog dialog = DialogUtils.createWaitingDialog(activity, activity.getResources().getString(R.string.picker_processing), true, false);
        dialog.show();
        // The emitted "" only triggers a single map call; the mapper ignores the value.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new ShareMessageMapper(this, receivers, message))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareSuccessConsumer(this, dialog), new ShareErrorConsumer(this));
    }
}
