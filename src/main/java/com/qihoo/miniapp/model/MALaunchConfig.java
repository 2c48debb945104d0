/*
 * Carries the scene a mini app is launched from and the data that goes with that launch, and
 * passes it between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Any added field must go at the same position on both sides. Callers pick a constructor by case:
 * scene with app identity fields, scene with conversation fields, or scene alone with setters for
 * the rest.
 */
package com.qihoo.miniapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MALaunchConfig implements Parcelable {

    // 启动 mini app 的来源
    public enum LaunchScene {
        /**
         * Each scene has a distinct int code starting at 1000. The code, not the ordinal, is what
         * crosses a Parcel, so codes must stay unique for fromValue to return the right constant.
         */
        other(1000),
        workbench(1001),
        urlLink(1002),
        search(1003),
        share(1004),
        conversation(1005),
        miniapp(1006),
        subscription(1007),
        favorite(1008);


        public int getValue() {
            return value;
        }

        /**
         * Searches all constants in turn. An unknown code such as 0 or 999 yields null rather than
         * throwing.
         */
        public static LaunchScene fromValue(int value) {
            for (LaunchScene launchScene : values()) {
                if (launchScene.getValue() == value) {
                    return launchScene;
                }
            }
            return null;
        }

        public int value;

        LaunchScene(int value) {
            this.value = value;
        }
    }

    /**
     * May be null. In that case it is parcelled as 0 and read back as null.
     */
    public LaunchScene launchScene;
    public String fid;
    public String appName;
    public String logoFid;
    public String extraData;
    /**
     * Stays 0 unless it is set through the conversation constructor or its setter.
     */
    public long conversationId;
    public String conversationType;

    public MALaunchConfig(LaunchScene launchScene) {
        this.launchScene = launchScene;
    }

    public String getAppName() {
        return appName;
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getFid() {
        return fid;
    }

    public LaunchScene getLaunchScene() {
        return launchScene;
    }

    public String getLogoFid() {
        return logoFid;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setLaunchScene(LaunchScene launchScene) {
        this.launchScene = launchScene;
    }

    public void setLogoFid(String logoFid) {
        this.logoFid = logoFid;
    }

    public MALaunchConfig(LaunchScene launchScene, long conversationId, String conversationType) {
        this.launchScene = launchScene;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }


    public MALaunchConfig(LaunchScene launchScene, String fid, String appName, String logoFid) {
        this.launchScene = launchScene;
        this.fid = fid;
        this.appName = appName;
        this.logoFid = logoFid;
    }

    public MALaunchConfig(Parcel in) {
        // Reads must follow the writeToParcel order exactly: scene code, fid, appName, logoFid,
        // extraData, conversationId, conversationType.
        launchScene = LaunchScene.fromValue(in.readInt());
        this.fid = in.readString();
        this.appName = in.readString();
        this.logoFid = in.readString();
        this.extraData = in.readString();
        this.conversationId = in.readLong();
        this.conversationType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null is written as 0, a code no scene uses, so fromValue turns it back into null on the
        // receiving side.
        dest.writeInt(launchScene == null ? 0 : launchScene.getValue());
        dest.writeString(this.fid);
        dest.writeString(this.appName);
        dest.writeString(this.logoFid);
        dest.writeString(this.extraData);
        dest.writeLong(this.conversationId);
        dest.writeString(this.conversationType);
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<MALaunchConfig> CREATOR = new Creator<MALaunchConfig>() {
        @Override
        public MALaunchConfig createFromParcel(Parcel source) {
            return new MALaunchConfig(source);
        }

        @Override
        public MALaunchConfig[] newArray(int size) {
            return new MALaunchConfig[size];
        }
    };

}
