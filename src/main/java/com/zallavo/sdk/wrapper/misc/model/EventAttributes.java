/*
 * Captures the device, network and session context of one event as Gson-serialized fields with
 * short keys. The constructor fills every field from the Android Build constants and app-wide
 * sources: server time, configured IP, screen size, the current login channel and the connection
 * monitor. The setters let a caller override any captured value before the owning Event is
 * converted to JSON. The @NotNull marks are annotations only and do not check anything when a
 * setter is called.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.zallavo.config.KKVersionConfig;

import app.common.ConnectionMonitor;
import app.common.density.DensityUtil;
import app.recall.TimeUtils;

import org.jetbrains.annotations.NotNull;

public final class EventAttributes {

    /**
     * Set from TimeUtils.getServerTimeSeconds() at construction, so it is the creation time of the
     * attributes object rather than the send time.
     */
    @SerializedName("et")
    public long Event_Time;

    @SerializedName("pt")
    @NotNull
    public String Page_Type;

    @SerializedName("pid")
    @NotNull
    public String Page_ID;

    @SerializedName("ip")
    public String IP_Address;

    @SerializedName("m")
    public String Manufacturer;

    @SerializedName("md")
    public String Model;

    @SerializedName("sw")
    public int Screen_Width;

    @SerializedName("sh")
    public int Screen_Height;

    /**
     * The constructor fills this with the literal "Android"; only setOS_Name changes it.
     */
    @SerializedName("osn")
    @NotNull
    public String OS_Name;

    @SerializedName("osv")
    public String OS_Version;

    /**
     * Filled from Build.DEVICE, the same value for every unit of a given hardware design.
     */
    @SerializedName("did")
    public String Device_ID;

    @SerializedName("lc")
    @NotNull
    public String Login_Channel;

    /**
     * Holds the toString() form of the ConnectionMonitor's current type, not the type object
     * itself.
     */
    @SerializedName("nt")
    @NotNull
    public String Network_Type;

    @SerializedName("cn")
    public String Carrier_Name;

    /**
     * Every value is read once here, so an instance describes the device state at its creation.
     * Page_Type and Page_ID start as empty strings and must be set by the caller.
     */
    public EventAttributes() {
        Page_Type = "";
        Page_ID = "";
        IP_Address = KKVersionConfig.mInputIp;
        Event_Time = TimeUtils.getServerTimeSeconds();
        OS_Name = "Android";
        OS_Version = Build.VERSION.RELEASE;
        // Copies the static DensityUtil fields as they are at this moment; the values stay fixed
        // in this instance even if those fields change later.
        Screen_Width = DensityUtil.screenWidth;
        Screen_Height = DensityUtil.screenHeight;
        // Copies the static KKReportEventInfo.Login_Channel, which defaults to "自动登录". A change to
        // that static after construction does not reach this instance.
        Login_Channel = KKReportEventInfo.Companion.getLogin_Channel();
        ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance();
        Network_Type = connectionMonitor.getCurrentType().toString();
        ConnectionMonitor connectionMonitor2 = ConnectionMonitor.getInstance();
        Carrier_Name = connectionMonitor2.getSimOperatorName2();
        Manufacturer = Build.MANUFACTURER;
        Model = Build.MODEL;
        Device_ID = Build.DEVICE;
    }

    public final String getCarrier_Name() {
        return this.Carrier_Name;
    }

    public final String getDevice_ID() {
        return this.Device_ID;
    }

    public final long getEvent_Time() {
        return this.Event_Time;
    }

    public final String getIP_Address() {
        return this.IP_Address;
    }

    @NotNull
    public final String getLogin_Channel() {
        return this.Login_Channel;
    }

    public final String getManufacturer() {
        return this.Manufacturer;
    }

    public final String getModel() {
        return this.Model;
    }

    @NotNull
    public final String getNetwork_Type() {
        return this.Network_Type;
    }

    @NotNull
    public final String getOS_Name() {
        return this.OS_Name;
    }

    public final String getOS_Version() {
        return this.OS_Version;
    }

    @NotNull
    public final String getPage_ID() {
        return this.Page_ID;
    }

    @NotNull
    public final String getPage_Type() {
        return this.Page_Type;
    }

    public final int getScreen_Height() {
        return this.Screen_Height;
    }

    public final int getScreen_Width() {
        return this.Screen_Width;
    }

    public final void setCarrier_Name(String carrierName) {
        this.Carrier_Name = carrierName;
    }

    public final void setDevice_ID(String deviceId) {
        this.Device_ID = deviceId;
    }

    public final void setEvent_Time(long eventTime) {
        this.Event_Time = eventTime;
    }

    public final void setIP_Address(String ipAddress) {
        this.IP_Address = ipAddress;
    }

    public final void setLogin_Channel(@NotNull String loginChannel) {
        this.Login_Channel = loginChannel;
    }

    public final void setManufacturer(String manufacturer) {
        this.Manufacturer = manufacturer;
    }

    public final void setModel(String model) {
        this.Model = model;
    }

    public final void setNetwork_Type(@NotNull String networkType) {
        this.Network_Type = networkType;
    }

    public final void setOS_Name(@NotNull String osName) {
        this.OS_Name = osName;
    }

    public final void setOS_Version(String osVersion) {
        this.OS_Version = osVersion;
    }

    public final void setPage_ID(@NotNull String pageId) {
        this.Page_ID = pageId;
    }

    public final void setPage_Type(@NotNull String pageType) {
        this.Page_Type = pageType;
    }

    public final void setScreen_Height(int screenHeight) {
        this.Screen_Height = screenHeight;
    }

    public final void setScreen_Width(int screenWidth) {
        this.Screen_Width = screenWidth;
    }
}
