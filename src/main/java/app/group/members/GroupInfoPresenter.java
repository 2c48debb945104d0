/*
 * Presenter behind a group's info screen. It loads the group record together with the conversation
 * info, caches the latest KKGroupInfo and the member id lists, and pushes the results to the
 * GroupView. watchGroupChange must run first: it is the only place groupService is set, and
 * dismissGroup, quitGroup, loadGroupInfo, refreshGroupInfo, transferGroup and updateSettings all
 * call through that field. Group data arrives from either loadGroupInfo or the filtered change
 * stream. Both paths cache it, redraw it and call loadGroupMembers, which refills the id lists and
 * builds at most six preview tiles. Subscriptions added to the shared CompositeDisposable end when
 * stop disposes it, and RxJava disposes anything added afterwards at once.
 */
package app.group.members;

import android.widget.Toast;

import app.cloud.service.CloudService;
import app.common.AppGlobals;
import app.common.AuthLogger;
import app.dialog2.DialogUtils;
import app.net.api2.AvatarUploader;
import app.helper.ErrorMessages;
import app.net.error.ErrorHelper;
import app.plugin.base.LoadingObserver;
import app.chat.view.GroupNoticeInfo;
import app.ui.contract.GroupView;
import app.presenter.Lifecycle2;
import app.logging2.ContactStatusUtil;
import chat.group.member.SimpleMemberAdapter;

import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.util.group.GroupMemberHelper;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.KKChatInfoHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.SettingUpdateBuild;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoPresenter implements Lifecycle2 {



    public GroupView view;
    public CompositeDisposable disposables;
    // only assigned in watchGroupChange
    public GroupService groupService;
    /**
     * Single add-member tile that loadGroupMembers appends to the preview; the same instance is
     * reused on every reload.
     */
    public SimpleMemberAdapter.AddMemberItem addMemberItem = new SimpleMemberAdapter.AddMemberItem(R.drawable.add_member_bg);
    public Gson gson;
    /**
     * Last group record seen, from loadGroupInfo or the change stream; it stays null until one
     * arrives, and the getters and role checks below each define their own result for that case.
     */
    public KKGroupInfo groupInfo;
    /**
     * Both lists are cleared and refilled in place on every member load, so a reference returned
     * by getAllMemberIds sees later changes; normalMemberIds keeps only members whose contact
     * status is not disabled.
     */
    public List<Long> allMemberIds = new ArrayList<>();
    public List<Long> normalMemberIds = new ArrayList<>();

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public GroupInfoPresenter(GroupView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        gson = new Gson();
    }


    public void clearChatHistory(long groupId) {
        clearConversation(groupId, true);
    }

    /**
     * Clears the group conversation's local messages; only a user-initiated clear shows status 1,
     * while dismissGroup passes false and so shows no message.
     */
    public void clearConversation(long groupId, boolean byUser) {
        KKClient.getService(MsgService.class)
                .clearConvMsgs(EConvType.ECONV_TYPE_GROUP, groupId);
        if (byUser)
            view.showErrorMessage(1, "");
    }

    public void dismissGroup(long groupId) {
        Disposable dismissGroup = groupService.dismissGroup(groupId)
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult kkResult) {
                        // On success the local history is cleared first and the view then
                        // refreshes; on failure only the error code is shown.
                        if (kkResult.isbSuccess()) {
                            clearConversation(groupId, false);
                            view.onRefresh();
                        } else {
                            view.showErrorMessage(kkResult.getErrCode(), "");
                        }
                    }
                });
        disposables.add(dismissGroup);
    }

    public SimpleMemberAdapter.AddMemberItem getAddMemberItem() {
        return addMemberItem;
    }

    public ArrayList<Integer> getLocalPeerCloudIds(long groupId) {
        // A null from the cloud service becomes an empty list; otherwise the ids are copied into a
        // new ArrayList, so callers can modify the result without touching the service's list.
        List<Integer> cloudIds = KKClient.getService(CloudService.class).GetLocalPeerCloudIds(groupId);
        if (cloudIds == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(cloudIds);
    }

    public List<Long> getAllMemberIds() {
        return allMemberIds;
    }

    public KKGroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Runs in two stages: the flatMap records every member id and then requests user info for at
     * most the first six members; the subscriber turns those into tiles and appends the add tile
     * unless the hide condition holds. Example: 9 members put 9 ids in allMemberIds, load info for
     * 6, drop the sixth tile and append the add tile, giving 5 users plus add.
     */
    public void loadGroupMembers(KKGroupInfo groupInfo) {
        Disposable disposableMember = GroupMemberHelper.getAllGroupUsers(groupInfo.getmGroupId())
                .flatMap(new Function<List<GroupMemberHelper.KKGroupUser>, Observable<List<GroupMemberHelper.KKGroupUser>>>() {
                    @Override
                    public Observable<List<GroupMemberHelper.KKGroupUser>> apply(List<GroupMemberHelper.KKGroupUser> kkGroupUsers) throws Exception {
                        allMemberIds.clear();
                        normalMemberIds.clear();
                        for (GroupMemberHelper.KKGroupUser kkGroupUser : kkGroupUsers) {
                            long uid = kkGroupUser.getUid();
                            // Disabled contacts are still counted in allMemberIds but left out of
                            // normalMemberIds.
                            if (!ContactStatusUtil.isDisabled(kkGroupUser.getContactStatus())) {
                                normalMemberIds.add(uid);
                            }
                            allMemberIds.add(uid);
                        }
                        // only the first six members are shown
                        int i = kkGroupUsers.size() >= 6 ? 6 : kkGroupUsers.size();
                        // subList is a view of the fetched list; with fewer than six members the
                        // whole list is passed, and an empty group passes an empty sublist.
                        return GroupMemberHelper.loadGroupUserInfo(kkGroupUsers.subList(0, i));
                    }
                }).subscribe(new Consumer<List<GroupMemberHelper.KKGroupUser>>() {
                    @Override
                    public void accept(List<GroupMemberHelper.KKGroupUser> kkGroupUsers) throws Exception {
                        AuthLogger.errorRaw("getGroupMemberInfo onNext: " + kkGroupUsers);
                        // Raw list because it holds both UserMemberItem and AddMemberItem entries.
                        List items = new ArrayList<>();
                        for (GroupMemberHelper.KKGroupUser kkGroupUser : kkGroupUsers) {
                            items.add(new SimpleMemberAdapter.UserMemberItem(kkGroupUser.getUid()));
                        }
                        // no add button for a normal member (110) when validate setting is 2
                        if (!(groupInfo.getmValidateSetting() == 2 && groupInfo.getmUserType() == 110)) {
                            // Keeps the grid at six tiles: with six user tiles the last one makes
                            // room for the add tile; with fewer, the add tile is simply appended.
                            // Example: 3 members give 3 users plus add.
                            if (items.size() == 6) {
                                items.remove(items.size() - 1);
                            }
                            items.add(items.size(), getAddMemberItem());
                        }
                        view.showItems(items);
                    }
                });
        disposables.add(disposableMember);
    }

    public String getGroupName() {
        if (groupInfo == null) {
            return "";
        }
        return groupInfo.getmName();
    }

    /**
     * The announcement is stored as JSON and only its notice text is returned; a missing record
     * gives an empty string, and Gson returns null for null or empty JSON, which also gives an
     * empty string.
     */
    public String getAnnouncement() {
        if (groupInfo == null) {
            return "";
        }
        GroupNoticeInfo info = gson.fromJson(groupInfo.getmAnnouncement(), GroupNoticeInfo.class);
        if (info != null) {
            return info.getNotice();
        } else {
            return "";
        }
    }

    /**
     * zip waits until both the group record and the chat info have emitted, then pairs them. On
     * error code 0 the record is cached, and the screen, member preview and editable state are
     * updated. On any other code the error is shown only if the previously cached record says the
     * user has left. refreshGroupInfo is fired right after subscribing, without waiting for the
     * zip.
     */
    public void loadGroupInfo(long groupId) {
        Disposable dis = Observable.zip(groupService.getGroupInfo(groupId), KKClient.getService(MsgService.class).getChatInfo(EConvType.ECONV_TYPE_GROUP, groupId),
                new BiFunction<KKResult, KKChatInfoHolder, Boolean>() {
                    @Override
                    public Boolean apply(KKResult kkResult, KKChatInfoHolder kkChatInfoHolder) throws Exception {
                        if (kkResult.getErrCode() == 0) {
                            groupInfo = ((KKGroupInfo) kkResult.getData());
                            view.showGroupInfo(groupInfo);
                            view.showChatInfo(kkChatInfoHolder.getChatInfo());
                            loadGroupMembers(groupInfo);
                            view.setEditable(groupInfo.isInFrozen());
                        } else if (groupInfo != null && groupInfo.isLeaveGroup()) {
                            view.showErrorMessage(kkResult.getErrCode(), kkResult.getErrMsg());
                            view.onRefresh();
                        }
                        // The Boolean is not used; the zip runs only for its side effects.
                        return true;
                    }
                }).subscribe();

        refreshGroupInfo(groupId);
        disposables.add(dis);
    }

    public void refreshMuteInfo(long id) {
        // Looks the service up directly rather than using the groupService field, so it works
        // before watchGroupChange; only a successful result redraws the detail, and failures are
        // ignored.
        Disposable muteInfo = KKClient.getService(GroupService.class).updateGroupMuteInfo(id).subscribe(new Consumer<KKResult>() {
            @Override
            public void accept(KKResult kkResult) throws Exception {
                if (kkResult.isbSuccess()) {
                    KKGroupInfo info = (KKGroupInfo) kkResult.getData();
                    view.showGroupDetail(info);
                }
            }
        });
        disposables.add(muteInfo);
    }

    /**
     * Appends the share page path to the configured web base, then navShareHide, group_id, cid and
     * uid as query parameters in that order; every id is a number, so nothing needs escaping.
     * Example: group 5, cid 7, uid 9 end in group_id=5&cid=7&uid=9.
     */
    public String buildShareUrl(long groupId) {
        long uid = KKClient.getService(AuthService.class).getUid();
        long cid = KKClient.getService(AuthService.class).getCid();
        StringBuilder sb = new StringBuilder();
        sb.append(KKVersionConfig.webUrl.getValue());
        sb.append("/fed/mgroup-share/index.html");
        sb.append("?navShareHide=true");
        sb.append("&group_id=").append(groupId);
        sb.append("&cid=").append(cid);
        sb.append("&uid=").append(uid);
        return sb.toString();
    }

    public boolean isHost() {
        // Without a cached record this returns false, while the two checks below return true in
        // that case.
        return groupInfo != null && groupInfo.getmUserType() == 104;
    }

    public boolean isNormalMember() {
        return groupInfo == null || groupInfo.getmUserType() == 110;
    }

    public boolean canInviteFreely() {
        return groupInfo == null || (groupInfo.getmValidateSetting() == 2);
    }

    public void setMuteNotify(long groupId, boolean checked) {
        // The flag is sent as 1 when checked and 0 otherwise.
        KKClient.getService(MsgService.class).settingConvMuteNotify(EConvType.ECONV_TYPE_GROUP, groupId, checked ? 1 : 0);
    }

    public void quitGroup(long groupId) {
        Disposable dismissGroup = groupService.quitGroup(groupId)
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult kkResult) {
                        if (kkResult.isbSuccess()) {
                            view.onRefresh();
                        } else {
                            view.showErrorMessage(kkResult.getErrCode(), "");
                        }
                    }
                });

        disposables.add(dismissGroup);
    }

    public void refreshGroupInfo(long groupId) {
        groupService.refreshGroupInfo(groupId);
    }

    public void setAllMute(long groupId, boolean checked) {
        // Success redraws member data from the returned group record; failure goes to
        // reportMuteFailure, which may re-fetch mute info and always shows a toast.
        KKClient.getService(GroupService.class).setGroupAllMute(groupId, checked).
                subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult result) throws Exception {
                        if (result.isbSuccess()) {
                            KKGroupInfo info = (KKGroupInfo) result.getData();
                            view.showGroupMembers(info);
                        } else {
                            reportMuteFailure(groupId, result.getErrCode());
                        }
                    }
                });
    }

    /**
     * Both id lists are unboxed into arrays for the service call, so a null element throws
     * NullPointerException; empty lists give empty arrays.
     */
    public void setSpecialMute(long groupId, List<Long> banPostUserIds, List<Long> banReviewUserIds) {
        long[] banPostUserIdSet = new long[banPostUserIds.size()];
        for (int i = 0; i < banPostUserIds.size(); i++) {
            banPostUserIdSet[i] = banPostUserIds.get(i);
        }
        long[] banReviewUserIdSet = new long[banReviewUserIds.size()];
        for (int i = 0; i < banReviewUserIds.size(); i++) {
            banReviewUserIdSet[i] = banReviewUserIds.get(i);
        }
        KKClient.getService(GroupService.class).setGroupSpecialMute(groupId, banPostUserIdSet, banReviewUserIdSet)
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult result) throws Exception {
                        // Loading is hidden on both outcomes; on success the mute info is
                        // re-fetched rather than read from this result.
                        view.hideLoading();
                        if (result.isbSuccess()) {
                            refreshMuteInfo(groupId);
                        } else {
                            reportMuteFailure(groupId, result.getErrCode());
                        }
                    }
                });

    }

    /**
     * Sets groupService, so it must run before any method that uses that field. Only non-null
     * changes for this group id pass the filter, and each one replaces the cached record, redraws
     * it and reloads the member preview.
     */
    public void watchGroupChange(long groupId) {
        groupService = KKClient.getService(GroupService.class);

        Disposable disposableInfoChanged = groupService.getGroupChangeObservable().filter(
                new Predicate<KKGroupInfo>() {
                    @Override
                    public boolean test(KKGroupInfo groupInfo) throws Exception {
                        return groupInfo != null && groupInfo.getmGroupId() == groupId;
                    }
                }
        ).subscribe(new Consumer<KKGroupInfo>() {
            @Override
            public void accept(KKGroupInfo groupInfo) {
                AuthLogger.errorRaw("group info bind : " + groupInfo.getmHistorySetting());
                // The parameter shadows the field, so the assignment names the outer instance
                // explicitly.
                GroupInfoPresenter.this.groupInfo = groupInfo;
                view.showGroupInfo(groupInfo);
                loadGroupMembers(groupInfo);

                if (groupInfo.isLeaveGroup()) {
                    view.onRefresh();
                }
                view.setEditable(groupInfo.isInFrozen());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Under RxJava rules an error ends this subscription, so no further changes arrive
                // until watchGroupChange is called again.
                AuthLogger.warnWithTag("getGroupChangeObservable: ", throwable);
            }
        });
        disposables.add(disposableInfoChanged);
    }

    public void setStickTop(long groupId, boolean isTop) {
        KKClient.getService(MsgService.class).conversationStick(EConvType.ECONV_TYPE_GROUP, groupId, isTop);
    }

    public void transferGroup(long groupId, long userId) {
        Disposable dismissGroup = groupService.transformGroup(groupId, userId)
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult kkResult) {
                        // Both outcomes reach the view as a success flag plus the error code.
                        view.setStatus(kkResult.isbSuccess(), kkResult.getErrCode());
                    }
                });
        disposables.add(dismissGroup);
    }

    public void updateSettings(SettingUpdateBuild settingUpdateBuild) {
        Disposable updateSettings = groupService.updateGroupInfo(settingUpdateBuild)
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult kkResult) {
                        // Only failures reach the view here.
                        if (!kkResult.isbSuccess()) {
                            view.showErrorMessage(kkResult.getErrCode(), "");
                        }
                    }
                });
        disposables.add(updateSettings);
    }

    public void uploadFile(long groupId, long cloudId, String filePath) {
        // Loading is shown as soon as the upload subscribes and is hidden in onComplete or
        // onError. A true result refreshes the group and shows status 2. Status 3 covers both a
        // false result and an error.
        AvatarUploader.uploadAvatar(groupId, cloudId, filePath).subscribe(new LoadingObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                view.showLoading();
                super.onSubscribe(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                super.onNext(aBoolean);
                if (aBoolean) {
                    refreshGroupInfo(groupId);
                    view.showErrorMessage(2, "");
                } else {
                    view.showErrorMessage(3, "");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();

                // The throwable's own message is used unless the response code is the disk-limit
                // one, which substitutes the localized text.
                String message = e.getMessage();
                // 10001100: disk usage limit reached
                if (e instanceof ErrorHelper.ResponseThrowable
                        && ((ErrorHelper.ResponseThrowable) e).code == 10001100) {
                    message = AppGlobals.appContext.getString(R.string.kk_upload_file_disk_usage_limit);
                }
                view.showErrorMessage(3, message);
            }
        });
    }

    /**
     * Codes 13001102 and 13001103 also trigger a mute-info re-fetch, and a toast follows in every
     * case: -12 gets a fixed mute-failure text, and any other code gets the text ErrorMessages
     * maps for it.
     */
    public final void reportMuteFailure(long groupId, int errorCode) {
        if (errorCode == 13001102 || errorCode == 13001103) {
            refreshMuteInfo(groupId);
        }
        if (errorCode == -12) {
            DialogUtils.showToast(view.getContext(),
                    view.getContext().getString(R.string.group_mute_setting_fail),
                    Toast.LENGTH_SHORT);
        } else {
            String errorMessage = ErrorMessages.getErrorMessage(view.getContext(), errorCode);
            DialogUtils.showStatusToast(view.getContext(), errorMessage, false);
        }
    }
}
