package com.zallavo.sdk.wrapper.auth.model;

/**
 * The description of this device that the sign-in and the client-info report send to the IM
 * server as JSON: model and maker, device ids, language and the notification settings (1 on, 0
 * off: notices accepted, sound, vibration, notices on the phone while the desktop is online).
 */
public class DeviceDescInfo {
    public String model;
    public String name;
    public String manufacturer;
    public String imei;
    public String deviceId;
    public String language;
    public int spx;
    public int ply;
    public int vib;
    public int gxm;

    public DeviceDescInfo(String model, String name, String manufacturer, String imei, String deviceId) {
        this.model = model;
        this.name = name;
        this.manufacturer = manufacturer;
        this.imei = imei;
        this.deviceId = deviceId;
    }

    public DeviceDescInfo(String model, String name, String manufacturer, String imei, String deviceId,
                          int spx, int ply, int vib, int gxm) {
        this(model, name, manufacturer, imei, deviceId);
        this.spx = spx;
        this.ply = ply;
        this.vib = vib;
        this.gxm = gxm;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
