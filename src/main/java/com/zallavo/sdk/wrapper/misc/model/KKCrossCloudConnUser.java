/*
 * Parcelable pair of user lists for a cross-cloud connection: the users shared by the peer and the
 * users shared by this side. Both lists are written and read as typed lists of KKShareUserBaseInfo
 * in a fixed order, peer first. The nested CREATOR class rebuilds instances through the Parcel
 * constructor.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KKCrossCloudConnUser implements Parcelable {

    /**
     * Android requires a public static field named CREATOR. Here it holds an instance of the
     * nested class of the same name.
     */
    public static final CREATOR CREATOR = new CREATOR();

    @Nullable
    public List<KKShareUserBaseInfo> peerSharedUsers;
    @Nullable
    public List<KKShareUserBaseInfo> mySharedUsers;

    public KKCrossCloudConnUser() {
    }

    @Nullable
    public final List<KKShareUserBaseInfo> getMySharedUsers() {
        return this.mySharedUsers;
    }

    @Nullable
    public final List<KKShareUserBaseInfo> getPeerSharedUsers() {
        return this.peerSharedUsers;
    }

    public final void setMySharedUsers(@Nullable List<KKShareUserBaseInfo> list) {
        this.mySharedUsers = list;
    }

    public final void setPeerSharedUsers(@Nullable List<KKShareUserBaseInfo> list) {
        this.peerSharedUsers = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int i) {
        parcel.writeTypedList(this.peerSharedUsers);
        parcel.writeTypedList(this.mySharedUsers);
    }

    public KKCrossCloudConnUser(@NotNull Parcel parcel) {
        this();
        // Each KKShareUserBaseInfo element is rebuilt through its own CREATOR. The two reads must
        // stay in the order writeToParcel uses.
        this.peerSharedUsers = parcel.createTypedArrayList(KKShareUserBaseInfo.CREATOR);
        this.mySharedUsers = parcel.createTypedArrayList(KKShareUserBaseInfo.CREATOR);
    }

    public static final class CREATOR implements Parcelable.Creator<KKCrossCloudConnUser> {
        public CREATOR() {
        }

        @Override // android.os.Parcelable.Creator
        @NotNull
        public KKCrossCloudConnUser createFromParcel(@NotNull Parcel parcel) {
            return new KKCrossCloudConnUser(parcel);
        }

        @Override // android.os.Parcelable.Creator
        @NotNull
        public KKCrossCloudConnUser[] newArray(int i) {
            return new KKCrossCloudConnUser[i];
        }
    }
}
