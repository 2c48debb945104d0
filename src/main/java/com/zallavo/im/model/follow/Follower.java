/*
 * Holds one follower's cid and uid as nullable strings, unlike the Long ids that FollowRequest
 * sends, with plain accessors.
 */
package com.zallavo.im.model.follow;

import org.jetbrains.annotations.Nullable;

public final class Follower {
    @Nullable
    public String cid;
    @Nullable
    public String uid;

    @Nullable
    public final String getCid() {
        return this.cid;
    }

    public final void setCid(@Nullable String cid) {
        this.cid = cid;
    }

    @Nullable
    public final String getUid() {
        return this.uid;
    }

    public final void setUid(@Nullable String uid) {
        this.uid = uid;
    }
}
