/*
 * Declares, as abstract methods only, the handlers a subclass must supply for user, contact,
 * follow, status, keyword, password and kick results. Most take the request's token and a boolean
 * status before their payload. OnSetFollowNotice, OnCancelFollowNotice, OnUserStatusNotify and
 * OnUserInfoNotify carry no token, only user ids, times or status lists.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

public abstract class IUserCallBack {
    public abstract void OnUpdateUserInfo(String token, boolean status, boolean info, boolean pics);

    public abstract void OnUpdateUserPostList(String token, boolean status);

    public abstract void OnUpdateUserCustomInfo(String token, boolean status, boolean pub, boolean pri);

    /**
     * The requested id list and the UserInfo list arrive as separate arguments; nothing here ties
     * them together by index or size.
     */
    public abstract void OnGetUserInfo( String token, boolean status, ArrayList<Long> list, ArrayList<UserInfo> info);

    public abstract void OnGetUserInfoByAccount( String token, boolean status, ArrayList<String> list, ArrayList<UserInfo> info);

    public abstract void OnGetUserCfg( String token, boolean status, UserCfg cfg);

    public abstract void OnGetUserDetail( String token, boolean status, UserDetail detail);

    public abstract void OnSyncContact(String token, boolean status, boolean more_data);

    public abstract void OnAddContact(String token, boolean status, int result, long userId);

    public abstract void OnRemoveContact(String token, boolean status, int result, long userId);

    public abstract void OnSetFollow(String token, boolean status, int result, long userId, long time);

    /**
     * Unlike OnSetFollow, this carries no token, status or result, only the user id and the time.
     */
    public abstract void OnSetFollowNotice(long userId, long time);

    public abstract void OnCancelFollow(String token, boolean status, int result, long userId, long time);

    public abstract void OnCancelFollowNotice(long userId, long time);

    public abstract void OnGetFollows(String token, boolean status, ArrayList<Follow> info);

    public abstract void OnGetUserCorp(String token, boolean status, long corp_id, ArrayList<Long> assists, ArrayList<UserCorp> info);

    public abstract void OnUserStatusNotify(ArrayList<UserStatus> status);

    public abstract void OnGetUserStatus(String token, boolean status, ArrayList<UserStatus> info);

    public abstract void OnUserInfoNotify(long userId);

    /**
     * The one handler with a token but no boolean status, so any success check has to rest on uids
     * and info themselves.
     */
    public abstract void OnGetUserInfoFromCloud(String token, ArrayList<Long> uids,  ArrayList<UserInfo> info );

    public abstract void OnGetMyCustomSetting(String token, boolean status, String data);

    public abstract void OnResetPwd(String token, boolean status, int result);

    public abstract void OnSetKeyword(String token, boolean status, int result, String keyword);
    public abstract void OnCancelKeyword(String token, boolean status, int result, String keyword);
    public abstract void OnGetKeywords(String token, boolean status, ArrayList<String> keywords);

    public abstract void OnKickUser(String token, boolean status);
}
