/*
 * Adds an integer count to the base response and carries it through both Gson and Parcel. The
 * parcel holds the base fields first and the count after them, and the constructor reads them back
 * in the same order.
 */
package com.zallavo.im.ui.ztc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class ZTCDealLaterCountBean extends ZTCDealLaterNormalBean {
    @SerializedName("count")
    public int count;

    /**
     * Declaring CREATOR here hides the parent's, so unparcelling this class yields
     * ZTCDealLaterCountBean rather than the base type.
     */
    public static final Parcelable.Creator<ZTCDealLaterCountBean> CREATOR =
            new Parcelable.Creator<ZTCDealLaterCountBean>() {
                @Override
                public ZTCDealLaterCountBean createFromParcel(Parcel in) {
                    return new ZTCDealLaterCountBean(in);
                }

                @Override
                public ZTCDealLaterCountBean[] newArray(int size) {
                    return new ZTCDealLaterCountBean[size];
                }
            };

    public ZTCDealLaterCountBean(@NotNull Parcel parcel) {
        super(parcel);
        // The int must be read after super(parcel) has consumed the base fields, or the values
        // would be read out of order.
        this.count = parcel.readInt();
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the base fields to match the read order in the constructor.
        parcel.writeInt(count);
    }
}
