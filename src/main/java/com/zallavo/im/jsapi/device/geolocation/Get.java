/*
 * Serves a JS bridge request for a one-shot device location. handler reads the options from the
 * parsed params and asks at runtime for location, Wi-Fi and Bluetooth permissions, and
 * startLocation runs only when they are granted. startLocation configures an AMapLocationClient
 * that has this object as its listener. The fix arrives later in onLocationChanged, which answers
 * through super.cb. The option fields are shared between handler and startLocation, so each
 * request overwrites the settings of the one before, and onDestroy releases the client.
 */
package com.zallavo.im.jsapi.device.geolocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.AuthLogger;
import app.common.ConnectionMonitor;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class Get extends AbsBridgeHandler implements AMapLocationListener {
    /**
     * Created lazily in startLocation, reused for later requests and destroyed in onDestroy.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Picks the location mode in startLocation; a value read as 0 selects high accuracy.
     */
    public int targetAccuracy;//	目标精度
    public boolean useCache = true;//	使用缓存
    public int coordinate;//坐标类型
    public boolean withReGeocode;//	获取逆地理编码信息

    public Get(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, so a device with only
     * network location on still reports true.
     */
    public static final boolean gPSIsOPen(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private void startLocation() {
        try {
            // The client is built only on the first call and reused afterwards; its options are
            // rebuilt on every call so new targetAccuracy, useCache or withReGeocode values apply.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(super.jsBridgeWrapper.getActivity().getContext().getApplicationContext());
                locationClient.setLocationListener(this);
            }
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per start, so each started request leads to a single onLocationChanged call.
            mLocationOption.setOnceLocation(true);
            // Network timeout in milliseconds, here 20 seconds.
            mLocationOption.setHttpTimeOut(20000);
            mLocationOption.setLocationCacheEnable(useCache);
            // Overrides the mode set above by thresholds, for example 150 gives Hight_Accuracy,
            // 300 gives Battery_Saving and 500 gives Device_Sensors.
            if (targetAccuracy <= 200) {
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            } else if (targetAccuracy <= 400) {
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            } else {
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            }
            mLocationOption.setInterval(3000);
            mLocationOption.setNeedAddress(withReGeocode);
            mLocationOption.setWifiScan(true);
            locationClient.setLocationOption(mLocationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            // Any exception while building, configuring or starting the client is reported as
            // failure code 1.
            doCallBackFailed(super.cb, 1, " err ");
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String params, WJCallbacks function) {
        super.handler(params, function);
        // optInt yields 0 when the key is missing, which then maps to high accuracy mode.
        targetAccuracy = super.jsonObject.optInt("targetAccuracy");
        coordinate = super.jsonObject.optInt("coordinate");
        withReGeocode = super.jsonObject.optBoolean("withReGeocode");
        // optBoolean falls back to true for an absent key, keeping the field's true default when
        // the caller omits useCache.
        useCache = super.jsonObject.optBoolean("useCache", true);

        // Any error in this chain is turned into false. On false, location never starts and the JS
        // call gets a failure callback.
        new RxPermissions((Activity) super.jsBridgeWrapper.getActivity().getContext()).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                return false;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean permission) throws Exception {
                // RxPermissions emits true only when every requested permission is granted.
                if (permission) {
                    startLocation();
                } else {
                    doCallBackFailed(Get.super.cb, 1, " err ");
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the location client, if one was ever created,
        // releases its resources.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation result) {
        AuthLogger.infoWithTag("Get", "onLocated  result:" + result);
        // A null result is reported with the same code 1 used for other local failures.
        if (result == null) {
            doCallBackFailed(super.cb, 1, " err ");
            return;
        }
        // A nonzero SDK error is forwarded with the SDK's own code and message instead of code 1.
        if (result.getErrorCode() != 0) {
            doCallBackFailed(super.cb, result.getErrorCode(), result.getErrorInfo());
            return;
        }
        // Connection, SIM operator, Wi-Fi, GPS and mobile state are sampled when the fix arrives,
        // not when the request was made.
        String netType = ConnectionMonitor.getInstance().getCurrentType().toString();
        double latitude = result.getLatitude();
        double longitude = result.getLongitude();
        double accuracy = result.getAccuracy();
        String address = result.getAddress();
        String provider = result.getProvider();
        String simOperator = ConnectionMonitor.querySimOperator(super.jsBridgeWrapper.getContext());
        String errorDetail = result.getErrorInfo();
        Location lc = new Location();
        lc.latitude = latitude;
        lc.longitude = longitude;
        lc.accuracy = accuracy;
        lc.address = address;
        lc.netType = netType;
        lc.operatorType = simOperator;
        lc.errorMessage = errorDetail;
        // Fixed at 0 because this point is reached only when getErrorCode returned 0; errorMessage
        // is still copied from the SDK.
        lc.errorCode = 0;
        lc.isWifiEnabled = ConnectionMonitor.getInstance().isWifi();
        lc.isGpsEnabled = gPSIsOPen(super.jsBridgeWrapper.getActivity().getContext());
        // Always false here; city, district, road and province are never assigned in this handler
        // and keep their defaults.
        lc.isFromMock = false;
        lc.provider = provider;
        lc.isMobileEnabled = ConnectionMonitor.getInstance().isMobileConnected(super.jsBridgeWrapper.getActivity().getContext());
        doCallBack(super.cb, lc, 0);
    }

    /**
     * Success payload passed to doCallBack, built only in onLocationChanged.
     */
    public static class Location {
        public double latitude;

        public double longitude;

        public double accuracy;

        public String city;

        public String district;

        public String road;

        public String address;

        public String netType;

        public String operatorType;

        public String errorMessage;

        public int errorCode;

        public boolean isWifiEnabled;

        public boolean isGpsEnabled;

        public boolean isFromMock;

        public String province;

        public String provider;

        public boolean isMobileEnabled;
    }
}
