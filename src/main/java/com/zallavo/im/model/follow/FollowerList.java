/*
 * Wraps the nullable list of Follower entries that FollowRes carries under "datas".
 */
package com.zallavo.im.model.follow;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class FollowerList {
    @Nullable
    public List< Follower> list;

    @Nullable
    public final List< Follower> getList() {
        return this.list;
    }

    public final void setList(@Nullable List< Follower> list) {
        this.list = list;
    }
}
