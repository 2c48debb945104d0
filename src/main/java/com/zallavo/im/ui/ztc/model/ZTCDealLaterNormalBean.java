/*
 * Makes the base response Parcelable with no fields of its own, so that subclasses can extend it.
 * Subclasses call writeToParcel and the Parcel constructor through super first and then append
 * their own fields. CREATOR rebuilds this base type only, so a subclass needs its own CREATOR to
 * come back as itself.
 */
package com.zallavo.im.ui.ztc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.miniapp.http.respose.BaseResponse;

import org.jetbrains.annotations.NotNull;

public class ZTCDealLaterNormalBean extends BaseResponse {
    public static final CREATOR CREATOR = new CREATOR();

    public ZTCDealLaterNormalBean() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    public ZTCDealLaterNormalBean(@NotNull Parcel parcel) {
        super(parcel);
    }

    /**
     * A nested class named CREATOR, with one instance in the static field of the same name, meets
     * the Parcelable requirement for a static CREATOR field.
     */
    public static final class CREATOR implements Parcelable.Creator<ZTCDealLaterNormalBean> {
        public CREATOR() {
        }

        @Override
        @NotNull
        public ZTCDealLaterNormalBean createFromParcel(@NotNull Parcel parcel) {
            return new ZTCDealLaterNormalBean(parcel);
        }

        @Override
        @NotNull
        public ZTCDealLaterNormalBean[] newArray(int i) {
            return new ZTCDealLaterNormalBean[i];
        }
    }
}
