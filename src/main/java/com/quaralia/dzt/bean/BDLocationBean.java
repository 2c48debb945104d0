/*
 * Carries one location fix as plain data: time, coordinates, accuracy radius, administrative
 * address parts, codes, descriptive text and a few integer status values. Every field is public,
 * so callers can read and write it directly as well as through the getters and setters. Nothing
 * here computes, converts or validates. Each setter stores its argument unchanged, and each getter
 * returns the stored value. An unset object therefore reports null for every string, 0 for every
 * int and 0.0 for both coordinates.
 */
package com.quaralia.dzt.bean;

/**
 * Bdlocation bean
 * 百度定位实体
 * */
public class BDLocationBean {

    /**
     * 时间
     */
    public String time;
    /**
     * 定位类型
     */
    public int locType;
    /**
     * 纬度
     */
    public double latitude;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 半径
     */
    public int radius;

    /**
     * 行政编码
     */
    public String adCode;
    /**
     * 地址信息
     */
    public String address;
    /**
     * 国家
     */
    public String country;
    /**
     * 省
     */
    public String province;
    /**
     * 城市
     */
    public String city;
    /**
     * 区，县
     */
    public String district;
    /**
     * 街道
     */
    public String street;
    /**
     * 街道号码
     */
    public String streetNumber;

    /**
     * 城市编码
     */
    public String cityCode;
    /**
     * 国家编码
     */
    public String countryCode;
    /**
     * 位置描述
     */
    public String location_describe;
    /**
     * 详细描述
     */
    public String describe;
    /**
     * 方向
     */
    public int direction;
    /**
     * 运营商
     */
    public int operators;
    /**
     * 用户室内状态
     */
    public int userIndoorState;
    /**
     *  定位类型的描述
     */
    public String locType_description;
    /**
     * 周边poi信息
     */
    public String poi;

    /**
     * The getters return fields as stored, so a string field that was never set comes back null,
     * not as an empty string.
     */
    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDescribe() {
        return describe;
    }

    public int getDirection() {
        return direction;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Returns 0.0 if never set, because the field is a primitive double. A fresh object therefore
     * reads as latitude 0.0, longitude 0.0, which is itself a valid coordinate pair.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * The code is an int with no mapping here. Any text form lives separately in
     * locType_description and is not derived from this value.
     */
    public int getLocType() {
        return locType;
    }

    public String getLocType_description() {
        return locType_description;
    }

    public String getLocation_describe() {
        return location_describe;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOperators() {
        return operators;
    }

    public String getPoi() {
        return poi;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Returns 0 when unset. No unit is applied or converted in this class.
     */
    public int getRadius() {
        return radius;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /**
     * The time is kept as an unparsed string, so its format is whatever the caller supplied.
     */
    public String getTime() {
        return time;
    }

    public int getUserIndoorState() {
        return userIndoorState;
    }

    /**
     * The setters perform no trimming or null replacement. Passing null stores null, and passing
     * an empty string stores the empty string.
     */
    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Stores the value with no range check. For example, 200.0 is kept as 200.0 even though that
     * lies outside the usual latitude span.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setLocType_description(String locType_description) {
        this.locType_description = locType_description;
    }

    public void setLocation_describe(String location_describe) {
        this.location_describe = location_describe;
    }

    /**
     * Like setLatitude, this stores the double unchanged. Any range or datum handling must happen
     * before the call.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Negative values are accepted and stored as given. The radius stays an int, so fractional
     * inputs must be rounded by the caller first.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    /**
     * Because the field is public, assigning time directly has the same effect as this setter.
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stores the int as given. No set of allowed values is enforced.
     */
    public void setUserIndoorState(int userIndoorState) {
        this.userIndoorState = userIndoorState;
    }
}
