/*
 * A region record holding an id, parent id, name, level, pinyin, abbreviation and
 * traditional-Chinese name, which can be passed between Android components as a Parcelable.
 * getDisplayName picks one of the three name forms from the global language preference, and when
 * that preference is 0 it decides from the system locale instead. writeToParcel and the Parcel
 * constructor must handle the same seven values in the same order, and CREATOR links the platform
 * to that constructor. The setters return this, so they can be chained after the no-argument
 * constructor.
 */
package com.zallavo.im.model.region;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.util.PreferenceManager;

import app.common.LocaleUtils;

import java.util.Locale;

public class RegionInfo implements Parcelable {

    // 国家id
    public String id;
    // 上层国家id
    public String parenID;
    // 名字
    public String name;
    // 国家等级
    public int level;

    public String pinyin;

    public String abbr;

    //标准繁体中文
    public String traditional;

    /**
     * Parcelable requires this creator: the framework calls createFromParcel to rebuild an
     * instance through the Parcel constructor, and calls newArray when it needs a typed array.
     */
    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel in) {
            return new RegionInfo(in);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };

    /**
     * 获取显示用的地区名
     */
    public String getDisplayName() {
        // Starts from the simplified name, which stays the result for any language value other
        // than 0, 2 or 3, for example 1.
        String displayName = name;
        // A language value of 0 means the system locale decides, which the branch below handles.
        int languageType = PreferenceManager.getGlobal("language", 0).intValue();
        // For example, a Traditional Chinese system locale yields traditional, and an English
        // locale matches neither Chinese check and yields pinyin.
        if (languageType == 0) {
            Locale systemLocale = LocaleUtils.getSystemLocale();
            if (LocaleUtils.isTraditionalChinese(systemLocale)) {
                displayName = traditional;
            } else if (LocaleUtils.isSimplifiedChinese(systemLocale)) {
                displayName = name;
            } else {
                displayName = pinyin;
            }
        } else if (languageType == 2) {
            // A value of 2 forces the traditional name, and 3 below forces pinyin, whatever the
            // locale.
            displayName = traditional;
        } else if (languageType == 3) {
            displayName = pinyin;
        }
        // The result can be null if the chosen field was never set, because no other name form is
        // tried in its place.
        return displayName;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParenID() {
        return parenID;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getTraditional() {
        return traditional;
    }

    public RegionInfo setAbbr(String abbr) {
        this.abbr = abbr;
        return this;
    }

    public RegionInfo setId(String id) {
        this.id = id;
        return this;
    }

    public RegionInfo setLevel(int level) {
        this.level = level;
        return this;
    }

    public RegionInfo setName(String name) {
        this.name = name;
        return this;
    }

    public RegionInfo setParenID(String parenID) {
        this.parenID = parenID;
        return this;
    }

    public RegionInfo setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public RegionInfo setTraditional(String traditional) {
        this.traditional = traditional;
        return this;
    }

    @Override
    public String toString() {
        // The traditional field is not included in this string.
        return "RegionInfo{" +
                "id='" + id + '\'' +
                ", parenID='" + parenID + '\'' +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", pinyin='" + pinyin + '\'' +
                ", abbr='" + abbr + '\'' +
                '}';
    }

    public RegionInfo(String id, String parenID, String name, int level, String pinyin, String abbr, String traditional) {
        this.id = id;
        this.parenID = parenID;
        this.name = name;
        this.level = level;
        this.pinyin = pinyin;
        this.abbr = abbr;
        this.traditional = traditional;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and reordering either side
     * would shift every later value into the wrong field.
     */
    public RegionInfo(Parcel in) {
        id = in.readString();
        parenID = in.readString();
        name = in.readString();
        level = in.readInt();
        pinyin = in.readString();
        abbr = in.readString();
        traditional = in.readString();
    }

    /**
     * Leaves every String field null and level at 0, ready for the chained setters.
     */
    public RegionInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parenID);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(pinyin);
        dest.writeString(abbr);
        dest.writeString(traditional);
    }
}
