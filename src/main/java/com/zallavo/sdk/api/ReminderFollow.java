/*
 * Wraps a single long user id in a final field with a getter and a toString such as
 * ReminderFollow{mUid=5}.
 */
package com.zallavo.sdk.api;

public final class ReminderFollow {
    public final long mUid;

    public ReminderFollow(long mUid) {
        this.mUid = mUid;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "ReminderFollow{" + "mUid=" + mUid + "}";
    }
}
