package com.zallavo.sdk.api;

/**
 * A user's status on one device type (EDevType ordinal): 0 offline, otherwise online.
 */
public final class UserDevStatus {
    public final int mDev;
    public final int mStatus;

    public UserDevStatus(int dev, int status) {
        this.mDev = dev;
        this.mStatus = status;
    }

    public int getDev() {
        return mDev;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "UserDevStatus{" + "mDev=" + mDev + ",mStatus=" + mStatus + "}";
    }
}
