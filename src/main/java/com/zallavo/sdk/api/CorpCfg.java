/*
 * Immutable pairing of a company ID with its configuration string; both values are stored as
 * given, and the string is not decoded here.
 */
package com.zallavo.sdk.api;

/**
 * 公司配置信息
 *
 */
public final class CorpCfg {

    /**
     * 公司UC
     */
    public final long mCid;

    /**
     * 配置信息json串的base64编码的值
     */
    public final String mCfg;

    /**
     * The cid is a long and the cfg string may be null; neither is checked.
     */
    public CorpCfg(long cid, String cfg) {
        this.mCid = cid;
        this.mCfg = cfg;
    }

    public String getCfg() {
        return mCfg;
    }

    public long getCid() {
        return mCid;
    }

    @Override
    public String toString() {
        return "CorpCfg{" + "mCid=" + mCid + ",mCfg=" + mCfg + "}";
    }
}
