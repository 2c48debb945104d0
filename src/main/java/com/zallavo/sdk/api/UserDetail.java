package com.zallavo.sdk.api;

import java.util.ArrayList;

/**
 * A user's full record: the user info, the place in the organisation and the departments.
 */
public final class UserDetail {
    public final UserInfo mUserInfo;
    public final UserCorp mCorpInfo;
    public final ArrayList<UserDept> mUserDept;

    public UserDetail(UserInfo userInfo, UserCorp corpInfo, ArrayList<UserDept> userDept) {
        this.mUserInfo = userInfo;
        this.mCorpInfo = corpInfo;
        this.mUserDept = userDept;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public UserCorp getCorpInfo() {
        return mCorpInfo;
    }

    public UserCorp getUserCorp() {
        return mCorpInfo;
    }

    public ArrayList<UserDept> getUserDept() {
        return mUserDept;
    }

    @Override
    public String toString() {
        return "UserDetail{" + "mUserInfo=" + mUserInfo + ",mCorpInfo=" + mCorpInfo + ",mUserDept=" + mUserDept + "}";
    }
}
