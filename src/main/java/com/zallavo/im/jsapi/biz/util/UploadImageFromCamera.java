/*
 * Bridge handler that reads a compression flag from the request and asks for storage-read
 * permission on the hosting activity.
 */
package com.zallavo.im.jsapi.biz.util;

import android.Manifest;
import android.app.Activity;

import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class UploadImageFromCamera extends AbsEventBridgeHandler {

    /**
     * Defaults to true but is overwritten on every call; a request without compression yields
     * false, because optBoolean falls back to false.
     */
    public boolean isCompression=true;
    public UploadImageFromCamera(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        isCompression = jsonObject.optBoolean("compression");
        jsBridgeWrapper.getActivity();
        // RxPermissions needs the host's context to be an Activity; the subscription is tracked
        // with addDisposable.
        RxPermissions rxPermissions =new RxPermissions((Activity) jsBridgeWrapper.getActivity().getContext());
        addDisposable(rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }
}
