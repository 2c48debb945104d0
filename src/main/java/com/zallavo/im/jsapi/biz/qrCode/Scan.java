/*
 * Bridge handler that scans a QR code for a web page and returns the decoded text. handler first
 * asks for the camera permission through RxPermissions, bound to the hosting activity so the
 * request ends when that activity is destroyed. If the permission is granted, start opens
 * CaptureActivity, whose callback wraps the scanned string in ResultData and reports it with code
 * 0. If it is denied, the call fails with -1, and an error in the permission stream goes to
 * handlerErr.
 */
package com.zallavo.im.jsapi.biz.qrCode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * des: 扫描二维码，返回数据
 */

public class Scan extends AbsEventBridgeHandler {
    /**
     * Result sent back to JavaScript; result holds the raw text decoded from the QR code.
     */
    public class ResultData {
        public String result;
    }

    public Scan(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);

    }

    private void start() {
        // The context must be an Activity, because CaptureActivity.start takes one; any other
        // context type throws ClassCastException here.
        CaptureActivity.start((Activity) jsBridgeWrapper.getActivity().getContext(), new CaptureActivity.ResultCallback() {
            @Override
            public boolean callback(Context context, String result) {
                ResultData resultData = new ResultData();
                resultData.result = result;
                doCallBack(cb, resultData, 0);
                return true;
            }
        });
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        // The context is cast to AbsBaseActivity because both RxPermissions and bindUntilEvent
        // need that type; bindUntilEvent(DESTROY) stops the stream once the activity is destroyed.
        new RxPermissions((AbsBaseActivity) jsBridgeWrapper.getActivity().getContext()).request(Manifest.permission.CAMERA)
                .compose(((AbsBaseActivity) jsBridgeWrapper.getActivity().getContext()).<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        handlerErr(e, "", cb);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base class through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The value is true only when the CAMERA permission was granted; a refusal
                        // is reported to JavaScript as code -1 with " user cancel ".
                        if (aBoolean) {
                            start();
                        } else {
                            doCallBackFailed(cb, -1, " user cancel ");
                        }
                    }
                });

    }


}
