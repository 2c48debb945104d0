/*
 * Bridge handler that returns profile data for a list of user ids. It parses the ids and asks
 * UserService for local users, which may also be fetched from the server. It keeps the request's
 * Disposable in the bridge wrapper under a fresh transaction id. Events are handled on the main
 * thread, and only the event marked as the end builds the answer. That answer is a list of
 * GetUserResultDao, one per KKUserInfo returned. Both the end event and an error remove the stored
 * Disposable under the same id.
 */
package com.zallavo.im.jsapi.biz.user;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KUserInfoEventHolder;
import com.zallavo.util.PreferenceManager;

import app.common.Logger;
import app.hash.TransIdGenerator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 获取用户信息
 */

public class GetInfo extends AbsBridgeHandler {
    public GetInfo(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    /**
     * Request body: ids is the list of user ids to look up; null or empty fails with code 1.
     */
    public class GetUserDao {
        public List<Long> ids;
    }

    /**
     * One user's data as sent to JavaScript; emplId is the numeric uid as a string, e.g. 1001
     * becomes "1001".
     */
    public class GetUserResultDao {
        public GetUserResultDao(long uid, String name, String avator) {
            emplId = String.valueOf(uid);
            this.name = name;
            this.avatar = avator;
        }


        public String emplId;
        public String name;
        public String avatar;

        /**
         * The fields below are copied from KKUserInfo as they are, so any of the strings may be
         * null.
         */
        public String enname;
        public String email;
        public String tel;
        public String mobile;
        public String address;
        public int gender;
        public String sign;
        /**
         * Filled from the global "login_account" preference, so every entry in one answer gets the
         * same value.
         */
        public String account;

    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        // If checkData returns false, the handler returns before anything is parsed.
        if (!checkData()) {
            return;
        }
        Logger.debugWithTag("getInfo", " start time = " + System.currentTimeMillis());
        GetUserDao getUserDao = jsBridgeWrapper.parseJsonString(json, GetUserDao.class);
        if (getUserDao.ids == null || getUserDao.ids.isEmpty()) {
            doCallBackFailed(callbacks, 1, " data is empty ");
            return;
        }

        // A new transaction id per call, so several calls in flight each keep their own Disposable
        // in the wrapper.
        final String uuid = TransIdGenerator.generate();
        Disposable disposable = KKClient.getService(UserService.class)
                .getLocalUsersAndIfNeedFromSrv(uuid, getUserDao.ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KUserInfoEventHolder>() {
                    @Override
                    public void accept(KUserInfoEventHolder kUserInfoEventHolder) {
                        // Events without the end flag are ignored, so JavaScript gets exactly one
                        // success callback per request, built from the end event's list.
                        if (kUserInfoEventHolder.isEndFlag()) {
                            jsBridgeWrapper.removeDisposable(uuid);
                            List<KKUserInfo> list = kUserInfoEventHolder.getList();

                            List<GetUserResultDao> getUserResultDaos = new ArrayList<>();
                            for (KKUserInfo kkUserInfo : list) {
                                // A null name is sent as an empty string, and that same empty name
                                // is passed on to the avatar URL builder.
                                String name = kkUserInfo.getmSName() == null ? "" : kkUserInfo.getmSName();
                                String avatar = WJFileUtils.createUserAvatarUrl(kkUserInfo.getmSAvatar(), kkUserInfo.getmUlUid(), name);

                                GetUserResultDao getUserResultDao = new GetUserResultDao(kkUserInfo.getmUlUid(), name, avatar);
                                getUserResultDao.enname = kkUserInfo.getmSEnName();
                                getUserResultDao.email = kkUserInfo.getmSEmail();
                                getUserResultDao.tel = kkUserInfo.getmSTel();
                                getUserResultDao.mobile = kkUserInfo.getmSMobile();
                                getUserResultDao.address = kkUserInfo.getmSAddress();
                                getUserResultDao.gender = kkUserInfo.getmUGender();
                                getUserResultDao.sign = kkUserInfo.getmSSign();
                                // Read once per user inside the loop, but it yields the same
                                // global value for every entry.
                                String account = PreferenceManager.getGlobal("login_account", "");
                                getUserResultDao.account = account;
                                getUserResultDaos.add(getUserResultDao);
                            }

                            doCallBack(callbacks, getUserResultDaos, 0);
                            Logger.debugWithTag("getInfo", " end time = " + System.currentTimeMillis());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        jsBridgeWrapper.removeDisposable(uuid);
                        // The throwable's message is wrapped in spaces; a null message becomes "
                        // null ".
                        doCallBackFailed(callbacks, 1, " " + throwable.getMessage() + " ");
                    }
                });
        // Stored under uuid so the wrapper can dispose the request; both consumers above remove it
        // by that key once the request ends.
        jsBridgeWrapper.addDisposable(uuid, disposable);
    }


}
