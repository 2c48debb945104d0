/*
 * Parcelable holder for one cloud connection's peer cloud id, connection name and shared-user
 * count. It can be filled from an SDK CloudConnection, from setters, or from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.CloudConnection;

public class KKCloudConnection implements Parcelable {

    public int mPeerCloudId;
    public String mConnectionName;
    public int mShareUserNum;

    /**
     * Copies the three values from the SDK object once; later changes to cloudConnection are not
     * reflected here.
     */
    public KKCloudConnection(CloudConnection cloudConnection) {
        mPeerCloudId = cloudConnection.getPeerCloudId();
        mConnectionName = cloudConnection.getConnectionName();
        mShareUserNum = cloudConnection.getShareUserNum();
    }

    /**
     * Reads in the order writeToParcel writes: int, string, int. Reordering either side corrupts
     * every value after the change.
     */
    public KKCloudConnection(Parcel in) {
        mPeerCloudId = in.readInt();
        mConnectionName = in.readString();
        mShareUserNum = in.readInt();
    }

    /**
     * Leaves the ids and count at 0 and the name null until the setters are called.
     */
    public KKCloudConnection() {
    }

    public static KKCloudConnection newIntance(){
        return new KKCloudConnection();
    }

    public String getConnectionName() {
        return mConnectionName;
    }

    public int getPeerCloudId() {
        return mPeerCloudId;
    }

    public int getShareUserNum() {
        return mShareUserNum;
    }

    public void setConnectionName(String mConnectionName) {
        this.mConnectionName = mConnectionName;
    }

    public void setPeerCloudId(int mPeerCloudId) {
        this.mPeerCloudId = mPeerCloudId;
    }

    public void setShareUserNum(int mShareUserNum) {
        this.mShareUserNum = mShareUserNum;
    }

    /**
     * Android rebuilds instances through this public static CREATOR field, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<KKCloudConnection> CREATOR = new Creator<KKCloudConnection>() {
        @Override
        public KKCloudConnection createFromParcel(Parcel in) {
            return new KKCloudConnection(in);
        }

        @Override
        public KKCloudConnection[] newArray(int size) {
            return new KKCloudConnection[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPeerCloudId);
        dest.writeString(mConnectionName);
        dest.writeInt(mShareUserNum);
    }
}
