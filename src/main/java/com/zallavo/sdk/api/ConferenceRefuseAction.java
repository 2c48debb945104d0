/*
 * Immutable value object for a conference refusal notice, holding a room ID and the time of the
 * action; the constructor sets both public final fields once, and the getters and toString only
 * read them.
 */
package com.zallavo.sdk.api;

/**
 * 通知上一个会议拒绝action
 *
 */
public final class ConferenceRefuseAction {

    /**
     * 会场ID
     */
    public final String mRoomId;

    /**
     * action发生时间
     */
    public final long mActionTime;

    /**
     * Stores both arguments as given; a null room ID is kept and shows as null in toString.
     */
    public ConferenceRefuseAction(String roomId, long actionTime) {
        this.mRoomId = roomId;
        this.mActionTime = actionTime;
    }

    public long getActionTime() {
        return mActionTime;
    }

    public String getRoomId() {
        return mRoomId;
    }

    @Override
    public String toString() {
        return "ConferenceRefuseAction{" + "mRoomId=" + mRoomId + ",mActionTime=" + mActionTime + "}";
    }
}
