/*
 * Carries the result of a check for address book updates: a client id, whether anything changed,
 * and a size limit for pulling a full update automatically.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更新检查是否更新
 */
public class KKUpdateCheck implements Parcelable {
    /**
     * client_id
     */
    public int cId;

    /**
     * 本次更新通讯录是否有变化
     */
    public boolean bChange;

    /**
     * 自动拉起全量更新的大小上限
     */
    public int updateSize;

    /**
     * One mebibyte: 1024 * 1024 = 1,048,576 bytes, so the limit below is 2,097,152 bytes.
     */
    private final static int _M = 1024 * 1024;//单位：M
    /**
     * Public, static and not final, so any code can change this limit at run time for every user
     * of the class.
     */
    public static int AUTO_UPDATE_SIZE_3G_4G = 2 * _M; // 3G 4G 下的自动拉取全量更新包的上限


    public KKUpdateCheck() {
    }

    public KKUpdateCheck(Parcel in) {
        cId = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        bChange = in.readByte() != 0;
        updateSize = in.readInt();
    }

    public static final Creator<KKUpdateCheck> CREATOR = new Creator<KKUpdateCheck>() {
        @Override
        public KKUpdateCheck createFromParcel(Parcel in) {
            return new KKUpdateCheck(in);
        }

        @Override
        public KKUpdateCheck[] newArray(int size) {
            return new KKUpdateCheck[size];
        }
    };

    public int getUpdateSize() {
        return updateSize;
    }

    public int getcId() {
        return cId;
    }

    public boolean isbChange() {
        return bChange;
    }

    public void setUpdateSize(int updateSize) {
        this.updateSize = updateSize;
    }

    public void setbChange(boolean bChange) {
        this.bChange = bChange;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(cId);
        parcel.writeByte((byte) (bChange ? 1 : 0));
        parcel.writeInt(updateSize);
    }

}
