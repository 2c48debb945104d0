/*
 * Serves a mini-app location request: optional JSON content picks an output coordinate system,
 * location permissions are requested through RxPermissions, and when they are granted one fix is
 * taken through LocationHelper. handler runs the permission step and hands off to startLocation.
 * The LocationHelper callback in startLocation returns either the converted point or a -1 failure.
 * The chosen system stays in the coordinates field between calls, and onDestroy stops the locating
 * that startLocation starts.
 */
package com.zallavo.im.miniapp.device.geolocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zallavo.im.jsapi.device.geolocation.PositionUtil;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.location.LocationHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 小程序位置
 */
public class GetLocation extends MiniAppAbsBridgeHandler {
    /**
     * Output coordinate system. It persists across calls, so empty content reuses the last value.
     * A request without the key sets it to null, which the conversion treats like WGS84.
     */
    public String coordinates = "WGS84";

    public GetLocation(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationHelper.getInstance().stopLocating();
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String content, WJCallbacks callbacks) {
        super.handler(content, callbacks);
        if (!TextUtils.isEmpty(content)) {
            Location location = GsonUtil.parseJsonString(content, Location.class);
            coordinates = location.coordinates;
        }
        // Cast to Activity because RxPermissions and startLocating take one; a context that is not
        // an Activity throws ClassCastException here.
        Activity context = (Activity) maContext.getContext();
        RxPermissions permissionRequester = new RxPermissions(context);
        permissionRequester.request("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                "android.permission.BLUETOOTH",
                "android.permission.BLUETOOTH_ADMIN"
        ).onErrorReturn(new Function<Throwable, Boolean>() {
            // Any error in the permission stream becomes false, so it ends in the same failure
            // callback as a denial rather than as an unhandled error.
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                return false;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // RxPermissions emits true only when every listed permission was granted.
                if (aBoolean) {
                    startLocation(context);
                } else {
                    doCallBackFailed(cb, -1, " err ");
                }
            }
        });
    }

    private void startLocation(Context context) {
        LocationHelper.getInstance().startLocating((Activity) context, false);
        // The callback is registered after startLocating and is already in place when
        // requestLocation runs below.
        LocationHelper.getInstance().setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void getLocation(android.location.Location location, boolean result) {
                if (result) {
                    double LON = location.getLongitude();
                    double LAT = location.getLatitude();
                    // Convert the WGS84 fix into the coordinate system the caller asked for
                    com.zallavo.im.jsapi.device.geolocation.Gps gps;
                    // Input is the raw WGS84 fix. For example, "GCJ02" goes through
                    // gps84_To_Gcj02, while null or any unrecognised name keeps the fix unchanged.
                    if ("CGCS2000".equals(coordinates)) {
                        gps = PositionUtil.WGS84ToCGS2000(LAT, LON);
                    } else if ("GCJ02".equals(coordinates)) {
                        gps = PositionUtil.gps84_To_Gcj02(LAT, LON);
                    } else {
                        gps = new com.zallavo.im.jsapi.device.geolocation.Gps(LAT, LON);
                    }

                    // Only latitude and longitude are set, and every other Location field keeps
                    // its default. Locating is stopped only on failure or in onDestroy, not after
                    // a successful fix.
                    Location location1 = new Location(gps.getWgLat(), gps.getWgLon());
                    doCallBack(cb, location1, 0);
                } else {
                    doCallBackFailed(cb, -1, " err ");
                    LocationHelper.getInstance().stopLocating();
                }
            }
        });
        LocationHelper.getInstance().requestLocation(context, false);
    }

    /**
     * Serves both as the parsed request, of which only coordinates is read, and as the reply
     * passed to doCallBack.
     */
    public static class Location {
        public String address;
        public String road;
        public String district;
        public boolean isFromMock;
        public double latitude;
        public double longitude;
        public String netType;
        public String operatorType;
        public String province;
        public String provider;
        public boolean isGpsEnabled;
        public boolean isMobileEnabled;
        public boolean isWifiEnabled;
        public String city;
        public double accuracy;
        public int errorCode;
        public String errorMessage;
        public String coordinates;

        public Location(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
