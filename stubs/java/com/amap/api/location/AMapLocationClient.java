package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's client (the SDK is served by no registry), with the members
 * the app calls. It asks the device's own LocationManager for fixes (GPS and/or network by the
 * option's mode), answers once or at the option's interval, fills the address through Geocoder when
 * asked, and reports a failure with an error code when the permission is missing, no provider is
 * on, or no fix comes within the option's timeout. The privacy flags are only recorded.
 */
public class AMapLocationClient {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final List<LocationListener> active = new ArrayList<>();

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started) {
                if (option.onceLocation) {
                    stopLocation();
                }
                deliverError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no fix within " + option.httpTimeOut + " ms");
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        List<String> providers = providers();
        if (locationManager == null || providers.isEmpty()) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location provider is enabled");
            return;
        }
        started = true;
        try {
            if (option.locationCacheEnable) {
                for (String provider : providers) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onFix(last);
                        if (option.onceLocation) {
                            return;
                        }
                        break;
                    }
                }
            }
            for (String provider : providers) {
                LocationListener l = new Fix();
                active.add(l);
                locationManager.requestLocationUpdates(provider, option.onceLocation ? 0L : option.interval, 0f, l, Looper.getMainLooper());
            }
            if (option.httpTimeOut > 0) {
                handler.postDelayed(timeout, option.httpTimeOut);
            }
        } catch (SecurityException e) {
            stopLocation();
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission denied");
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            for (LocationListener l : active) {
                locationManager.removeUpdates(l);
            }
        }
        active.clear();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.locationMode;
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> on = new ArrayList<>();
        if (locationManager == null) {
            return on;
        }
        for (String p : wanted) {
            try {
                if (locationManager.isProviderEnabled(p)) {
                    on.add(p);
                }
            } catch (IllegalArgumentException ignored) {
                // the device has no such provider
            }
        }
        return on;
    }

    private void onFix(Location location) {
        if (option.onceLocation) {
            stopLocation();
        } else {
            handler.removeCallbacks(timeout);
        }
        final AMapLocation fix = new AMapLocation(location);
        if (option.needAddress && Geocoder.isPresent()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fillAddress(fix);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(fix);
                        }
                    });
                }
            }, "AMapLocationClient-geocode").start();
        } else {
            deliver(fix);
        }
    }

    private void fillAddress(AMapLocation fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                StringBuilder line = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    if (a.getAddressLine(i) != null) {
                        line.append(a.getAddressLine(i));
                    }
                }
                fix.setAddress(line.toString());
                fix.setPoiName(a.getFeatureName() != null ? a.getFeatureName() : "");
                fix.setProvince(a.getAdminArea() != null ? a.getAdminArea() : "");
                fix.setCity(a.getLocality() != null ? a.getLocality() : "");
                fix.setDistrict(a.getSubLocality() != null ? a.getSubLocality() : "");
            }
        } catch (Exception ignored) {
            // the fix is still delivered, without an address
        }
    }

    private void deliverError(int code, String info) {
        AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
        failed.setErrorCode(code);
        failed.setErrorInfo(info);
        deliver(failed);
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private final class Fix implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                onFix(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
