/*
 * Immutable holder for one config string; it is stored and returned as given, and nothing here
 * decodes the base64 or checks it.
 */
package com.zallavo.sdk.api;

/**
 * 当前登录cid对应企业的KOOK云配置信息
 *
 */
public final class ConnectedCloudId {

    /**
     * 配置信息json串的base64编码的值
     */
    public final String mCfg;

    public ConnectedCloudId(String cfg) {
        this.mCfg = cfg;
    }

    public String getCfg() {
        return mCfg;
    }

    @Override
    public String toString() {
        return "ConnectedCloudId{" + "mCfg=" + mCfg + "}";
    }
}
