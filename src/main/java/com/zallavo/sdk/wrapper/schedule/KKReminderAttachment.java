/*
 * Wraps a reminder's file attachment (id, name, size and two display flags) so it can move between
 * the native API type ReminderAttachment and Android Parcels. createFromJni and
 * createReminderAttachment convert in each direction, and the chained setters build instances.
 * writeToParcel and the Parcel constructor carry all five fields in one fixed order. The two flags
 * exist only on this side: conversion either way carries just id, name and size.
 */
package com.zallavo.sdk.wrapper.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.ReminderAttachment;

public class KKReminderAttachment implements Parcelable {
    public String mFid;//!< 文件id
    public String mName;//!< 文件名称
    public long mSize;//!< 文件大小

    //expand
    public boolean dataNoLanding;//!< 0：表示可以拖出 ；1：表示不可拖出
    public boolean previewWaterMark;//!< 0：无水印 ；1：有水印

    public KKReminderAttachment() {
    }

    /**
     * Only id, name and size are copied, so dataNoLanding and previewWaterMark keep their default
     * of false. The argument's getters are called directly, so a null argument throws
     * NullPointerException.
     */
    public static KKReminderAttachment createFromJni(ReminderAttachment reminderAttachment) {
        return new KKReminderAttachment()
                .setmFid(reminderAttachment.getFid())
                .setmName(reminderAttachment.getName())
                .setmSize(reminderAttachment.getSize());
    }

    /**
     * The two boolean flags are not passed on, so a round trip through ReminderAttachment resets
     * them to false.
     */
    public ReminderAttachment createReminderAttachment() {
        ReminderAttachment reminderAttachment = new ReminderAttachment(mFid, mName, mSize);

        return reminderAttachment;
    }

    public String getmFid() {
        return mFid;
    }

    public String getmName() {
        return mName;
    }

    public long getmSize() {
        return mSize;
    }

    public boolean isDataNoLanding() {
        return dataNoLanding;
    }

    public boolean isPreviewWaterMark() {
        return previewWaterMark;
    }

    public KKReminderAttachment setDataNoLanding(boolean dataNoLanding) {
        this.dataNoLanding = dataNoLanding;
        return this;
    }

    public KKReminderAttachment setPreviewWaterMark(boolean previewWaterMark) {
        this.previewWaterMark = previewWaterMark;
        return this;
    }

    public KKReminderAttachment setmFid(String mFid) {
        this.mFid = mFid;
        return this;
    }

    public KKReminderAttachment setmName(String mName) {
        this.mName = mName;
        return this;
    }

    public KKReminderAttachment setmSize(long mSize) {
        this.mSize = mSize;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mFid);
        dest.writeString(this.mName);
        dest.writeLong(this.mSize);
        // Each boolean takes one byte, 1 for true and 0 for false. The field order here must match
        // the order in which the Parcel constructor reads.
        dest.writeByte(this.dataNoLanding ? (byte) 1 : (byte) 0);
        dest.writeByte(this.previewWaterMark ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value. Any nonzero byte reads back as true.
     */
    public KKReminderAttachment(Parcel in) {
        this.mFid = in.readString();
        this.mName = in.readString();
        this.mSize = in.readLong();
        this.dataNoLanding = in.readByte() != 0;
        this.previewWaterMark = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<KKReminderAttachment> CREATOR = new Creator<KKReminderAttachment>() {
        public KKReminderAttachment createFromParcel(Parcel source) {
            return new KKReminderAttachment(source);
        }

        public KKReminderAttachment[] newArray(int size) {
            return new KKReminderAttachment[size];
        }
    };
}
