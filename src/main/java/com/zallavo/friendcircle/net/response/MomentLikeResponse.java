package com.zallavo.friendcircle.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zallavo.friendcircle.model.MomentsInfo;

/**
 * The moment as it stands after the request; the server sends it back in datas.
 */
@Keep
public class MomentLikeResponse extends CircleBaseResponse {
    @SerializedName("datas")
    public MomentData datas;

    public MomentsInfo momentsInfo;

    /**
     * Converted once on first call and cached; null when the answer holds no moment.
     */
    public MomentsInfo getMomentsInfo() {
        if (momentsInfo == null && datas != null) {
            momentsInfo = MomentData.getMomentsInfo(datas);
        }
        return momentsInfo;
    }
}
