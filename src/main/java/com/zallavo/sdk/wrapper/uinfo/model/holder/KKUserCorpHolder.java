/*
 * Wraps the result of a corp-list request: the transaction id it answers, a success flag and the
 * returned corp entries. It is filled through setters after the no-argument constructor. It
 * travels as a Parcelable whose write and read sides handle id, flag byte and typed list in that
 * order.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;

import java.util.List;

public class KKUserCorpHolder implements Parcelable {
    /**
     * Starts as an empty string, not null, until setTransId or the Parcel constructor replaces it.
     */
    public String transId = "";
    public boolean success;
    public List<KKUserCorp> userCorpsList;

    public KKUserCorpHolder() {
    }

    public String getTransId() {
        return transId;
    }

    public List<KKUserCorp> getUserCorpsList() {
        return userCorpsList;
    }

    /**
     * Only a successful result can count as empty, so a failed result is told apart from a
     * successful one with no rows. With success true, both a null list and a zero-size list give
     * true. With success false, the answer is false whatever the list holds.
     */
    public boolean isEmpty() {
        if (success) {
            return userCorpsList == null || userCorpsList.isEmpty();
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

    public void setUserCorpsList(List<KKUserCorp> userCorpsList) {
        this.userCorpsList = userCorpsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: id, then success as a 1 or 0 byte,
        // then the list through writeTypedList.
        dest.writeString(this.transId);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeTypedList(this.userCorpsList);
    }

    public KKUserCorpHolder(Parcel in) {
        this.transId = in.readString();
        this.success = in.readByte() != 0;
        this.userCorpsList = in.createTypedArrayList(KKUserCorp.CREATOR);
    }

    public static final Creator<KKUserCorpHolder> CREATOR = new Creator<KKUserCorpHolder>() {
        @Override
        public KKUserCorpHolder createFromParcel(Parcel source) {
            return new KKUserCorpHolder(source);
        }

        @Override
        public KKUserCorpHolder[] newArray(int size) {
            return new KKUserCorpHolder[size];
        }
    };
}
