/*
 * Central hub that connects service update streams to registered contact views. The constructor
 * subscribes consumers to the app, user, user status, group, corp and user-corp streams. Group,
 * user and app updates go to the InfoListener list and then through
 * InfoViewRegistry.dispatchDataChange to matching observers. register adds an observer to the
 * registry once per key and immediately hands it the current cached value, so a view shows
 * something before any update arrives. One eager instance is shared through getInstance, and the
 * consumers read the cache field, so that field is assigned before any subscription is made.
 */
package app.chat.model;

import android.annotation.SuppressLint;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.AppInfoService;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.Logger;
import app.event.binding.BindingRegistry;
import app.logging2.PrintErrorConsumer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ContactDataController {


    /**
     * Created eagerly when the class loads, so the constructor's subscriptions start on first use
     * of ContactDataController.
     */
    public static ContactDataController instance = new ContactDataController();
    public List<InfoListener> listeners = new ArrayList<>();
    public final UserService userService;
    public final AppInfoService appInfoService;
    public final GroupService groupService;
    /**
     * When true the getters call the services' getCache... lookups; when false they call the
     * getMemoryCache... variants instead.
     */
    public boolean memoryCacheEnabled = true;


    public InfoViewRegistry cache;
    /**
     * Listeners are notified before registered views, in insertion order.
     */
    public Consumer groupConsumer = new Consumer<KKGroupInfo>() {
        @Override
        public void accept(KKGroupInfo groupInfo) {

            for (InfoListener listener : listeners) {
                listener.onGroupInfo(groupInfo);

            }
            cache.dispatchDataChange(groupInfo, ContactType.group);
        }
    };
    public Consumer userConsumer = new Consumer<KKUserInfo>() {
        @Override
        public void accept(KKUserInfo userInfo) {

            for (InfoListener listener : listeners) {
                listener.onUserInfo(userInfo);

            }
            cache.dispatchDataChange(userInfo, ContactType.user);
            BindingRegistry.unregister(userInfo);
        }
    };

    public Consumer appConsumer = new Consumer<KKAppInfo>() {
        @Override
        public void accept(KKAppInfo appInfo) {
            for (InfoListener listener : listeners) {
                listener.onAppInfo(appInfo);

            }
            cache.dispatchDataChange(appInfo, ContactType.app);
        }
    };

    /**
     * Status updates reach only registered views; the listener list is not told about them.
     */
    public Consumer userStatusConsumer = new Consumer<KKUserStatus>() {
        @Override
        public void accept(KKUserStatus userStatus) {

            cache.dispatchDataChange(userStatus, ContactType.userStatus);

        }
    };
    /**
     * Corp and user-corp changes refresh no views directly; they only hand the changed object to
     * BindingRegistry.unregister.
     */
    public Consumer corpConsumer = new Consumer<KKCorpInfo>() {
        @Override
        public void accept(KKCorpInfo data) {
            BindingRegistry.unregister(data);
        }
    };
    public Consumer userCorpConsumer = new Consumer<KKUserCorp>() {
        @Override
        public void accept(KKUserCorp data) {
            BindingRegistry.unregister(data);
        }
    };
    public Consumer errorConsumer = new PrintErrorConsumer("DataControllerSupplier");

    @SuppressLint("CheckResult")
    public ContactDataController() {

        Logger.debugRaw("DataControllerSupplier init<>");
        // Assigned first because every consumer dereferences cache when an update arrives.
        cache = InfoViewRegistry.getInstance();

        userService = KKClient.getService(UserService.class);
        appInfoService = KKClient.getService(AppInfoService.class);
        appInfoService.onGetAppInfo()
                .subscribe(appConsumer, errorConsumer);

        // Registered here, so listeners is never empty once construction finishes.
        addListener(new NoopContactListener());

        userService.observerUserInfoUpdated()
                .subscribe(userConsumer, errorConsumer);

        userService.observerUserStatus()
                .subscribe(userStatusConsumer, errorConsumer);

        KKClient.getService(AuthService.class).observeStatus()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        integer.intValue();
                    }
                });
        groupService = KKClient.getService(GroupService.class);

        groupService.getGroupChangeObservable()
                .subscribe(groupConsumer, errorConsumer);

        KKClient.getService(CorpService.class).onUserCorpInfoChanger().subscribe(corpConsumer, errorConsumer);
        KKClient.getService(UserService.class).observerUserCorp().subscribe(userCorpConsumer, errorConsumer);

    }


    public static ContactDataController getInstance() {

        return instance;
    }

    public void addListener(InfoListener listener) {
        // There is no duplicate check, so adding the same listener twice makes it receive every
        // update twice.
        listeners.add(listener);

    }

    /**
     * 注册数据订阅实体
     */
    public void register(DataObserver dataObserver) {
        // The registry is keyed by the observer's key. A second register with the same key does
        // not add it again, but it still triggers a dispatch.
        if (!cache.containsKey(dataObserver.getKey())) {
            cache.registerObserver(dataObserver);
        }


        dispatch(dataObserver);
    }


    public KKAppInfo getCachedAppInfo(long appId) {
            return appInfoService.getCachedInfo(appId);
    }

    public KKGroupInfo getGroupInfo(long groupId) {
        if (!memoryCacheEnabled) {
            return groupService.getMemoryCacheGroupInfo(groupId);
        } else
            return groupService.getCacheGroupInfo(groupId);
    }

    public KKUserInfo getUserInfo(long uid) {
        if (!memoryCacheEnabled) {
            return userService.getMemoryCachedUserInfo(uid);
        } else
            return userService.getCachedUserInfo(uid);

    }

    public KKUserStatus getUserStatus(long uid) {


        return userService.getCachedUserStatus(uid);
    }




    /**
     * Looks up the current value for dataType and targetId and delivers it synchronously to one
     * observer. Example: dataType group and targetId 7 with no cached group give null, so the
     * observer's showDefult(group) runs instead of dataChange. Types with no branch here, such as
     * unknow or object, always end in showDefult.
     */
    public void dispatchData(ContactType dataType, long targetId, DataObserver dataObserver) {

        Object data = null;
        if (dataType == ContactType.group) {
            Object groupInfo = getGroupInfo(targetId);
            if (groupInfo != null) {
                data = groupInfo;
            }

        } else if (dataType == ContactType.user) {
            Object kkUserInfo = getUserInfo(targetId);
            if (kkUserInfo != null) {
                data = kkUserInfo;
            }
        } else if (dataType == ContactType.app) {
            Object cachedAppInfo = getCachedAppInfo(targetId);
            data = cachedAppInfo;
        } else if (dataType == ContactType.userStatus) {
            Object status = getUserStatus(targetId);
            data = status;

        }


        if (data != null)
            dataObserver.dataChange(data, dataType);
        else {
            dataObserver.showDefult(dataType);
        }

    }

    /**
     * Uses the observer's own type and id, so the observer must be bound before it is dispatched.
     */
    public void dispatch(DataObserver dataObserver) {
        dispatchData(dataObserver.getType(), dataObserver.getTargetId(), dataObserver);

    }

}
