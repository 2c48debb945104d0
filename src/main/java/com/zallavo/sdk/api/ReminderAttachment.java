/*
 * Describes one attachment as a string fid, a name and a long size, all final and unchecked; these
 * print as ReminderAttachment{mFid=f1,mName=a.txt,mSize=1024}.
 */
package com.zallavo.sdk.api;

public final class ReminderAttachment {
    public final String mFid;
    public final String mName;
    public final long mSize;

    public ReminderAttachment(String fid, String name, long size) {
        mFid = fid;
        mName = name;
        mSize = size;
    }

    public String getFid() {
        return mFid;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        return mSize;
    }

    @Override
    public String toString() {
        return "ReminderAttachment{" +
            "mFid=" + mFid + "," +
            "mName=" + mName + "," +
            "mSize=" + mSize +
            "}";
    }
}
