/*
 * Keeps a registry of UserShow bindings and pushes user and group info into them as it changes.
 * showUser records each binding twice, once by data id (later bindings replace earlier ones) and
 * once in a list per user or group id, then fills it from the cache or its defaults. start must
 * run before any binding, because it fetches the user and group services and subscribes to their
 * update streams; those callbacks look up the lists by id and call onShow. A status value of 1
 * refreshes every binding on the main thread, and stop drops all subscriptions and bindings.
 */
package com.zallavo.im.model.datashow;

import android.os.Handler;
import android.widget.TextView;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.AuthLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds user and group names and avatars to views by data id and refreshes them when the cached info changes.
 */

public class ShowListUserLogic {
    public static final String TAG = "ShowListUserLogic";
    /**
     * Data id to its current binding; refreshAllCall walks these values, so each data id is
     * refreshed once.
     */
    public Map<String, UserShow> dataIdMap = new HashMap<>();
    /**
     * User ids and group ids share this map; a list can stay empty after its bindings move to
     * other ids.
     */
    public Map<Long, List<UserShow>> userIdMap = new HashMap<>();
    public UserService userService;
    public GroupService groupCacheManager;
    public boolean isFirstLoad= true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object.
     */
    public Handler mHandler = new Handler();
    public Consumer uicall = new Consumer<KKUserInfo>() {
        @Override
        public void accept(KKUserInfo info) {
            AuthLogger.debugWithTag(TAG,info.toString()+" userIdMap="+userIdMap.size());
            List<UserShow> shows = userIdMap.get(info.getmUlUid());
            if (shows != null) {
                AuthLogger.debugWithTag(TAG,"shows ="+shows.size()+" info ="+info.toString());
                for (UserShow userShow : shows) {
                    userShow.onShow(info);
                }
            }
            // The first user-info update this object receives schedules one full refresh 1000 ms
            // later; nothing here sets the flag back, so later updates only notify their own
            // bindings.
            if(isFirstLoad){
                isFirstLoad= false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The argument is ignored by refreshAllCall.
                            refreshAllCall.accept("");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                },1000);
            }

        }
    };
    public Consumer groupCall = new Consumer<KKGroupInfo>() {
        @Override
        public void accept(KKGroupInfo info) {
            List<UserShow> shows = userIdMap.get(info.getmGroupId());
            if (shows != null) {
                AuthLogger.debugWithTag(TAG,"shows ="+shows.size()+" info ="+info.toString());
                for (UserShow userShow : shows) {
                    userShow.onShow(info);
                }
            }
        }
    };
    public Consumer refreshAllCall = new Consumer() {
        @Override
        public void accept(Object o) {
          if(dataIdMap.isEmpty()){
              return;
          }
            Collection<UserShow> values = dataIdMap.values();
            for (UserShow value : values) {
                freshUserShow(value);
            }
        }
    };


    public void freshUserShow(UserShow userShow) {
        // Single-chat bindings read the user cache and every other type is treated as a group. A
        // cache miss falls back to the binding's default name and media id, which are null when
        // showUser was called without defaults.
        if (userShow.getType() == EConvType.ECONV_TYPE_SINGLE) {
            KKUserInfo userInfo = userService.getCachedUserInfo(userShow.getUserId());
            if (userInfo != null) {
                userShow.onShow(userInfo);
            } else {
                AuthLogger.debugWithTag(TAG," info is null uid = "+userShow.getUserId());
                userShow.showDefult(userShow.getDefultName(), userShow.getDefultMediaId());
            }
        } else {
            // The group cache takes an int id, so the long id is narrowed here.
            KKGroupInfo sessionInfo = groupCacheManager.getCacheGroupInfo((int) userShow.getUserId());
            if(sessionInfo !=null){
                userShow.onShow(sessionInfo);
            }else {
                userShow.showDefult(userShow.getDefultName(), userShow.getDefultMediaId());
            }
        }
    }

    public CompositeDisposable mDisposable = new CompositeDisposable();

    public void start() {
        // Clearing first stops a repeated start from leaving duplicate subscriptions active;
        // clear, unlike dispose, leaves the container usable.
        mDisposable.clear();
        userService = KKClient.getService(UserService.class);
        Disposable disposable = userService.observerUserInfoUpdated().subscribe(uicall);

        AuthService serviec = KKClient.getService(AuthService.class);
        Disposable disposable1 = serviec.observeStatus().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                // 1 is the only status value acted on.
                if (integer == 1) {
                    nofilyRefreshAllView();
                }
            }
        });
        mDisposable.add(disposable1);
        mDisposable.add(disposable);
        groupCacheManager = KKClient.getService(GroupService.class);
        mDisposable.add(groupCacheManager.getGroupChangeObservable().subscribe(groupCall));
    }


    public void stop() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            // clear rather than dispose, so a later start can add to the same container again.
            mDisposable.clear();
        }
        if (dataIdMap != null) {
            dataIdMap.clear();
        }
        if (userIdMap != null) {
            userIdMap.clear();
        }
    }

    /**
     * 没有头像相关的展示
     */
    public void showUserName(TextView textView, long userId, String dataId) {
        showUser(textView, null, userId, dataId);
    }

    /**
     * 没有名字相关 只有头像展示
     */
    public void showUserAvatar(AvatarImageView avatarView,long userId, String dataId) {
        showUser(null, avatarView, userId, dataId);
    }

    //都有
    public void showUser(TextView textView, AvatarImageView avatarView,long userId, String dataId) {
        showUser(textView, avatarView, userId, dataId, null, null);
    }

    //都有 带默认值
    public void showUser(TextView textView, AvatarImageView avatarView,long userId, String dataId, String defName, String defAvatar) {
        showData(textView, avatarView, userId, dataId, defName, defAvatar, EConvType.ECONV_TYPE_SINGLE);
    }

    /**
     * 显示群
     */
    public void showGroup(TextView textView, AvatarImageView avatarView, long groupId, String dataId, String defName,String defAvatar) {
        showData(textView, avatarView, groupId, dataId, defName,defAvatar, EConvType.ECONV_TYPE_GROUP);
    }

    /**
     * 显示头像名称/名称/头像
     *
     * @param textView   textview
     * @param avatarView 头像
     * @param userId     id
     * @param dataId     绑定id
     * @param defName    defName
     * @param defAvatar  defAvatar
     * @param type       EConvType.ECONV_TYPE_SINGLE or group
     */
    public void showData(TextView textView, AvatarImageView avatarView,long userId, String dataId, String defName, String defAvatar, EConvType type) {
        // Argument order differs from this method's: defAvatar becomes fid, which is returned as
        // the default media id.
        DefultUser defultUser = new DefultUser(type, userId, defAvatar, defName, dataId, textView, avatarView);
        showUser(defultUser);
    }


    /**
     * Binds the show to its data id, replacing any earlier show with that id, and refreshes it.
     */
    public void showUser(UserShow userShow) {
        // The earlier show for this data id is removed from the list for its own id. This
        // stops a rebound view from being updated twice. The list is created on first use.
        UserShow old = dataIdMap.get(userShow.getDataId());
        // Removal relies on equals, which DefultUser does not override, so the exact old object is
        // removed. Example: data id row3 bound to user 5, then to user 9, leaves userIdMap[5]
        // without it and userIdMap[9] holding the new binding.
        if (old != null) {
            List<UserShow> oldIds = userIdMap.get(old.getUserId());
            if (oldIds != null) {
                oldIds.remove(old);
            }
        }
        List<UserShow> userIds = userIdMap.get(userShow.getUserId());
        dataIdMap.put(userShow.getDataId(), userShow);
        if (userIds == null) {
            userIds = new ArrayList<>();
            userIdMap.put(userShow.getUserId(), userIds);
        }
        userIds.add(userShow);
        // Refreshes at once from the cache, so userService and groupCacheManager must already be
        // set by start.
        freshUserShow(userShow);
    }


    /**
     * Refreshes all bound views on the main thread.
     */
    public void nofilyRefreshAllView() {
        // Emits once and runs refreshAllCall on the main thread whatever thread calls this, since
        // the refresh writes to views.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshAllCall);
    }

}
