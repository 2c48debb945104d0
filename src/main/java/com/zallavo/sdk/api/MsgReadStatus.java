/*
 * Holds, for one server message id, two lists of user ids: those who have read it and all users.
 * Both lists are kept as passed and returned by the getters as the same objects, so the caller and
 * this object share them.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

// 消息读取状态
public final class MsgReadStatus {
    public final long mUlSrvMsgId;

    /**
     * Nothing keeps this list a subset of mLsAllUsersId or free of duplicates; a count taken from
     * it reflects whatever the producer stored.
     */
    public final ArrayList<Long> mLsReadUsersId;

    public final ArrayList<Long> mLsAllUsersId;

    public MsgReadStatus(long mUlSrvMsgId, ArrayList<Long> mLsReadUsersId, ArrayList<Long> mLsAllUsersId) {
        this.mUlSrvMsgId = mUlSrvMsgId;
        this.mLsReadUsersId = mLsReadUsersId;
        this.mLsAllUsersId = mLsAllUsersId;
    }

    /**
     * 所有人id
     *
     * @return
     */
    public ArrayList<Long> getLsAllUsersId() {
        return mLsAllUsersId;
    }

    /**
     * 已读用户Id
     *
     * @return
     */
    public ArrayList<Long> getLsReadUsersId() {
        return mLsReadUsersId;
    }

    public long getUlSrvMsgId() {
        return mUlSrvMsgId;
    }

    @Override
    public String toString() {
        return "MsgReadStatus{" + "mUlSrvMsgId=" + mUlSrvMsgId + ",mLsReadUsersId=" + mLsReadUsersId + ",mLsAllUsersId=" + mLsAllUsersId + "}";
    }
}
