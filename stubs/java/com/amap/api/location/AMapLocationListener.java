package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's listener (the SDK is served by no registry): receives each
 * fix, or a failure with its error code, from {@link AMapLocationClient}.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
