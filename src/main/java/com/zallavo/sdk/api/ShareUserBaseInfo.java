/*
 * Bundles a user's id, name, avatar string and int cloud id, all final and set by the constructor.
 * The strings are not checked, so a null name or avatar is kept and toString prints it as null.
 */
package com.zallavo.sdk.api;

public final class ShareUserBaseInfo {
    public final long mUserId;

    public final String mUserName;

    public final String mUserAvatar;

    public final int mCloudId;

    public ShareUserBaseInfo(long mUserId, String mUserName, String mUserAvatar, int mCloudId) {
        this.mUserId = mUserId;
        this.mUserName = mUserName;
        this.mUserAvatar = mUserAvatar;
        this.mCloudId = mCloudId;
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

    @Override
    public String toString() {
        return "ShareUserBaseInfo{" + "mUserId=" + mUserId + ",mUserName=" + mUserName + ",mUserAvatar=" + mUserAvatar + ",mCloudId=" + mCloudId + "}";
    }
}
