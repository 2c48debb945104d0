/*
 * Parcelable result of a group's pinned messages: the list of KKStickMsgInfo and a flag saying
 * whether any exist. The flag is stored separately from the list and is not derived from it.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KKGroupStickMsgInfo implements Parcelable {

    public List<KKStickMsgInfo> stickMsgs;
    public boolean hasStickMsg;

    public KKGroupStickMsgInfo(List<KKStickMsgInfo> stickMsgs, boolean hasStickMsg) {
        this.stickMsgs = stickMsgs;
        this.hasStickMsg = hasStickMsg;
    }

    public List<KKStickMsgInfo> getStickMsgs() {
        return stickMsgs;
    }

    public boolean isHasStickMsg() {
        return hasStickMsg;
    }

    public KKGroupStickMsgInfo(Parcel in) {
        // Reads the list first and then the flag byte, mirroring writeToParcel. Swapping the order
        // would read list data as the flag.
        stickMsgs = in.createTypedArrayList(KKStickMsgInfo.CREATOR);
        // Any nonzero byte counts as true. writeToParcel only writes 1 or 0.
        hasStickMsg = in.readByte() != 0;
    }

    public static final Creator<KKGroupStickMsgInfo> CREATOR = new Creator<KKGroupStickMsgInfo>() {
        @Override
        public KKGroupStickMsgInfo createFromParcel(Parcel in) {
            return new KKGroupStickMsgInfo(in);
        }

        @Override
        public KKGroupStickMsgInfo[] newArray(int size) {
            return new KKGroupStickMsgInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(stickMsgs);
        dest.writeByte((byte) (hasStickMsg ? 1 : 0));
    }
}
