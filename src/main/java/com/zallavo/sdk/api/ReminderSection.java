/*
 * Links one reminder id to a list of boxed long start times. The list is stored and returned as
 * the same object, and its order and any duplicates are exactly what the caller supplied.
 */
package com.zallavo.sdk.api;

public final class ReminderSection {
    public final long mRid;
    public final java.util.ArrayList<Long> mStartTimes;

    public ReminderSection(long rid, java.util.ArrayList<Long> startTimes) {
        mRid = rid;
        mStartTimes = startTimes;
    }

    public long getRid() {
        return mRid;
    }

    public java.util.ArrayList<Long> getStartTimes() {
        return mStartTimes;
    }

    @Override
    public String toString() {
        return "ReminderSection{" +
            "mRid=" + mRid + "," +
            "mStartTimes=" + mStartTimes +
            "}";
    }
}
