/*
 * Opens a location fence map screen from a JS bridge call. handler reads the center coordinates,
 * the radius and a navigation title from the params, then requests location, Wi-Fi and Bluetooth
 * permissions. Once they are granted it starts LocationFenceActivity with those values and reports
 * success with no payload.
 */
package com.zallavo.im.jsapi.device.geolocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.map.LocationFenceActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 查看位置
 */
public class View extends AbsBridgeHandler {
    public View(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String params, WJCallbacks function) {
        super.handler(params, function);
        // The values are read before the permission request and captured by the consumer below, so
        // they stay fixed even if the dialog takes a while.
        double centerRadius=jsonObject.optDouble("centerRadius");
        double centerLongitude=jsonObject.optDouble("centerLongitude");
        double centerLatitude=jsonObject.optDouble("centerLatitude");
        String navTitle=jsonObject.optString("navTitle");
        new RxPermissions((Activity) jsBridgeWrapper.getActivity().getContext()).request(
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
            public void accept(Boolean permission) throws Exception {
                if(permission){
                    // The success callback is sent right after the activity is launched, not when
                    // the user leaves the map screen.
                    LocationFenceActivity.start(jsBridgeWrapper.getContext(),centerRadius,centerLongitude,centerLatitude,navTitle);
                    doCallBack(function,null,0);
                }
            }
        });

    }
}
