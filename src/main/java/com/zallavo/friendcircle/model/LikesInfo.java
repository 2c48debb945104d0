/*
 * Records one like on a moment as the moment id and the liking user, and the user's uid serves as
 * the like's identity.
 */
package com.zallavo.friendcircle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * fc 点赞信息对象
 *
 */

public class LikesInfo extends DataObject implements Serializable {
    @SerializedName("momentsid")
    public String momentsid;
    @SerializedName("userid")
    public FdUserInfo userid;

    public String getMomentsid() {
        return momentsid;
    }


    public FdUserInfo getUserInfo() {
        return userid;
    }

    /**
     * 点赞用户的uid
     * @return 没有用户时为0
     */
    public long getUserid() {
        return null==userid?0:userid.getUid();
    }

    public void setMomentsid(String momentsid) {
        this.momentsid = momentsid;
    }

    public void setUser(FdUserInfo userid) {
        this.userid = userid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LikesInfo)) return false;
        LikesInfo likesInfo = (LikesInfo) o;

        // Only the liking uid is compared, so likes from the same user on different moments are
        // equal, and two likes with no user both compare as uid 0.
        return getUserid() == likesInfo.getUserid();
    }
}
