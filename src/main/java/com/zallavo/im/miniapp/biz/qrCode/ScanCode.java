/*
 * Bridge handler that asks for camera permission and, once it is granted, opens the QR capture
 * screen and sends the decoded text back to the mini app. Permission is requested through
 * RxPermissions on the mini app's host activity, and the stream is tied to that activity's
 * lifecycle. A refusal or error ends the call with a failure callback. A successful scan returns a
 * ResultData with code 0.
 */
package com.zallavo.im.miniapp.biz.qrCode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.zallavo.im.ui.qrcode.decode.CaptureActivity;
import com.zallavo.view.kitActivity.AbsBaseActivity;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ScanCode extends MiniAppAbsEventBridgeHandler {

    public ScanCode(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String event, WJCallbacks callbacks) {
        // The replies below go through the inherited cb field, not the callbacks argument, so the
        // super call has to run first.
        super.handler(event, callbacks);
        // The host context must be both an Activity and an AbsBaseActivity, or these casts throw
        // ClassCastException. bindUntilEvent(DESTROY) ends the stream when the activity is
        // destroyed, so no reply is sent after that.
        new RxPermissions((Activity) maContext.getContext()).request(Manifest.permission.CAMERA)
            .compose(((AbsBaseActivity)maContext.getContext()).<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handler keeps the subscription so it can be disposed along with the
                        // handler.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            start();
                        } else {
                            // A false result means camera permission was not granted, and it is
                            // reported as code -1.
                            doCallBackFailed(cb, -1, " user cancel ");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are passed on with an empty message.
                        handlerErr(e, "", cb);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void start() {
        CaptureActivity.start((Activity) maContext.getContext(), new CaptureActivity.ResultCallback() {
            @Override
            public boolean callback(Context context, String rawResult) {
                // The raw decoded string is sent unchanged in the result field with code 0.
                ResultData resultData = new ResultData();
                resultData.result = rawResult;
                doCallBack(cb, resultData, 0);
                return true;
            }
        });
    }

    /**
     * Reply payload for a scan, holding only the decoded text.
     */
    public class ResultData {
        public String result;
    }
}
