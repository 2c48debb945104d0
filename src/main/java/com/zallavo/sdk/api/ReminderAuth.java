/*
 * Holds a user id with two independent boolean flags, mGetAuth and mSetAuth, fixed at
 * construction. Nothing ties one flag to the other, so any of the four combinations can be stored.
 */
package com.zallavo.sdk.api;

public final class ReminderAuth {
    public final long mUid;

    public final boolean mGetAuth;

    public final boolean mSetAuth;

    public ReminderAuth(long mUid, boolean mGetAuth, boolean mSetAuth) {
        this.mUid = mUid;
        this.mGetAuth = mGetAuth;
        this.mSetAuth = mSetAuth;
    }

    public boolean getGetAuth() {
        return mGetAuth;
    }

    public boolean getSetAuth() {
        return mSetAuth;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "ReminderAuth{" + "mUid=" + mUid + ",mGetAuth=" + mGetAuth + ",mSetAuth=" + mSetAuth + "}";
    }
}
