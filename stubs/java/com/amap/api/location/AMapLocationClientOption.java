package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's client options (the SDK is served by no registry), with the
 * settings the app makes; {@link AMapLocationClient} reads them when it starts.
 */
public class AMapLocationClientOption {

    /** Which of the device's providers a fix comes from. */
    public enum AMapLocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    long httpTimeOut = 30000L;
    boolean locationCacheEnable = true;
    long interval = 2000L;
    boolean needAddress = true;
    boolean wifiScan = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    /** How long, in milliseconds, a start waits for its first fix before it reports a failure. */
    public AMapLocationClientOption setHttpTimeOut(long millis) {
        this.httpTimeOut = millis;
        return this;
    }

    /** Whether the device's last known position may answer at once. */
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        this.needAddress = need;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean scan) {
        this.wifiScan = scan;
        return this;
    }
}
