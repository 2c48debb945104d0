/*
 * Condenses a user's per-device online states into one int. create keeps at most one mobile device
 * and one desktop device and packs their type and status bytes with StatusCodec; the getters
 * unpack that int again on every call. ByesStatusIndex names the four byte positions that create
 * fills and the getters read. The object also carries the uid and the last login time and can
 * cross a Parcel.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.api.UserDevStatus;
import com.zallavo.sdk.api.UserStatus;

import app.common.StatusCodec;

import java.util.ArrayList;

public class KKUserStatus implements Parcelable {
    public long uid;
    public int status;
    public long userLastLoginTime;

    public KKUserStatus(long uid) {
        this.uid = uid;
    }

    public static KKUserStatus create(UserStatus userStatus) {
        // A null source gives null; a null device list gives an object whose status stays 0.
        if(userStatus==null){
            return null;
        }
        KKUserStatus statusInfo = new KKUserStatus(userStatus.getUid());
        statusInfo.setUserLastLoginTime(userStatus.getUserLastLoginTime());
        ArrayList<UserDevStatus> userDevStatusList = userStatus.getUserDevStatusList();
        if(userDevStatusList==null){
            return statusInfo;
        }
        // The slots follow ByesStatusIndex: 0 and 1 hold the mobile type and status, 2 and 3 the
        // desktop type and status, and all start at 0.
        byte[] bytes = new byte[4];
        for(UserDevStatus devStatus:userDevStatusList){
            // 手机端：只记录第一个
            if (devStatus.getDev() == EDevType.EDEVTYPEANDROID.ordinal() || devStatus.getDev() == EDevType.EDEVTYPEIOS.ordinal()) {
                // A slot can be taken while its status byte is still 0, so a later device replaces
                // an earlier one whose status was 0. For example, Android with status 0 followed
                // by iOS with status 2 leaves the iOS type and 2.
                if (bytes[1] == 0) {
                    bytes[0] = (byte) devStatus.getDev();
                    // The cast keeps only the low 8 bits of the status.
                    bytes[1] = (byte) devStatus.getStatus();
                }
            } else if (devStatus.getDev() == EDevType.EDEVTYPEMAC.ordinal()
                    || devStatus.getDev() == EDevType.EDEVTYPEWINPC.ordinal()
                    || devStatus.getDev() == EDevType.EDEVTYPEWEB.ordinal()
                    || devStatus.getDev() == 10) {
                // The desktop slot covers Mac, Windows PC, web and the raw device value 10, with
                // the same replace-while-zero rule.
                if(bytes[3] == 0){
                    bytes[2] = (byte) devStatus.getDev();
                    bytes[3] = (byte) devStatus.getStatus();
                }
            }
        }
        statusInfo.setStatus(StatusCodec.packStatus(bytes));
        return statusInfo;
    }

    /**
     * Returns the same value as getDesktopDev; the byte is sign-extended, so a stored value above
     * 127 comes back negative.
     */
    public int getDeskTopDevType(){
        return getStatusBytes()[ByesStatusIndex.DESKTOP_DEV_INDEX];
    }

    public int getDeskTopStatus(){
        return getStatusBytes()[ByesStatusIndex.DESKTOP_STATUS_INDEX];
    }
    /**
     * 获取桌面硬件类型
     */
    public int getDesktopDev() {
        return getStatusBytes()[ByesStatusIndex.DESKTOP_DEV_INDEX];
    }

    public int getStatus() {
        return status;
    }

    public byte[] getStatusBytes(){
        return StatusCodec.unpackStatus(this.status);
    }

    public long getUid() {
        return uid;
    }

    public long getUserLastLoginTime() {
        return userLastLoginTime;
    }

    /**
     * Also true when no desktop device was recorded, since that slot stays 0.
     */
    public boolean isDeskTopOffline(){
        return getDeskTopStatus()== 0;
    }

    public boolean isUnloadStatus(){
        return status==0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserLastLoginTime(long userLastLoginTime) {
        this.userLastLoginTime = userLastLoginTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeInt(this.status);
        dest.writeLong(this.userLastLoginTime);
    }

    public KKUserStatus(Parcel in) {
        this.uid = in.readLong();
        this.status = in.readInt();
        this.userLastLoginTime = in.readLong();
    }

    public static final Parcelable.Creator<KKUserStatus> CREATOR = new Parcelable.Creator<KKUserStatus>() {
        @Override
        public KKUserStatus createFromParcel(Parcel source) {
            return new KKUserStatus(source);
        }

        @Override
        public KKUserStatus[] newArray(int size) {
            return new KKUserStatus[size];
        }
    };

    public static class ByesStatusIndex{
        public static final int MOBILE_DEV_INDEX=0;
        public static final int MOBILE_STATUS_INDEX=1;
        public static final int DESKTOP_DEV_INDEX=2;
        public static final int DESKTOP_STATUS_INDEX=3;
    }
}
