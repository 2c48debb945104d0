/*
 * Parcelable carrier for a ring request: a business type, a ring type, and optionally the current
 * conversation type and target id. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.zallavo.sdk.wrapper.ring.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.EConvType;

public class RingInfo implements Parcelable {
    /**
     * 0 is also the value bizType holds after the no-arg constructor.
     */
    public static final int BIZ_TYPE_CHAT = 0;

    public int bizType;//业务类型

    public int ringType;

    public EConvType currConvType;

    public EConvType getCurrConvType() {
        return currConvType;
    }

    public long getCurrTargetId() {
        return currTargetId;
    }

    public long currTargetId;


    public RingInfo(int bizType, int ringType) {
        this.bizType = bizType;
        this.ringType = ringType;
    }

    public RingInfo(int bizType, int ringType, EConvType currConvType, long currTargetId) {
        this.bizType = bizType;
        this.ringType = ringType;
        this.currConvType = currConvType;
        this.currTargetId = currTargetId;
    }

    public RingInfo() {

    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public RingInfo(Parcel in) {
        bizType = in.readInt();
        ringType = in.readInt();
        int tmpCurrConvType = in.readInt();
        // Inverse of writeToParcel's encoding: -1 restores null, and any other value indexes
        // values(), e.g. 2 yields the third constant, so both sides must share the same EConvType
        // order.
        this.currConvType = tmpCurrConvType == -1 ? null : EConvType.values()[tmpCurrConvType];
        currTargetId = in.readLong();
    }

    /**
     * Android locates this static field by the name CREATOR when unparcelling a RingInfo.
     */
    public static final Creator<RingInfo> CREATOR = new Creator<RingInfo>() {
        @Override
        public RingInfo createFromParcel(Parcel in) {
            return new RingInfo(in);
        }

        @Override
        public RingInfo[] newArray(int size) {
            return new RingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bizType);
        dest.writeInt(ringType);
        // The enum is sent as its ordinal, with -1 standing for null.
        dest.writeInt(currConvType == null ? -1 : currConvType.ordinal());
        dest.writeLong(currTargetId);
    }
}
