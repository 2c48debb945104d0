/*
 * Holds one conversation's settings (id, type, sticky flag and time, mute setting, draft and
 * subscribe setting), copied from an SDK ChatInfo, and carries them between processes as a
 * Parcelable. An instance built with an update mask can be applied to a stored instance through
 * update. That call copies only the fields whose mask bits are set, or all six copyable fields
 * when the all-bit is set. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.ChatInfo;
import com.zallavo.sdk.api.EChatInfoUpdateMask;
import com.zallavo.sdk.api.EConvType;

import app.logging2.BitUtils;

import java.io.Serializable;

public class KKChatInfo implements Parcelable, Serializable {

    /**
     * Each flag is a single bit at the enum constant's ordinal, so flags can be OR-ed together
     * into updateMask. For example, an ordinal of 3 gives 1 << 3 = 8, so reordering
     * EChatInfoUpdateMask changes every value.
     */
    public static final int ECHAT_INFO_UPDATE_MASK_ALL = (1 << EChatInfoUpdateMask.ECHATINFOUPDATEMASKALL.ordinal());
    public static final int ECHAT_INFO_UPDATE_MASK_DRAFT = (1 << EChatInfoUpdateMask.ECHATINFOUPDATEMASKDRAFT.ordinal());
    public static final int ECHAT_INFO_UPDATE_MASK_ISSTICKY = (1 << EChatInfoUpdateMask.ECHATINFOUPDATEMASKISSTICKY.ordinal());
    public static final int ECHAT_INFO_UPDATE_MASK_MUTE_NOTIFY = (1 << EChatInfoUpdateMask.ECHATINFOUPDATEMASKMUTENOTIFY.ordinal());
    public static final int ECHAT_INFO_UPDATE_MASK_STICKY_TIME = (1 << EChatInfoUpdateMask.ECHATINFOUPDATEMASKSTICKYTIME.ordinal());
    public static final int ECHAT_INFO_UPDATE_MASK_SUBSCRIBE = (1 << EChatInfoUpdateMask.ECHATINFOUPDATEMASKUNSUBSCRIBE.ordinal());
    public static final int ECHAT_INFO_UPDATE_MASK_COUNT = (1 << EChatInfoUpdateMask.ECHATINFOUPDATEMASKCOUNT.ordinal());


    /**
     * Holds bits from the constants above. It is set only by the two-argument initializer or the
     * parcel, and update reads it from the incoming instance.
     */
    public int updateMask;
    // 会话的唯一ID
    public long mChatId;
    // 会话类型
    public EConvType chatType;
    // 此会话置顶的时间
    public long mStickyTime;
    // 此会话是否置顶：1：是，0：否
    public int mIsSticky;
    // 设置消息免打扰：0：接收消息提醒，1：收到消息不提醒
    public int mMsgSetting;
    // 该会话未发送的草稿
    public String mDraft;
    //订阅消息
    public int mMsgSubscribe;


    public int getSubscribeSetting() {
        return mMsgSubscribe;
    }

    public int getUpdateMask() {
        return updateMask;
    }

    public long getmChatId() {
        return mChatId;
    }

    public void setmChatId(long mChatId) {
        this.mChatId = mChatId;
    }

    public String getmDraft() {
        return mDraft;
    }

    public void setmDraft(String mDraft) {
        this.mDraft = mDraft;
    }

    public int getmIsSticky() {
        return mIsSticky;
    }

    public void setmIsSticky(int mIsSticky) {
        this.mIsSticky = mIsSticky;
    }

    public int getmMsgSetting() {
        return mMsgSetting;
    }

    public void setmMsgSetting(int mMsgSetting) {
        this.mMsgSetting = mMsgSetting;
    }

    public long getmStickyTime() {
        return mStickyTime;
    }

    public void setmStickyTime(long mStickyTime) {
        this.mStickyTime = mStickyTime;
    }

    /**
     * Any value other than 1, including the default 0, counts as notifications on.
     */
    public boolean isMsgNotice() {
        return mMsgSetting != 1;// 1:收到消息不提醒，0:收到消息提醒
    }

    public EConvType getChatType() {
        return chatType;
    }

    public void setChatType(EConvType chatType) {
        this.chatType = chatType;
    }

    public boolean isSticky() {
        return mIsSticky == 1;
    }

    /**
     * Returns true for every value except 1, so the default 0 reads as subscribed.
     */
    public boolean isMsgSubscribe() {
        return mMsgSubscribe != 1;
    }

    /**
     * Reads the mask from the argument, not from this object. With the all-bit set, the other bits
     * are ignored and six fields are copied. Otherwise each field is copied only when its own bit
     * is set, so a mask of DRAFT | ISSTICKY changes only mDraft and mIsSticky. chatType and
     * updateMask are never copied, and mChatId changes only under the all-bit.
     */
    public void update(KKChatInfo chatInfo) {
        long mask = chatInfo.getUpdateMask();
        if (BitUtils.bitTest(mask, ECHAT_INFO_UPDATE_MASK_ALL)) {
            mChatId = chatInfo.getmChatId();
            mStickyTime = chatInfo.getmStickyTime();
            mIsSticky = chatInfo.getmIsSticky();
            mMsgSetting = chatInfo.getmMsgSetting();
            mDraft = chatInfo.getmDraft();
            mMsgSubscribe = chatInfo.getSubscribeSetting();
        } else {
            if (BitUtils.bitTest(mask, ECHAT_INFO_UPDATE_MASK_MUTE_NOTIFY)) {
                mMsgSetting = chatInfo.getmMsgSetting();
            }

            if (BitUtils.bitTest(mask, ECHAT_INFO_UPDATE_MASK_STICKY_TIME)) {
                mStickyTime = chatInfo.getmStickyTime();
            }

            if (BitUtils.bitTest(mask, ECHAT_INFO_UPDATE_MASK_ISSTICKY)) {
                mIsSticky = chatInfo.getmIsSticky();
            }

            if (BitUtils.bitTest(mask, ECHAT_INFO_UPDATE_MASK_DRAFT)) {
                mDraft = chatInfo.getmDraft();
            }
            if (BitUtils.bitTest(mask, ECHAT_INFO_UPDATE_MASK_SUBSCRIBE)) {
                mMsgSubscribe = chatInfo.getSubscribeSetting();
            }
        }
    }

    public KKChatInfo() {
    }

    public KKChatInfo(ChatInfo chatInfo) {
        initFromChatInfo(chatInfo);
    }

    public KKChatInfo(ChatInfo chatInfo, int updateMask) {
        initFromChatInfo(chatInfo, updateMask);
    }


    /**
     * Sets neither chatType nor updateMask, so both keep their current values, which are null and
     * 0 on a fresh instance.
     */
    public void initFromChatInfo(ChatInfo chatInfo) {
        mChatId = chatInfo.getChatId();
        mStickyTime = chatInfo.getStickyTime();
        mIsSticky = chatInfo.getIsSticky();
        mMsgSetting = chatInfo.getMsgSetting();
        mMsgSubscribe = chatInfo.getSubscribeSetting();
        mDraft = chatInfo.getDraft();
    }

    /**
     * Stores the mask first so the result can be passed to update on another instance.
     */
    public void initFromChatInfo(ChatInfo chatInfo, int updateMask) {
        this.updateMask = updateMask;
        initFromChatInfo(chatInfo);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.updateMask);
        dest.writeLong(this.mChatId);
        // The enum is written as its ordinal, with -1 standing for null. Reading it back depends
        // on EConvType having the same constant order on both sides.
        dest.writeInt(this.chatType == null ? -1 : this.chatType.ordinal());
        dest.writeLong(this.mStickyTime);
        dest.writeInt(this.mIsSticky);
        dest.writeInt(this.mMsgSetting);
        dest.writeString(this.mDraft);
        dest.writeInt(this.mMsgSubscribe);
    }

    /**
     * Must read the same types in the same order as writeToParcel; a single mismatch shifts every
     * later field.
     */
    public KKChatInfo(Parcel in) {
        this.updateMask = in.readInt();
        this.mChatId = in.readLong();
        int tmpChatType = in.readInt();
        // An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException.
        this.chatType = tmpChatType == -1 ? null : EConvType.values()[tmpChatType];
        this.mStickyTime = in.readLong();
        this.mIsSticky = in.readInt();
        this.mMsgSetting = in.readInt();
        this.mDraft = in.readString();
        this.mMsgSubscribe = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel; single instances go
     * through the parcel constructor.
     */
    public static final Parcelable.Creator<KKChatInfo> CREATOR = new Parcelable.Creator<KKChatInfo>() {
        @Override
        public KKChatInfo createFromParcel(Parcel source) {
            return new KKChatInfo(source);
        }

        @Override
        public KKChatInfo[] newArray(int size) {
            return new KKChatInfo[size];
        }
    };
}
