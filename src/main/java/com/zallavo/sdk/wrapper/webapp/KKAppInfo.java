/*
 * Describes one app: its identity, links, type, unread count, channel and two config lists, plus
 * its sub-apps both as ids and as nested objects. fromAppInfo builds one from the SDK's AppInfo by
 * chaining the setters, parsing the config strings as JSON lists of AppConfig and the sub-app id
 * string as comma-separated numbers, and recursing into nested sub-apps. createNull makes a
 * placeholder carrying only an id with isNull set, and AppInfoServiceImpl answers such a
 * placeholder by starting a refresh. The object is Parcelable so it can cross processes, with
 * configs and sub-apps written as typed lists.
 */
package com.zallavo.sdk.wrapper.webapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zallavo.sdk.api.AppInfo;

import app.common.AppGlobals;
import app.common.JsonHelper;
import app.common.KvStringMapping;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KKAppInfo implements Parcelable {
    /**
     * Set by createNull or setNull and carried through parceling. A true value marks a placeholder
     * in which only mAppId is filled in.
     */
    public boolean isNull;
    public long mAppId;//应用 ID
    public String mAppName;//应用名称
    public String mAppDes;//应用描述
    public String mAppIcon;//应用头像地址

    public String mPcHome;//PC端地址
    public String mMobileHome;//手机端地址
    public long mCreateTime;//创建时间
    public String mAppKey;//appkey
    public int mType;//类型
    public String mTypeName;//类型名称
    public String mCallback;//回调 URL
    public int mNewWindow;//是否新窗口打开
    public int mNeedAwake;
    public int mUnread;
    public long mChannelId;
    public List<AppConfig> mConfig;//app配置
    /**
     * Both config lists are parsed from JSON strings in fromAppInfo and stay null when the source
     * string is empty.
     */
    public List<AppConfig> mChannelConfig;//频道配置

    /**
     * Parsed from a comma-separated string in fromAppInfo and left null when that string is empty.
     * A null list comes back as an empty list after parceling.
     */
    public ArrayList<Long> subAppIds;//子应用id
    public ArrayList<KKAppInfo> mSubApps;//子应用列表

    public int mExtendType;


    public KKAppInfo() {}

    /**
     * In the placeholder, every field except mAppId keeps its default of null, 0 or false.
     */
    public static KKAppInfo createNull(long appId) {
        KKAppInfo kkAppInfo = new KKAppInfo().setmAppId(appId);
        kkAppInfo.setNull(true);
        return kkAppInfo;
    }

    public static KKAppInfo fromAppInfo(AppInfo appInfo) {

        // Nested sub-apps are converted depth first by calling this method on each one. A null
        // sub-app list stays null rather than becoming empty.
        ArrayList<AppInfo> subApps = appInfo.getSubApps();
        ArrayList<KKAppInfo> subAppsData = null;
        if (subApps != null) {
            subAppsData = new ArrayList<>();
            for (AppInfo a : appInfo.getSubApps()) {
                subAppsData.add(fromAppInfo(a));
            }
        }

        List<AppConfig> configList = null;
        List<AppConfig> channelConfigList = null;

        String configString = appInfo.getAppConfig();
        // One type token serves both config strings, and each must be a JSON array of AppConfig
        // objects. An empty or null string leaves its list null, and malformed JSON makes Gson
        // throw.
        Type type = new TypeToken<List<AppConfig>>() {
        }.getType();

        if (!TextUtils.isEmpty(configString)) {
            configList = JsonHelper.gson.fromJson(configString, type);
        }

        if (!TextUtils.isEmpty(appInfo.getChannelConfig())) {
            channelConfigList = JsonHelper.gson.fromJson(appInfo.getChannelConfig(), type);
        }

        ArrayList<Long> subappIds = null;
        if (!TextUtils.isEmpty(appInfo.getSubAppsIdString())) {
            subappIds = new ArrayList<>();
            // Example: "12,,ab,34" gives the ids 12 and 34, because empty pieces and pieces with
            // any non-digit character, such as a minus sign, are skipped. A string of only commas
            // splits into an empty array and yields an empty list, not null. A digit string beyond
            // the long range makes Long.valueOf throw NumberFormatException.
            String[] s = appInfo.getSubAppsIdString().split(",");
            if (s.length > 0) {
                for (String str : s) {
                    if (!str.isEmpty() && TextUtils.isDigitsOnly(str)) {
                        subappIds.add(Long.valueOf(str));
                    }
                }
            }
        }

        // Each setter returns this, which lets the whole object be built in one chained
        // expression.
        return new KKAppInfo()
                .setmAppId(appInfo.getAppId())
                .setmAppName(appInfo.getAppName())
                .setmAppDes(appInfo.getAppDes())
                .setmAppIcon(appInfo.getAppIcon())
                .setmPcHome(appInfo.getPcHome())
                .setmMobileHome(appInfo.getMobileHome())
                .setmCreateTime(appInfo.getCreateTime())
                .setmAppKey(appInfo.getAppKey())
                .setmType(appInfo.getType())
                .setmTypeName(appInfo.getTypeName())
                .setmCallback(appInfo.getCallback())
                .setmNewWindow(appInfo.getNewWindow())
                .setmNeedAwake(appInfo.getNeedAwake())
                .setmUnread(appInfo.getUnread())
                .setmChannelId(appInfo.getChannelId())
                .setSubAppIds(subappIds)
                .setmConfig(configList)
                .setmChannelConfig(channelConfigList)
                .setmSubApps(subAppsData).setmExtendType(appInfo.getExtendType())
                ;
    }

    public ArrayList<Long> getSubAppIds() {
        return subAppIds;
    }

    public String getmAppDes() {
        return mAppDes;
    }

    public String getmAppIcon() {
        return mAppIcon;
    }

    public long getmAppId() {
        return mAppId;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    public String getmAppName() {
        // Returns a localized name when KvStringMapping has a string resource for this app id and
        // the application context is set. Otherwise it returns the stored mAppName, and the field
        // itself is not changed.
        String defaultName = mAppName;
        Integer id = KvStringMapping.instance.getStringId(mAppId);
        if (id != null) {
            if (AppGlobals.appContext != null) {
                defaultName = AppGlobals.appContext.getString(id);
            }
        }
        return defaultName;
    }

    public String getmCallback() {
        return mCallback;
    }

    public List<AppConfig> getmChannelConfig() {
        return mChannelConfig;
    }

    public long getmChannelId() {
        return mChannelId;
    }

    public List<AppConfig> getmConfig() {
        return mConfig;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    public int getmExtendType() {
        return mExtendType;
    }

    public String getmMobileHome() {
        return mMobileHome;
    }

    public int getmNeedAwake() {
        return mNeedAwake;
    }

    public int getmNewWindow() {
        return mNewWindow;
    }

    public String getmPcHome() {
        return mPcHome;
    }

    public ArrayList<KKAppInfo> getmSubApps() {
        return mSubApps;
    }

    public int getmType() {
        return mType;
    }

    public String getmTypeName() {
        return mTypeName;
    }

    public int getmUnread() {
        return mUnread;
    }

    public KKAppInfo setSubAppIds(ArrayList<Long> subAppIds) {
        this.subAppIds = subAppIds;
        return this;
    }

    public KKAppInfo setmAppDes(String mAppDes) {
        this.mAppDes = mAppDes;
        return this;
    }

    public KKAppInfo setmAppIcon(String mAppIcon) {
        this.mAppIcon = mAppIcon;
        return this;
    }

    public KKAppInfo setmAppId(long mAppId) {
        this.mAppId = mAppId;
        return this;
    }

    public KKAppInfo setmAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
        return this;
    }

    public KKAppInfo setmAppName(String mAppName) {
        this.mAppName = mAppName;
        return this;
    }

    public KKAppInfo setmCallback(String mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    public KKAppInfo setmChannelConfig(List<AppConfig> mChannelConfig) {
        this.mChannelConfig = mChannelConfig;
        return this;
    }

    public KKAppInfo setmChannelId(long mChannelId) {
        this.mChannelId = mChannelId;
        return this;
    }

    public KKAppInfo setmConfig(List<AppConfig> mConfig) {
        this.mConfig = mConfig;
        return this;
    }

    public KKAppInfo setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
        return this;
    }

    public KKAppInfo setmExtendType(int mExtendType) {
        this.mExtendType = mExtendType;
        return this;
    }

    public KKAppInfo setmMobileHome(String mMobileHome) {
        this.mMobileHome = mMobileHome;
        return this;
    }

    public KKAppInfo setmNeedAwake(int mNeedAwake) {
        this.mNeedAwake = mNeedAwake;
        return this;
    }

    public KKAppInfo setmNewWindow(int mNewWindow) {
        this.mNewWindow = mNewWindow;
        return this;
    }

    public KKAppInfo setmPcHome(String mPcHome) {
        this.mPcHome = mPcHome;
        return this;
    }

    public KKAppInfo setmSubApps(ArrayList<KKAppInfo> mSubApps) {
        this.mSubApps = mSubApps;
        return this;
    }

    public KKAppInfo setmType(int mType) {
        this.mType = mType;
        return this;
    }

    public KKAppInfo setmTypeName(String mTypeName) {
        this.mTypeName = mTypeName;
        return this;
    }

    public KKAppInfo setmUnread(int mUnread) {
        this.mUnread = mUnread;
        return this;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    @Override
    public String toString() {
        // Prints the raw mAppName, not the localized name from getmAppName, and prints configs and
        // sub-apps through their own toString.
        return "KKAppInfo{" +
                "isNull=" + isNull +
                ", mAppId=" + mAppId +
                ", mAppName='" + mAppName + '\'' +
                ", mAppDes='" + mAppDes + '\'' +
                ", mAppIcon='" + mAppIcon + '\'' +
                ", mPcHome='" + mPcHome + '\'' +
                ", mMobileHome='" + mMobileHome + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mAppKey='" + mAppKey + '\'' +
                ", mType=" + mType +
                ", mTypeName='" + mTypeName + '\'' +
                ", mCallback='" + mCallback + '\'' +
                ", mNewWindow=" + mNewWindow +
                ", mNeedAwake=" + mNeedAwake +
                ", mUnread=" + mUnread +
                ", mChannelId=" + mChannelId +
                ", mConfig=" + mConfig +
                ", mChannelConfig=" + mChannelConfig +
                ", subAppIds=" + subAppIds +
                ", mSubApps=" + mSubApps +
                ", extend_type=" + mExtendType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must mirror exactly, so
        // a new field has to go in at the same position in both. writeTypedList writes each
        // AppConfig or sub-app through its own writeToParcel and writes a null list as a marker
        // that reads back as null.
        dest.writeByte(this.isNull ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mAppId);
        dest.writeString(this.mAppName);
        dest.writeString(this.mAppDes);
        dest.writeString(this.mAppIcon);
        dest.writeString(this.mPcHome);
        dest.writeString(this.mMobileHome);
        dest.writeLong(this.mCreateTime);
        dest.writeString(this.mAppKey);
        dest.writeInt(this.mType);
        dest.writeString(this.mTypeName);
        dest.writeString(this.mCallback);
        dest.writeInt(this.mNewWindow);
        dest.writeInt(this.mNeedAwake);
        dest.writeInt(this.mUnread);
        dest.writeLong(this.mChannelId);
        dest.writeTypedList(this.mConfig);
        dest.writeTypedList(this.mChannelConfig);
        dest.writeList(this.subAppIds);
        dest.writeTypedList(this.mSubApps);
        dest.writeInt(this.mExtendType);
    }

    public KKAppInfo(Parcel in) {
        this.isNull = in.readByte() != 0;
        this.mAppId = in.readLong();
        this.mAppName = in.readString();
        this.mAppDes = in.readString();
        this.mAppIcon = in.readString();
        this.mPcHome = in.readString();
        this.mMobileHome = in.readString();
        this.mCreateTime = in.readLong();
        this.mAppKey = in.readString();
        this.mType = in.readInt();
        this.mTypeName = in.readString();
        this.mCallback = in.readString();
        this.mNewWindow = in.readInt();
        this.mNeedAwake = in.readInt();
        this.mUnread = in.readInt();
        this.mChannelId = in.readLong();
        this.mConfig = in.createTypedArrayList(AppConfig.CREATOR);
        this.mChannelConfig = in.createTypedArrayList(AppConfig.CREATOR);
        // readList appends into an existing list, so one is created first. As a result, a null
        // subAppIds on the writing side arrives as an empty list, while the typed lists come back
        // null.
        this.subAppIds = new ArrayList<Long>();
        in.readList(this.subAppIds, Long.class.getClassLoader());
        // Sub-apps are rebuilt recursively through this class's own CREATOR.
        this.mSubApps = in.createTypedArrayList(KKAppInfo.CREATOR);
        this.mExtendType = in.readInt();
    }

    /**
     * Parcel uses this to rebuild instances, including the nested ones in mSubApps and the one
     * inside AppInfoResHolder.
     */
    public static final Creator<KKAppInfo> CREATOR = new Creator<KKAppInfo>() {
        @Override
        public KKAppInfo createFromParcel(Parcel source) {
            return new KKAppInfo(source);
        }

        @Override
        public KKAppInfo[] newArray(int size) {
            return new KKAppInfo[size];
        }
    };
}
