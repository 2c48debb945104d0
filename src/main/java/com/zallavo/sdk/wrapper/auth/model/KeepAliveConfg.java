package com.zallavo.sdk.wrapper.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the IM connection is kept alive (all in milliseconds): the keep-alive interval and its timeout,
 * the wait before reconnecting, and the answer timeout; set differently in the foreground and the
 * background.
 */
public class KeepAliveConfg implements Parcelable {

    public int keepaliveIntervalMs;
    public int keepaliveTimeoutMs;
    public int reconnectIntervalMs;
    public int responseTimeoutMs;

    public KeepAliveConfg() {
    }

    protected KeepAliveConfg(Parcel in) {
        keepaliveIntervalMs = in.readInt();
        keepaliveTimeoutMs = in.readInt();
        reconnectIntervalMs = in.readInt();
        responseTimeoutMs = in.readInt();
    }

    public int getKeepaliveIntervalMs() {
        return keepaliveIntervalMs;
    }

    public void setKeepaliveIntervalMs(int keepaliveIntervalMs) {
        this.keepaliveIntervalMs = keepaliveIntervalMs;
    }

    public int getKeepaliveTimeoutMs() {
        return keepaliveTimeoutMs;
    }

    public void setKeepaliveTimeoutMs(int keepaliveTimeoutMs) {
        this.keepaliveTimeoutMs = keepaliveTimeoutMs;
    }

    public int getReconnectIntervalMs() {
        return reconnectIntervalMs;
    }

    public void setReconnectIntervalMs(int reconnectIntervalMs) {
        this.reconnectIntervalMs = reconnectIntervalMs;
    }

    public int getResponseTimeoutMs() {
        return responseTimeoutMs;
    }

    public void setResponseTimeoutMs(int responseTimeoutMs) {
        this.responseTimeoutMs = responseTimeoutMs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keepaliveIntervalMs);
        dest.writeInt(keepaliveTimeoutMs);
        dest.writeInt(reconnectIntervalMs);
        dest.writeInt(responseTimeoutMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeepAliveConfg> CREATOR = new Creator<KeepAliveConfg>() {
        @Override
        public KeepAliveConfg createFromParcel(Parcel in) {
            return new KeepAliveConfg(in);
        }

        @Override
        public KeepAliveConfg[] newArray(int size) {
            return new KeepAliveConfg[size];
        }
    };
}
