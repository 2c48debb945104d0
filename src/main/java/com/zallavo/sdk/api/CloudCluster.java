/*
 * Wraps one configuration string, set by the constructor, returned unchanged by getCfg and printed
 * by toString.
 */
package com.zallavo.sdk.api;

public final class CloudCluster {
    public final String mCfg;

    public CloudCluster(String cfg) {
        this.mCfg = cfg;
    }

    public String getCfg() {
        return mCfg;
    }

    @Override
    public String toString() {
        return "CloudCluster{" +
                "mCfg=" + mCfg +
                "}";
    }
}
