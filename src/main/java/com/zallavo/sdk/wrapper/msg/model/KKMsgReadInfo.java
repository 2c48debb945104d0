/*
 * Read receipt for one server message: which user, which server message id and order number, and
 * whether that user has read it. It is built with or without the read flag, changed through
 * setRead, and passed across processes as a Parcel.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KKMsgReadInfo implements Parcelable {
    public long mUlUid;                      // 用户ID
    public long mUlSrvMsgId;                 // 服务器端消息ID
    public int mUSrvMsgOrder;               // 消息顺序号
    public boolean isRead;               // 是否已读 true:用户已读 false:用户未读

    /**
     * The read flag stays at its default, false, with this constructor.
     */
    public KKMsgReadInfo(long uid, long ulSrvMsgId, int uSrvMsgOrder) {
        mUlUid = uid;
        mUlSrvMsgId = ulSrvMsgId;
        mUSrvMsgOrder = uSrvMsgOrder;
    }

    public KKMsgReadInfo(long uid, long ulSrvMsgId, int uSrvMsgOrder, boolean isRead) {
        mUlUid = uid;
        mUlSrvMsgId = ulSrvMsgId;
        mUSrvMsgOrder = uSrvMsgOrder;
        this.isRead = isRead;
    }

    public int getUSrvMsgOrder() {
        return mUSrvMsgOrder;
    }

    public long getUlSrvMsgId() {
        return mUlSrvMsgId;
    }

    public long getUlUid() {
        return mUlUid;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public String toString() {
        // isRead is left out of this text.
        return "MsgReadInfo{"
                + "mUlUid=" + mUlUid
                + ",mUlSrvMsgId=" + mUlSrvMsgId
                + ",mUSrvMsgOrder=" + mUSrvMsgOrder
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mUlUid);
        dest.writeLong(this.mUlSrvMsgId);
        dest.writeInt(this.mUSrvMsgOrder);
        // Written as one byte, and the Parcel constructor reads any nonzero byte as true. The
        // order long, long, int, byte must match on both sides.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
    }

    public KKMsgReadInfo(Parcel in) {
        this.mUlUid = in.readLong();
        this.mUlSrvMsgId = in.readLong();
        this.mUSrvMsgOrder = in.readInt();
        this.isRead = in.readByte() != 0;
    }

    public static final Creator<KKMsgReadInfo> CREATOR = new Creator<KKMsgReadInfo>() {
        @Override
        public KKMsgReadInfo createFromParcel(Parcel source) {
            return new KKMsgReadInfo(source);
        }

        @Override
        public KKMsgReadInfo[] newArray(int size) {
            return new KKMsgReadInfo[size];
        }
    };
}
