/*
 * Wraps one long user id for SeniorExecutiveInfo's list; toString gives
 * SeniorExecutiveWhiteListItem{mUid=9} for id 9.
 */
package com.zallavo.sdk.api;

public final class SeniorExecutiveWhiteListItem {
    public final long mUid;

    public SeniorExecutiveWhiteListItem(long mUid) {
        this.mUid = mUid;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "SeniorExecutiveWhiteListItem{" + "mUid=" + mUid + "}";
    }
}
