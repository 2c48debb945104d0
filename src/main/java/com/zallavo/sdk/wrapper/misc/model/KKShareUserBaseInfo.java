/*
 * Carries a shared user's id, name, avatar and cloud id across components as a Parcelable. An
 * instance starts empty through newIntance and the void setters, as a copy of a ShareUserBaseInfo,
 * or from a Parcel. writeToParcel and the Parcel constructor move the four fields in declaration
 * order and must stay in step.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.ShareUserBaseInfo;

public class KKShareUserBaseInfo implements Parcelable {
    public long mUserId;
    public String mUserName;
    public String mUserAvatar;
    public int mCloudId;

    public KKShareUserBaseInfo(){

    }
    
    public static KKShareUserBaseInfo newIntance(){
        return new KKShareUserBaseInfo();
    }

    /**
     * Copies each value out of baseInfo once, at construction; later changes to baseInfo do not
     * reach this copy, and a null baseInfo throws NullPointerException.
     */
    public KKShareUserBaseInfo(ShareUserBaseInfo baseInfo){
        this.mUserId = baseInfo.getUserId();
        this.mUserName = baseInfo.getUserName();
        this.mUserAvatar = baseInfo.getUserAvatar();
        this.mCloudId = baseInfo.getCloudId();
    }

    public int getCloudId() {
        return mCloudId;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setCloudId(int mCloudId) {
        this.mCloudId = mCloudId;
    }

    public void setUserAvatar(String mUserAvatar) {
        this.mUserAvatar = mUserAvatar;
    }

    public void setUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back long, String, String, int in this same order; changing
        // a field's type or position means changing both sides.
        dest.writeLong(this.mUserId);
        dest.writeString(this.mUserName);
        dest.writeString(this.mUserAvatar);
        dest.writeInt(this.mCloudId);
    }

    public KKShareUserBaseInfo(Parcel in) {
        this.mUserId = in.readLong();
        this.mUserName = in.readString();
        this.mUserAvatar = in.readString();
        this.mCloudId = in.readInt();
    }

    public static final Parcelable.Creator<KKShareUserBaseInfo> CREATOR = new Parcelable.Creator<KKShareUserBaseInfo>() {
        @Override
        public KKShareUserBaseInfo createFromParcel(Parcel source) {
            return new KKShareUserBaseInfo(source);
        }

        @Override
        public KKShareUserBaseInfo[] newArray(int size) {
            return new KKShareUserBaseInfo[size];
        }
    };
}
