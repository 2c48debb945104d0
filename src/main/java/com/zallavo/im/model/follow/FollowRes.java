/*
 * Follow response that adds to BaseResponse a FollowerList read from the JSON key "datas". The
 * list is null when the key is absent.
 */
package com.zallavo.im.model.follow;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import org.jetbrains.annotations.Nullable;

public final class FollowRes extends BaseResponse {
    @SerializedName("datas")
    @Nullable
    public FollowerList datas;

    @Nullable
    public final FollowerList getDatas() {
        return this.datas;
    }

    public final void setDatas(@Nullable FollowerList datas) {
        this.datas = datas;
    }
}
