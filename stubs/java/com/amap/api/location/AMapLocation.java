package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix (the SDK is served by no registry): an Android
 * {@link Location} with the error code, error text, address, place name and province, city and
 * district that the app reads.
 * Error code 0 is a fix; {@link #ERROR_CODE_FAILURE_LOCATION_PERMISSION} means the app lacks the
 * location permission, {@link #ERROR_CODE_FAILURE_NOENOUGHSATELLITES} that no provider is on or
 * none answered in time.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";
    private String poiName = "";
    private String province = "";
    private String city = "";
    private String district = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public String toString() {
        return "AMapLocation{provider=" + getProvider() + ", lat=" + getLatitude() + ", lng=" + getLongitude()
                + ", accuracy=" + getAccuracy() + ", errorCode=" + errorCode + ", errorInfo=" + errorInfo
                + ", address=" + address + '}';
    }
}
