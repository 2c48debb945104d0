/*
 * Holds one immutable app entry: identity, display text, home URLs, type, int flags, channel and
 * configuration strings, and nested sub-app entries. The constructor sets every final field once,
 * and each getter returns its field exactly as stored.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

public final class AppInfo {
    public final long mAppId;
    public final String mAppName;
    public final String mAppDes;
    public final String mAppIcon;
    public final String mPcHome;
    public final String mMobileHome;
    public final String mExtendedUrl;
    public final long mCreateTime;
    public final String mAppKey;
    public final int mType;
    public final String mTypeName;
    public final String mCallback;
    public final int mNewWindow;
    public final int mNeedAwake;
    public final int mUnread;
    public final long mChannelId;
    public final String mAppConfig;
    public final String mChannelConfig;
    /**
     * Kept next to mSubApps as a separate String. Nothing here derives one from the other, so the
     * two can disagree.
     */
    public final String mSubAppsIdString;
    /**
     * Holds entries of this same type, so the structure can nest. The list reference is stored as
     * passed, and final fixes only the reference, so whoever holds the list can still change its
     * contents.
     */
    public final ArrayList<AppInfo> mSubApps;
    public final int mExtendType;

    /**
     * Takes 21 positional arguments with no validation. Several neighbours share a type (long runs
     * of Strings, and int newWindow, needAwake, unread), so swapping them compiles silently and
     * nulls pass through to the getters and toString.
     */
    public AppInfo(long appId, String appName, String appDes, String appIcon, String pcHome, String mobileHome, String extendedUrl, long createTime, String appKey, int type, String typeName, String callback, int newWindow, int needAwake, int unread, long channelId, String appConfig, String channelConfig, String subAppsIdString, ArrayList<AppInfo> subApps, int extendType) {
        this.mAppId = appId;
        this.mAppName = appName;
        this.mAppDes = appDes;
        this.mAppIcon = appIcon;
        this.mPcHome = pcHome;
        this.mMobileHome = mobileHome;
        this.mExtendedUrl = extendedUrl;
        this.mCreateTime = createTime;
        this.mAppKey = appKey;
        this.mType = type;
        this.mTypeName = typeName;
        this.mCallback = callback;
        this.mNewWindow = newWindow;
        this.mNeedAwake = needAwake;
        this.mUnread = unread;
        this.mChannelId = channelId;
        this.mAppConfig = appConfig;
        this.mChannelConfig = channelConfig;
        this.mSubAppsIdString = subAppsIdString;
        this.mSubApps = subApps;
        this.mExtendType = extendType;
    }

    public String getAppConfig() {
        return mAppConfig;
    }

    public String getAppDes() {
        return mAppDes;
    }

    public String getAppIcon() {
        return mAppIcon;
    }

    public long getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getCallback() {
        return mCallback;
    }

    public String getChannelConfig() {
        return mChannelConfig;
    }

    public long getChannelId() {
        return mChannelId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getExtendType() {
        return mExtendType;
    }

    public String getExtendedUrl() {
        return mExtendedUrl;
    }

    public String getMobileHome() {
        return mMobileHome;
    }

    public int getNeedAwake() {
        return mNeedAwake;
    }

    public int getNewWindow() {
        return mNewWindow;
    }

    public String getPcHome() {
        return mPcHome;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * instance.
     */
    public ArrayList<AppInfo> getSubApps() {
        return mSubApps;
    }

    public String getSubAppsIdString() {
        return mSubAppsIdString;
    }

    public int getType() {
        return mType;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public int getUnread() {
        return mUnread;
    }

    /**
     * Includes every field. mSubApps is printed through the list's toString, which prints each
     * child AppInfo the same way, so nested entries print recursively. Null fields print as
     * "null".
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "mAppId=" + mAppId +
                ",mAppName=" + mAppName +
                ",mAppDes=" + mAppDes +
                ",mAppIcon=" + mAppIcon +
                ",mPcHome=" + mPcHome +
                ",mMobileHome=" + mMobileHome +
                ",mExtendedUrl=" + mExtendedUrl +
                ",mCreateTime=" + mCreateTime +
                ",mAppKey=" + mAppKey +
                ",mType=" + mType +
                ",mTypeName=" + mTypeName +
                ",mCallback=" + mCallback +
                ",mNewWindow=" + mNewWindow +
                ",mNeedAwake=" + mNeedAwake +
                ",mUnread=" + mUnread +
                ",mChannelId=" + mChannelId +
                ",mAppConfig=" + mAppConfig +
                ",mChannelConfig=" + mChannelConfig +
                ",mSubAppsIdString=" + mSubAppsIdString +
                ",mSubApps=" + mSubApps +
                ",mExtendType=" + mExtendType +
                "}";
    }
}
