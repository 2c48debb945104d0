/*
 * Wraps user-status entries either as the answer to a status query or as a pushed status
 * notification, told apart by the Type value. The holder is filled through setters. writeToParcel
 * and the Parcel constructor handle the id, the success byte and the status list in that order.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;

import java.util.ArrayList;
import java.util.List;

public class KKUserStatusHolder implements Parcelable {

    /**
     * Separates the two ways a status holder arises: a reply to a getUserStatus call, or an
     * unsolicited status notify.
     */
    public enum Type {
        getUserStatusCallBack,
        userStatusNotify,
    }

    public String transId = "";
    public boolean success;
    public List<KKUserStatus> userStatusList;

    /**
     * Set only through setType. The Parcel methods do not write or read it, so a holder rebuilt
     * from a Parcel has type null.
     */
    public Type type;

    public KKUserStatusHolder() {
    }

    public String getTransId() {
        return transId;
    }

    public Type getType() {
        return type;
    }

    public List<KKUserStatus> getUserStatusList() {
        return userStatusList;
    }

    /**
     * Counts as empty only when the request succeeded and the list is null or has no entries. A
     * failed holder answers false, so a failure is not taken for an empty result.
     */
    public boolean isEmpty() {
        if (success) {
            return userStatusList == null || userStatusList.isEmpty();
        } else {
            return false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUserStatusList(List<KKUserStatus> userStatusList) {
        this.userStatusList = userStatusList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes through writeList, which writes each element generically, so the reader
        // must pass a class loader that can load KKUserStatus.
        dest.writeString(this.transId);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeList(this.userStatusList);
    }

    public KKUserStatusHolder(Parcel in) {
        this.transId = in.readString();
        this.success = in.readByte() != 0;
        // The list is created before readList fills it, so a holder rebuilt from a Parcel always
        // has a non-null list.
        this.userStatusList = new ArrayList<>();
        in.readList(this.userStatusList, KKUserStatus.class.getClassLoader());
    }

    public static final Creator<KKUserStatusHolder> CREATOR = new Creator<KKUserStatusHolder>() {
        @Override
        public KKUserStatusHolder createFromParcel(Parcel source) {
            return new KKUserStatusHolder(source);
        }

        @Override
        public KKUserStatusHolder[] newArray(int size) {
            return new KKUserStatusHolder[size];
        }
    };
}
