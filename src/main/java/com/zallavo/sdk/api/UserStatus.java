package com.zallavo.sdk.api;

import java.util.ArrayList;

/**
 * A user's online status on each device type and the last login time.
 */
public final class UserStatus {
    public final long mUid;
    public final long mUserLastLoginTime;
    public final ArrayList<UserDevStatus> mUserDevStatusList;

    public UserStatus(long uid, long userLastLoginTime, ArrayList<UserDevStatus> userDevStatusList) {
        this.mUid = uid;
        this.mUserLastLoginTime = userLastLoginTime;
        this.mUserDevStatusList = userDevStatusList;
    }

    public long getUid() {
        return mUid;
    }

    public long getUserLastLoginTime() {
        return mUserLastLoginTime;
    }

    public ArrayList<UserDevStatus> getUserDevStatusList() {
        return mUserDevStatusList;
    }

    @Override
    public String toString() {
        return "UserStatus{" + "mUid=" + mUid + ",mUserLastLoginTime=" + mUserLastLoginTime + ",mUserDevStatusList=" + mUserDevStatusList + "}";
    }
}
