/*
 * KKUserCorpInfo pairs a user id with a KKCorpInfo. Unlike the other models here it does not
 * implement Parcelable.
 */
package com.zallavo.sdk.wrapper.corp.model;

public class KKUserCorpInfo {
    public KKCorpInfo corpInfo;
    public long uid;

    public KKCorpInfo getCorpInfo() {
        return corpInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setCorpInfo(KKCorpInfo corpInfo) {
        this.corpInfo = corpInfo;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
