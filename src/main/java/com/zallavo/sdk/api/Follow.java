/*
 * Immutable holder for a cid and a uid. Both are set once by the constructor, are readable through
 * public final fields or getters, and are printed by toString.
 */
package com.zallavo.sdk.api;

final public class Follow {
    final public long mCid;
    final public long mUid;

    public Follow(
        long cid,

        long uid)
    {
        this.mCid = cid;

        this.mUid = uid;
    }

    public long getCid() {
        return mCid;
    }

    public long getUid() {
        return mUid;
    }


    @Override
    public String toString() {
        return "Follow{" +
                "mCid=" + mCid +
                "," + "mUid=" + mUid +
        "}";
    }
}
