/*
 * Opens the native route-planning map screen for a web page. It reads actualPath, planPath and
 * navTitle from the parsed request and asks for location, Wi-Fi and Bluetooth permissions through
 * RxPermissions. Only when the permission stream emits true does it start the map activity and
 * report success with result code 0. A refusal or a permission error sends no callback, so the
 * page gets no answer in that case.
 */
package com.zallavo.im.jsapi.device.mapPath;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.map.LocationPlanPathActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * @description:View map route planning information
 */

public class View extends AbsBridgeHandler {
    public View(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        // optString yields an empty string for a missing key, so absent paths reach the map screen
        // as "" rather than null.
        String actualPath = jsonObject.optString("actualPath");
        String planPath = jsonObject.optString("planPath");
        String navTitle = jsonObject.optString("navTitle");
        // RxPermissions needs an Activity, so the web view's context is cast to one here.
        Activity activity = (Activity) jsBridgeWrapper.getActivity().getContext();

        new RxPermissions(activity).request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        ).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                return false;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // RxPermissions emits true only when every listed permission is granted.
                if (aBoolean) {
                    LocationPlanPathActivity.start(jsBridgeWrapper.getContext(), planPath, actualPath, navTitle);
                    doCallBack(cb, null, 0);
                }
            }
        });
    }
}
