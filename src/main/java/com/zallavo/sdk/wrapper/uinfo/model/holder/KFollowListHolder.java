/*
 * Carries one page of follow entries back to a caller, tagged with the transaction id of the
 * request it answers and an end flag saying whether this page is the last. The holder is a
 * Parcelable. writeToParcel and the Parcel constructor handle the same three fields in the same
 * order: the id string, the typed list, then one flag byte. Reordering either side alone would
 * misread every field after the change.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.uinfo.model.KKFollow;

import java.util.List;

public class KFollowListHolder implements Parcelable {

    public String sTransId;
    public List<KKFollow> list;
    /**
     * Starts as true, so a holder built by the two non-Parcel constructors counts as the last page
     * unless setEndFlag(false) is called.
     */
    public boolean endFlag = true;

    public KFollowListHolder(String sTransId, List<KKFollow> list) {
        this.list = list;
        this.sTransId = sTransId;
    }

    public List<KKFollow> getList() {
        return list;
    }

    public String getsTransId() {
        return sTransId;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public KFollowListHolder setsTransId(final String sTransId) {
        this.sTransId = sTransId;
        return this;
    }

    @Override
    public String toString() {
        return "KFollowListHolder{" +
                "sTransId='" + sTransId + '\'' +
                ", list=" + list +
                ", endFlag=" + endFlag +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sTransId);
        dest.writeTypedList(this.list);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.endFlag ? (byte) 1 : (byte) 0);
    }

    public KFollowListHolder() {
    }

    public KFollowListHolder(Parcel in) {
        this.sTransId = in.readString();
        // Each entry is rebuilt through KKFollow.CREATOR, which pairs with writeTypedList on the
        // write side, so changing the element type means changing both calls.
        this.list = in.createTypedArrayList(KKFollow.CREATOR);
        this.endFlag = in.readByte() != 0;
    }

    public static final Creator<KFollowListHolder> CREATOR = new Creator<KFollowListHolder>() {
        @Override
        public KFollowListHolder createFromParcel(Parcel source) {
            return new KFollowListHolder(source);
        }

        @Override
        public KFollowListHolder[] newArray(int size) {
            return new KFollowListHolder[size];
        }
    };
}
