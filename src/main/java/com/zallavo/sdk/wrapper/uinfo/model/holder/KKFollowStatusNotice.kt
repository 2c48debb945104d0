/*
 * Carries a user id and a cancel flag between Android components by writing them to a Parcel and
 * reading them back in the same order.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder

import android.os.Parcel
import android.os.Parcelable

data class KKFollowStatusNotice(
    val uid: Long,
    val isCancel: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(uid)
        // The Boolean goes out as one byte; the Parcel constructor reads any nonzero byte back as
        // true.
        parcel.writeByte(if (isCancel) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KKFollowStatusNotice> {
        override fun createFromParcel(parcel: Parcel): KKFollowStatusNotice {
            return KKFollowStatusNotice(parcel)
        }

        override fun newArray(size: Int): Array<KKFollowStatusNotice?> {
            return arrayOfNulls(size)
        }
    }
}
