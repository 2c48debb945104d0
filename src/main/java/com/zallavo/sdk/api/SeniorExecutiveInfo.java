/*
 * Holds a user id, a long authorization setting, a boolean flag and a list of
 * SeniorExecutiveWhiteListItem entries, each of which carries only a user id. All fields are set
 * once in the constructor and never checked.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

public final class SeniorExecutiveInfo {
    public final long mUid;

    public final long mAuthSetting;

    public final boolean mSeniorExecutive;

    /**
     * Stored as passed and returned by getWhiteList without copying, so changes through any
     * reference are shared; null is accepted.
     */
    public final ArrayList<SeniorExecutiveWhiteListItem> mWhiteList;

    public SeniorExecutiveInfo(long mUid, long mAuthSetting, boolean mSeniorExecutive, ArrayList<SeniorExecutiveWhiteListItem> mWhiteList) {
        this.mUid = mUid;
        this.mAuthSetting = mAuthSetting;
        this.mSeniorExecutive = mSeniorExecutive;
        this.mWhiteList = mWhiteList;
    }

    public long getAuthSetting() {
        return mAuthSetting;
    }

    public boolean getSeniorExecutive() {
        return mSeniorExecutive;
    }

    public long getUid() {
        return mUid;
    }

    public ArrayList<SeniorExecutiveWhiteListItem> getWhiteList() {
        return mWhiteList;
    }

    @Override
    public String toString() {
        return "SeniorExecutiveInfo{" + "mUid=" + mUid + ",mAuthSetting=" + mAuthSetting + ",mSeniorExecutive=" + mSeniorExecutive + ",mWhiteList=" + mWhiteList + "}";
    }
}
