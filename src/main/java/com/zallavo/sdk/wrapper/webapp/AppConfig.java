/*
 * Holds one configuration entry that Gson fills from JSON under the names key, val, count and
 * type, and that crosses process boundaries as a Parcelable. getStatusAllConfig lazily creates one
 * shared instance whose type of -1000 makes isStatusAll true. getVal swaps three fixed status
 * literals for localized resource strings. equals and hashCode use key, val and type and leave
 * count out.
 */
package com.zallavo.sdk.wrapper.webapp;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaralia.ccim.R;
import com.google.gson.annotations.SerializedName;

import app.common.AppGlobals;

public class AppConfig implements Parcelable {
    @SerializedName("key")
    public int key;
    @SerializedName("val")
    public String val;
    @SerializedName("count")
    public int count;
    @SerializedName("type")
    public int type;

    public static AppConfig ALL_CONFIG;

    public AppConfig() {}

    /**
     * Only the first call creates the instance and stores val. Later calls return the same object
     * and ignore their argument, so the value passed first wins.
     */
    public static AppConfig getStatusAllConfig(String val) {
        if (ALL_CONFIG == null) {
            ALL_CONFIG = new AppConfig();
            ALL_CONFIG.setVal(val);

            //这里给一个无效值
            ALL_CONFIG.setType(-1000);
        }
        return ALL_CONFIG;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other == null || other.getClass() != AppConfig.class) {
            return false;
        }

        AppConfig otherObj = ((AppConfig) other);
        if (this.key != otherObj.key) {
            return false;
        }
        if (this.type != otherObj.type) {
            return false;
        }
        if (this.val != null) {
            return this.val.equals(otherObj.val);
        } else if (otherObj.val != null) {
            return false;
        }
        return true;
    }

    public int getCount() {
        return count;
    }

    public int getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    /**
     * On a match with one of the three literals, the field itself is overwritten with the string
     * resource from the application context, so later reads, equals, hashCode and parceling see
     * the localized text. Any other value is returned unchanged. AppGlobals.appContext must be set
     * before a matching value is read.
     */
    public String getVal() {
        if ("未接".equals(val)) {
            val = AppGlobals.appContext.getString(R.string.tuzz_unreceived);
        } else if ("已接".equals(val)) {
            val = AppGlobals.appContext.getString(R.string.tuzz_received);
        } else if ("过期".equals(val)) {
            val = AppGlobals.appContext.getString(R.string.tuzz_expiry);
        }
        return val;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so objects that are equal also
        // hash alike.
        int result = key;
        result = 31 * result + (val != null ? val.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    public boolean isStatusAll() {
        return this.type == -1000;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVal(String val) {
        this.val = val;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "key=" + key +
                ", val='" + val + '\'' +
                ", count=" + count +
                ", type=" + type +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order key, val, count, type. The Parcel constructor reads them
        // back in exactly this order, so both must change together.
        dest.writeInt(this.key);
        dest.writeString(this.val);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
    }

    public AppConfig(Parcel in) {
        this.key = in.readInt();
        this.val = in.readString();
        this.count = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel source) {
            return new AppConfig(source);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}
