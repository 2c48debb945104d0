package com.zallavo.sdk.api;

/**
 * A user's configuration in an organisation, as JSON text (the login centre's configure response).
 */
public final class UserCfg {
    public final long mCid;
    public final long mUid;
    public final String mCfg;

    public UserCfg(long cid, long uid, String cfg) {
        this.mCid = cid;
        this.mUid = uid;
        this.mCfg = cfg;
    }

    public long getCid() {
        return mCid;
    }

    public long getUid() {
        return mUid;
    }

    public String getCfg() {
        return mCfg;
    }

    @Override
    public String toString() {
        return "UserCfg{" + "mCid=" + mCid + ",mUid=" + mUid + ",mCfg=" + mCfg + "}";
    }
}
