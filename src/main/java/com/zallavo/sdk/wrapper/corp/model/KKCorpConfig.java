/*
 * KKCorpConfig pairs a corporation id with its Cfg. create copies the id from a CorpCfg and parses
 * that object's configuration JSON into a Cfg using the shared Gson instance. The Parcel form
 * writes cid first and then cfg as a nested Parcelable.
 */
package com.zallavo.sdk.wrapper.corp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.CorpCfg;

import app.common.JsonHelper;

public class KKCorpConfig implements Parcelable {
    public long   cid;
    public Cfg cfg;

    public KKCorpConfig() {
    }


    /**
     * The builder-style setters return this, so the parse and the id copy happen in one chain. s
     * must not be null.
     */
    public static KKCorpConfig create(CorpCfg s) {
        return new KKCorpConfig()
                .setJsonCfg(s.getCfg())
                .setCid(s.getCid());
    }

    public Cfg getCfg() {
        return cfg;
    }

    public long getCid() {
        return cid;
    }

    public KKCorpConfig setCid(long cid) {
        this.cid = cid;
        return this;
    }

    public KKCorpConfig setJsonCfg(String s) {
        // Gson returns null for a null or empty string, which leaves cfg null. Malformed JSON
        // throws JsonSyntaxException instead.
        this.cfg = JsonHelper.gson.fromJson(s,Cfg.class);
        return this;
    }

    @Override
    public String toString() {
        return "KKCorpConfig{" +
                "cid=" + cid+
                ", cfg=" + cfg+
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cid);
        // writeParcelable records the class name before the contents and also accepts a null cfg.
        dest.writeParcelable(this.cfg, flags);
    }

    public KKCorpConfig(Parcel in) {
        this.cid = in.readLong();
        // The class loader lets Parcel find Cfg.CREATOR when it rebuilds the nested object. A null
        // cfg comes back as null.
        this.cfg = in.readParcelable(Cfg.class.getClassLoader());
    }

    public static final Creator<KKCorpConfig> CREATOR = new Creator<KKCorpConfig>() {
        @Override
        public KKCorpConfig createFromParcel(Parcel source) {
            return new KKCorpConfig(source);
        }

        @Override
        public KKCorpConfig[] newArray(int size) {
            return new KKCorpConfig[size];
        }
    };
}
