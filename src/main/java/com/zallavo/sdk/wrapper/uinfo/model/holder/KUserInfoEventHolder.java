/*
 * Carries a batch of user info records for an event, tagged with the transaction id and an end
 * flag for whether this batch is the last. Besides Parcel transport, it can merge fresh data into
 * the records it already holds with updateUserList. It can also ask ContactStatusUtil whether any
 * record is null. On both Parcel sides the order is id, typed list, then flag byte.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.logging2.ContactStatusUtil;

import java.util.List;

public class KUserInfoEventHolder implements Parcelable {

    public String sTransId;
    public List<KKUserInfo> list;
    /**
     * Starts as true, so a holder from the non-Parcel constructors counts as the last batch unless
     * setEndFlag(false) is called.
     */
    public boolean endFlag = true;

    public KUserInfoEventHolder(String sTransId, List<KKUserInfo> list) {
        this.list = list;
        this.sTransId = sTransId;
    }

    public List<KKUserInfo> getList() {
        return list;
    }

    public String getsTransId() {
        return sTransId;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    /**
     * The answer comes entirely from ContactStatusUtil.hasNullUser applied to the current list.
     */
    public boolean isUsersHasNull() {
        return ContactStatusUtil.hasNullUser(list);
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public KUserInfoEventHolder setsTransId(final String sTransId) {
        this.sTransId = sTransId;
        return this;
    }

    @Override
    public String toString() {
        return "KUserInfoEventHolder{" +
                "sTransId='" + sTransId + '\'' +
                ", list=" + list +
                ", endFlag=" + endFlag +
                '}';
    }

    /**
     * Updates the records already held in place and never adds or removes entries. If either list
     * is null, nothing happens. For example, held uids [1, 2] and incoming uids [2, 3] update only
     * record 2, and the incoming record 3 is dropped. Each held record is compared against every
     * incoming one, so the cost grows with the product of the two sizes.
     */
    public void updateUserList(List<KKUserInfo> list) {
        if (this.list != null && list != null) {
            for (KKUserInfo m : this.list) {
                for (KKUserInfo n : list) {
                    // Incoming records for which isNull() is true are skipped, so they never
                    // overwrite held data. If the incoming list holds the same uid twice, update
                    // runs once for each, in list order.
                    if (n.getmUlUid() == m.getmUlUid() && !n.isNull()) {
                        m.update(n);
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sTransId);
        dest.writeTypedList(this.list);
        dest.writeByte(this.endFlag ? (byte) 1 : (byte) 0);
    }

    public KUserInfoEventHolder() {
    }

    public KUserInfoEventHolder(Parcel in) {
        this.sTransId = in.readString();
        // Each record is rebuilt through KKUserInfo.CREATOR, matching writeTypedList on the write
        // side.
        this.list = in.createTypedArrayList(KKUserInfo.CREATOR);
        this.endFlag = in.readByte() != 0;
    }

    public static final Creator<KUserInfoEventHolder> CREATOR = new Creator<KUserInfoEventHolder>() {
        @Override
        public KUserInfoEventHolder createFromParcel(Parcel source) {
            return new KUserInfoEventHolder(source);
        }

        @Override
        public KUserInfoEventHolder[] newArray(int size) {
            return new KUserInfoEventHolder[size];
        }
    };
}
