/*
 * Declares the user-information API: queries and updates for user info, detail info, status,
 * corporation, follow relations, external contacts and passwords. Most calls return an Observable.
 * A group of getters returns cached values directly, and three Flowables stream updates to status,
 * user info and corporation. Several operations come in overloads that differ in whether they take
 * a tag, a single uid or a list, or a whole object instead of field pairs.
 */
package com.zallavo.sdk.wrapper.uinfo;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKFollow;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKUserFollowHolder;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KUserInfoEventHolder;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

@Keep
public interface UserService {

    /**
     * 添加外部联系人
     *
     * @param uid     外部联系人uid
     * @param comment 备注信息
     * @return 操作结果
     */
    Observable<Boolean> addExtContact(long uid, String comment);

    /**
     * The follower and the followed user are both passed as uids, in that order.
     */
    Observable<Boolean> cancelFollow(long followerUid, long following);

    Observable<List<KKUserInfo>> getContactStatusList(List<Long> uids);

    /**
     * 获取服务端配置信息
     *
     * @return 返回一个Observable, 通过该observable订阅配置信息
     */
    Observable<String> getCustomSetting();

    /**
     * 获取外部联系人变更监听
     */
    Observable<Boolean> getExtContactChangeObservable();

    /**
     * 判断指定uid的外部联系人状态
     *
     * @param uid 外部联系人uid
     * @return 外部联系人状态
     */
    Observable<Integer> getExtContactStatus(long uid);

    /**
     * 从本地获取外部联系人列表
     *
     * @return 外部联系人列表
     */
    Observable<List<KKContact>> getLocalExtContact();

    /**
     * 从本地获取我的关注列表
     *
     * @return 本地存储的我的关注列表
     */
    Observable<List<KKFollow>> getLocalFollows();

    /**
     * The uid list is marked non-null. The result comes back as one event holder, not as a bare
     * list.
     */
    Observable<KUserInfoEventHolder> getLocalUsersAndIfNeedFromSrv(String tag, @NonNull List<Long> uids);

    /**
     * 获取缓存的UserInfo, 不存在直接返回null
     *
     * @param uid 用户uid
     * @return 缓存的用户信息, 可能为null
     */
    @Nullable
    KKUserInfo getCachedUserInfo(long uid);

    /**
     * This returns directly, with no Observable. Unlike getCachedUserInfo, it has no nullability
     * annotation.
     */
    KKUserStatus getCachedUserStatus(long uid);

    KKUserCorp getCacheUserCorp(long corpUid);

    Observable<KKUserDetailInfo> getUserDetailInfo(long uid, boolean isSelf);

    KKUserDetailInfo getSelfDetailInfo();

    /**
     * 获取用户信息
     *
     * @param uid 用户uid
     * @return 返回一个Observable, 通过该observable订阅用户信息
     */
    Observable<KKUserInfo> getUserInfo(long uid);

    /**
     * The declaration promises a non-null value, so callers need no null check.
     */
    @NonNull
    KKUserInfo getSelfUserInfo();

    KKUserInfo getMemoryCachedUserInfo(long uid);

    /**
     * Returns nothing, so the caller gets no direct result or error from this call.
     */
    void getRemoteUserInfo(final long uid);

    /**
     * This overload also takes a tag string. The overload with only a uid list is declared further
     * down.
     */
    Observable<List<KKUserInfo>> getUserInfoList(String tag, @NonNull List<Long> uids);

    Observable<List<KKUserInfo>> getUserListAndFullCids(List<Long> uids);

    Observable<List<KKUserInfo>> getUserInfoByAccountAutoLoadIfneed(@NonNull List<String> accounts);

    Observable<List<KKUserInfo>> getUserInfoList(@NonNull List<Long> uids);

    Observable<List<KKUserDetailInfo>> getUserDetailList(List<Long> uids);

    Observable<List<KKUserCorp>> getUserCorp(long uid, long[] deptIds);

    /**
     * 通过uid,check follow 状态
     *
     * @param uidFollower follower的uid
     * @param followeeUid 被关注的uid
     * @return true or false
     */
    Observable<Boolean> isMyFollow(long uidFollower, long followeeUid);

    Observable<Boolean> updateDeptOrder(int[] deptIds);

    Observable<List<KKUserInfo>> updateUserInfoList(@NonNull List<Long> uids);

    /**
     * This overload takes a whole KKUserInfo. The next overload takes a uid and a list of field
     * pairs.
     */
    Observable<Boolean> updateUserInfoField(KKUserInfo oldInfo);


    Observable<Boolean> updateUserInfoField(long uid, List<KKStringPair> values);

    void updateUserInfo(long uid);

    void updateUserStatus(long uid);

    /**
     * This takes a list of uids and a flag that chooses whether cached status is used.
     */
    void updateUserStatus(List<Long> uid, boolean usingCache);

    Observable<KKUserDetailInfo> updateUserDetailInfo(long uid, boolean isSelf);

    Observable<KKUserFollowHolder> setFollow(long uidFollower, long followeeUid);

    /**
     * These streams are Flowables rather than Observables, so a subscriber can apply backpressure.
     */
    Flowable<KKUserStatus> observerUserStatus();

    Flowable<KKUserInfo> observerUserInfoUpdated();

    Flowable<KKUserCorp> observerUserCorp();

    void setLocalContactReaded();

    void syncExtContact();

    Observable<Boolean> deleteExtContact(long uid);

    Observable<Boolean> kickSelfOnlineOtherClient();

    /**
     * 修改用户密码
     */
    Observable<Integer> changePassword(String oldPwd, String newPwd, boolean isB64);
    /**
     * 确认当前用户密码是否正确
     */
    Observable<Integer> verifyPassword(String pwd);
}
