/*
 * Carries a success flag, two numeric ids and a string id through an Android Parcel. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeReadStatus implements Parcelable {
    public boolean success;

    public long appId;
    public long srvMsgId;
    public String noticeId;

    public NoticeReadStatus() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: flag byte, appId, srvMsgId, then noticeId.
     * Reordering either side shifts every later value.
     */
    public NoticeReadStatus(Parcel in) {
        // Any nonzero byte counts as true; the writer only emits 1 or 0.
        success = in.readByte() != 0;
        appId = in.readLong();
        srvMsgId = in.readLong();
        noticeId = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances when unparcelling.
     */
    public static final Creator<NoticeReadStatus> CREATOR = new Creator<NoticeReadStatus>() {
        @Override
        public NoticeReadStatus createFromParcel(Parcel in) {
            return new NoticeReadStatus(in);
        }

        @Override
        public NoticeReadStatus[] newArray(int size) {
            return new NoticeReadStatus[size];
        }
    };

    public long getAppId() {
        return appId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public long getSrvMsgId() {
        return srvMsgId;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Setters return this, so a value can be built in one chain, for example new
     * NoticeReadStatus().setAppId(1).setSuccess(true).
     */
    public NoticeReadStatus setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public NoticeReadStatus setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    public NoticeReadStatus setSrvMsgId(long srvMsgId) {
        this.srvMsgId = srvMsgId;
        return this;
    }

    public NoticeReadStatus setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeLong(appId);
        dest.writeLong(srvMsgId);
        dest.writeString(noticeId);
    }
}
