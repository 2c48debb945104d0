/*
 * Stores and checks a per-device verification token and decides when to show the verification
 * screens. saveToken serialises a LoginInfo2 to JSON, encrypts it with AesCipherUtil and KEY, and
 * writes it to verify_token in the app files directory. readToken reverses this. checkToken sends
 * the stored info to the server and emits whether it passed. As an activity lifecycle listener, it
 * runs this check when LoginActivity is created and opens RegisterVerifyActivity when the check
 * fails. It also tracks MainActivity in mainActivityStarted, so that onLoginOver opens the
 * verification route only after the gesture lock is cleared and the main screen is showing.
 */
package com.zallavo.im.ui.verify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.zallavo.im.ui.home.MainActivity;
import com.zallavo.im.ui.login.LoginActivity;
import com.zallavo.im.ui.verify.net.TokenResponse;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import com.jakewharton.rxrelay2.BehaviorRelay;
import app.auth4.LoginInfo2;
import app.auth4.AuthRepository;
import app.helper.GestureLockManager;
import app.common.AppGlobals;
import app.common.AesCipherUtil;
import app.common.IoUtil;
import app.common.Logger;

import io.reactivex.functions.Predicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

public class UserVerifyService extends ExtService implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "UserVerifyService";
    /**
     * Shared instance, created lazily by getIns.
     */
    public static UserVerifyService INS;
    /**
     * Holds the latest MainActivity state: true after a resume, false after destroy, and no value
     * before either.
     */
    public BehaviorRelay<Boolean> mainActivityStarted = BehaviorRelay.create();

    /**
     * Creates the instance on first call. Construction registers the lifecycle callbacks, so a
     * second instance would register them again.
     */
    public static UserVerifyService getIns() {
        if (null == INS)
            INS = new UserVerifyService();
        return INS;
    }

    public UserVerifyService() {
        AppGlobals.application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void bindMPEvent() {

    }

    @Override
    public void onTransMsg(FunctionInfo functionInfo) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoadData() {

    }

    // 登录完成后，等待手势锁解开且主界面可见，再打开用户验证页面
    @Override
    public void onLoginOver(boolean successed) {
        // A failed login starts nothing.
        if (!successed) return;
        // First stage: when checkLock(null) returns true, it waits 200ms, then waits for
        // getLockObservable to emit true, then waits another 200ms. Otherwise it passes straight
        // through. If the lock never emits true, navigation never happens.
        Observable.just(true).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                Logger.infoWithTag(TAG, "checkTokenFailure");
                if (GestureLockManager.getInstance().checkLock(null)) {
                    Logger.infoWithTag(TAG, "checkTokenFailure, KKLocker is open");
                    return Observable.timer(200, TimeUnit.MILLISECONDS)
                            .flatMap((Function<Long, ObservableSource<Boolean>>) aLong -> {
                                return GestureLockManager.getInstance().getLockObservable()
                                        .filter(new Predicate<Boolean>() {
                                            @Override
                                            public boolean test(Boolean aBoolean) throws Exception {
                                                Logger.infoRaw("kkLocker locker result:" + aBoolean);
                                                return aBoolean;
                                            }
                                        });
                            })
                            .delay(200, TimeUnit.MILLISECONDS);
                }
                return Observable.just(aBoolean);
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                // Passes through at once if MainActivity is already resumed; otherwise it waits
                // for the next true from the relay.
                if (mainActivityStarted.getValue() != null && mainActivityStarted.getValue()) {
                    return Observable.just(aBoolean);
                }
                return mainActivityStarted.filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        Logger.infoRaw("wait mainActivityStarted result ok");
                        return aBoolean;
                    }
                });
            }
        })
                .take(1).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                showFailure();
            }
        });
    }

    /**
     * Opens UserVerifyActivity through its route, sliding it up from the bottom.
     */
    private void showFailure() {
        Logger.infoWithTag(TAG, "showFailure");
        ARouter.getInstance().build("/act/userVerify").withTransition(R.anim.slide_bottm_to_top, R.anim.slide_out_bottom).navigation();
    }

    /**
     * Builds the stored record from the registration result; token is the session id passed in by
     * RegisterVerifyActivity.
     */
    public void saveToken(String serverUrl, String imei, String userName, String token) {
        LoginInfo2 loginInfo = new LoginInfo2();
        loginInfo.setToken(token);
        loginInfo.setAppUserName(userName);
        loginInfo.setServerUrl(serverUrl);
        loginInfo.setImei(imei);
        saveToken(loginInfo);
    }

    // 加密后写入 verify_token 文件
    private void saveToken(LoginInfo2 tokenInfo) {
        // FileWriter truncates the file, so each save replaces the previous token. Any exception
        // is only printed, so a failed save leaves the old file, or no file, for the next
        // checkToken.
        String key = KEY;
        File file = new File(AppGlobals.appContext.getFilesDir(), "verify_token");
        FileWriter writer = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(tokenInfo);
            String encodeStr = AesCipherUtil.encrypt(key, json);
            writer = new FileWriter(file);
            writer.write(encodeStr);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(writer);
        }
    }

    /**
     * Used for both encryption and decryption. Changing it makes existing token files undecodable,
     * so checkToken would then return false.
     */
    public static final String KEY = "REPLACE_WITH_TOKEN_KEY";

    /**
     * Only the first line is decrypted, matching the single write in saveToken. A missing file
     * throws, and checkToken turns that into false.
     */
    private LoginInfo2 readToken() throws Exception {
        String key = KEY;
        File file = new File(AppGlobals.appContext.getFilesDir(), "verify_token");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();

            String json = AesCipherUtil.decrypt(key, line);
            Gson gR = new Gson();
            return gR.fromJson(json, LoginInfo2.class);
        } finally {
            IoUtil.closeQuietly(br);
        }
    }

    /**
     * No file, an unreadable file or a null result emits false at once. Otherwise the server
     * answer's isSucceed is emitted, and any request error emits true. The file read happens on
     * the calling thread; only the auth request runs on the io scheduler.
     */
    public Observable<Boolean> checkToken() {
        LoginInfo2 tokenInfo = null;
        try {
            tokenInfo = readToken();
        } catch (Exception e) {
            return Observable.just(false);
        }
        if (null == tokenInfo)
            return Observable.just(false);
        // The parameter shadows the local tokenInfo but receives the same value from just.
        return Observable.just(tokenInfo)
                .flatMap(new Function<LoginInfo2, ObservableSource<TokenResponse>>() {
                    @Override
                    public ObservableSource<TokenResponse> apply(LoginInfo2 tokenInfo) throws Exception {
                        return AuthRepository.requestAuth(tokenInfo.getServerUrl(), tokenInfo);
                    }
                }).map(new Function<TokenResponse, Boolean>() {
                    @Override
                    public Boolean apply(TokenResponse tokenResponse) throws Exception {
                        return tokenResponse.isSucceed();
                    }
                }).onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        return true;// 请求出错时按验证通过处理
                    }
                })
                .subscribeOn(Schedulers.io());

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Checks the token whenever a LoginActivity is created. With no observeOn, the callback
        // may run on the io thread. FLAG_ACTIVITY_NEW_TASK is required because the start uses the
        // application context, not an activity.
        if (activity instanceof LoginActivity) {
            checkToken()
                    .take(1)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (!aBoolean) {
                                Intent intent = new Intent(AppGlobals.appContext, RegisterVerifyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppGlobals.appContext.startActivity(intent);
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume, not start, marks MainActivity as showing; this releases a waiting onLoginOver
        // chain.
        if (activity instanceof MainActivity) {
            Logger.infoWithTag(TAG, "MainActivity resume");
            mainActivityStarted.accept(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Reset on destroy, so the next onLoginOver waits for a fresh resume.
        if (activity instanceof MainActivity) {
            mainActivityStarted.accept(false);
        }
    }
}
