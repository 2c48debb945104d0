package com.zallavo.sdk.wrapper.auth.model;

/**
 * The push channel of this device (its ROM type) and the push token, reported to the IM server as
 * JSON so that it can push to this device.
 */
public class DeviceTokenInfo {
    public String romType;
    public String token;

    public DeviceTokenInfo(String romType, String token) {
        this.romType = romType;
        this.token = token;
    }
}
