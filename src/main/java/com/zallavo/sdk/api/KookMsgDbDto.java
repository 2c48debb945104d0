/*
 * Holds one chat message record as public final fields that the single constructor fills once and
 * that are read either directly or through matching getters. Ids, ordering numbers, read counts,
 * flags, text and a business attribute list all arrive together, so every value must be known
 * before construction. Nothing is computed, checked or defaulted here. toString prints every field
 * in declaration order.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

// 聊天显示层DTO
public final class KookMsgDbDto {
    /**
     * Client and server ids, like the two order numbers below, are stored side by side with no
     * link enforced between them; the constructor keeps whatever pair the caller supplies.
     */
    public final long mClientMsgId;

    public final long mSrvMsgId;

    public final int mClientOrder;

    public final int mSrvOrder;

    public final long mFromUid;

    public final long mTargetId;

    /**
     * Type codes are held as short, so a caller holding int values must cast, and a value above
     * 32767 wraps silently during that cast.
     */
    public final short mConvType;

    public final short mMsgType;

    public final String mMsg;

    /**
     * No check keeps mReadUserNum at or below this total; both counts are stored exactly as given,
     * including zero or negative values.
     */
    public final int mTotalUserNum;

    public final int mReadUserNum;

    public final int mSrvMsgStatus;

    public final String mPlainTxt;

    public final long mSendTime;

    public final boolean mReadFlag;

    public final boolean mAtMe;

    public final short mSendingStatus;

    public final int mNExplictFlag;

    /**
     * Stored by reference: the list passed to the constructor is the same object getBizAtts
     * returns, so changes made through any holder's reference show up everywhere. final fixes only
     * the reference. Null is accepted because nothing checks it.
     */
    public final ArrayList<MsgBizAtt> mBizAtts;

    /**
     * Parameters match the fields one to one in declaration order. Many neighbours share a type,
     * such as the two long ids, the two int orders and the two booleans, so a swapped argument
     * still compiles and lands silently in the wrong field.
     */
    public KookMsgDbDto(long mClientMsgId, long mSrvMsgId, int mClientOrder, int mSrvOrder, long mFromUid, long mTargetId, short mConvType, short mMsgType, String mMsg, int mTotalUserNum, int mReadUserNum, int mSrvMsgStatus, String mPlainTxt, long mSendTime, boolean mReadFlag, boolean mAtMe, short mSendingStatus, int mNExplictFlag, ArrayList<MsgBizAtt> mBizAtts) {
        this.mClientMsgId = mClientMsgId;
        this.mSrvMsgId = mSrvMsgId;
        this.mClientOrder = mClientOrder;
        this.mSrvOrder = mSrvOrder;
        this.mFromUid = mFromUid;
        this.mTargetId = mTargetId;
        this.mConvType = mConvType;
        this.mMsgType = mMsgType;
        this.mMsg = mMsg;
        this.mTotalUserNum = mTotalUserNum;
        this.mReadUserNum = mReadUserNum;
        this.mSrvMsgStatus = mSrvMsgStatus;
        this.mPlainTxt = mPlainTxt;
        this.mSendTime = mSendTime;
        this.mReadFlag = mReadFlag;
        this.mAtMe = mAtMe;
        this.mSendingStatus = mSendingStatus;
        this.mNExplictFlag = mNExplictFlag;
        this.mBizAtts = mBizAtts;
    }

    /**
     * 是否有@我
     *
     * @return
     */
    public boolean getAtMe() {
        return mAtMe;
    }

    public ArrayList<MsgBizAtt> getBizAtts() {
        return mBizAtts;
    }

    /**
     * 端上消息Id
     *
     * @return
     */
    public long getClientMsgId() {
        return mClientMsgId;
    }

    /**
     * 端上顺序
     *
     * @return
     */
    public int getClientOrder() {
        return mClientOrder;
    }

    /**
     * 消息会话类型
     *
     * @return
     */
    public short getConvType() {
        return mConvType;
    }

    /**
     * 消息发送人
     *
     * @return
     */
    public long getFromUid() {
        return mFromUid;
    }

    public String getMsg() {
        return mMsg;
    }

    /**
     * 消息类型
     *
     * @return
     */
    public short getMsgType() {
        return mMsgType;
    }

    public int getNExplictFlag() {
        return mNExplictFlag;
    }

    public String getPlainTxt() {
        return mPlainTxt;
    }

    /**
     * 是否已读
     *
     * @return
     */
    public boolean getReadFlag() {
        return mReadFlag;
    }

    /**
     * 已读人数
     *
     * @return
     */
    public int getReadUserNum() {
        return mReadUserNum;
    }

    /**
     * 发送时间
     *
     * @return
     */
    public long getSendTime() {
        return mSendTime;
    }

    /**
     * 客户端发送状态
     *
     * @return
     */
    public short getSendingStatus() {
        return mSendingStatus;
    }

    /**
     * 服务端消息Id
     *
     * @return
     */
    public long getSrvMsgId() {
        return mSrvMsgId;
    }

    /**
     * 消息状态
     *
     * @return
     */
    public int getSrvMsgStatus() {
        return mSrvMsgStatus;
    }

    /**
     * 服务端顺序
     *
     * @return
     */
    public int getSrvOrder() {
        return mSrvOrder;
    }

    /**
     * 目标id
     *
     * @return
     */
    public long getTargetId() {
        return mTargetId;
    }

    /**
     * 该频道或者群组 总共的人数
     *
     * @return
     */
    public int getTotalUserNum() {
        return mTotalUserNum;
    }

    @Override
    public String toString() {
        // Strings and the list are concatenated directly, so a null prints as null and the list
        // prints in brackets using each MsgBizAtt's own toString; an empty list gives mBizAtts=[].
        return "KookMsgDbDto{" + "mClientMsgId=" + mClientMsgId + ",mSrvMsgId=" + mSrvMsgId + ",mClientOrder=" + mClientOrder + ",mSrvOrder=" + mSrvOrder + ",mFromUid=" + mFromUid + ",mTargetId=" + mTargetId + ",mConvType=" + mConvType + ",mMsgType=" + mMsgType + ",mMsg=" + mMsg + ",mTotalUserNum=" + mTotalUserNum + ",mReadUserNum=" + mReadUserNum + ",mSrvMsgStatus=" + mSrvMsgStatus + ",mPlainTxt=" + mPlainTxt + ",mSendTime=" + mSendTime + ",mReadFlag=" + mReadFlag + ",mAtMe=" + mAtMe + ",mSendingStatus=" + mSendingStatus + ",mNExplictFlag=" + mNExplictFlag + ",mBizAtts=" + mBizAtts + "}";
    }
}
