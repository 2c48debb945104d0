/*
 * Drives a shared lifecycle of INIT, LOAD_DATA, LOGIN_OVER and LOGOUT for every service instance
 * created in this process. Each constructed BaseService adds itself to the static list and to
 * TransMsgManager's listeners. start() subscribes to login, logout, offline-login and notice
 * events from MPBus, and it asks the auth remote to start. Those events call onLifeCycleChange,
 * which catches up on earlier states in order, and doChange then calls the matching hook on every
 * listed service.
 */
package com.zallavo.sdk.wrapper;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.TransMsgListener;

import app.common.Logger;
import app.common.LoggingMapper;
import app.core2.KKGlobal;
import app.auth5.AuthRemote;
import app.auth.types.NoticeType;
import app.chat.session.TransMsgManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("CheckResult")
public abstract class BaseService implements TransMsgListener {
    public static final String TAG = "BaseService";
    public static final int INIT = 0;
    public static final int LOAD_DATA = 1;
    public static final int LOGIN_OVER = 2;
    public static final int LOGOUT = 3;
    /**
     * Every constructed instance, in construction order. doChange calls hooks in this order, and
     * nothing here removes an entry.
     */
    public static LinkedList<BaseService> list = new LinkedList<>();

    /**
     * True until a LOGIN_OVER has been dispatched and again after a LOGOUT, so onLoginOver
     * receives true only on the first login after start or after a logout.
     */
    public static boolean firstLogin = true;
    /**
     * Cleared after the first INIT dispatch, so onInit, and with it bindMPEvent, runs at most once
     * per service, even when LOGOUT resets the lifecycle. A service constructed after that first
     * INIT never gets onInit.
     */
    public static boolean isFirstBindEvent = true;
    /**
     * Gates the LOGIN_OVER hooks. A login_status of 2 sets it and a LOGIN_OVER dispatch clears it,
     * so repeated status-1 events with no 2 between them reach onLoginOver once.
     */
    public static boolean isLogining = true;

    /**
     * Status of the previous onLifeCycleChange call; it lets a repeated LOGIN_OVER skip the
     * catch-up of earlier states.
     */
    public static int lastState;

    public BaseService() {
        list.add(this);
        TransMsgManager.getInstance().addListener(this);
    }

    public abstract void bindMPEvent();

    @Override
    public void onTransMsg(FunctionInfoHolder mFunctionInfo) {
        // Fans the holder out into one call per FunctionInfo, in list order.
        List<FunctionInfo> functionInfos = mFunctionInfo.getFunctionInfos();
        for (FunctionInfo info : functionInfos) {
            onTransMsg(info);
        }
    }

    public void onTransMsg(FunctionInfo mFunctionInfo) {

    }

    public void onInit() {
        // A subclass that overrides onInit must call super, or bindMPEvent will not run.
        bindMPEvent();
        Logger.debugRaw("BaseService #" + getClass().getSimpleName() + " onInit");
    }

    public void onLoadData() {
        Logger.debugRaw("BaseService #" + getClass().getSimpleName() + " onLoadData");
    }

    public void onLoginOver(boolean bFirstLogin) {
        Logger.debugRaw("BaseService #" + getClass().getSimpleName() + " onLoginOver, bFirstLogin = " + bFirstLogin);
    }

    public void onLogout() {
        Logger.debugRaw("BaseService #" + getClass().getSimpleName() + " onLogout");
    }

    public static <T> T getService(Class<T> clazz) {
        return KKClient.getService(clazz);
    }

    /**
     * Holds -1 before INIT. It only rises through INIT, LOAD_DATA and LOGIN_OVER, and a LOGOUT
     * puts it back to -1 so the next event replays the earlier states.
     */
    public static volatile int currentServiceLife = -1;

    public static void init() {
        onLifeCycleChange(INIT);
    }

    /**
     * Dispatches, in order, each state up to LOAD_DATA that is at or below status and has not
     * happened yet. From -1 with LOAD_DATA it fires INIT and then LOAD_DATA; from INIT with
     * LOGIN_OVER it fires only LOAD_DATA. It never dispatches LOGIN_OVER itself.
     */
    public static void changeBefore(int status) {
        if (currentServiceLife < INIT && status >= INIT) {
            doChange(INIT);
            currentServiceLife = INIT;
        }
        if (currentServiceLife < LOAD_DATA && status >= LOAD_DATA) {
            doChange(LOAD_DATA);
            currentServiceLife = LOAD_DATA;
        }
    }

    /**
     * Synchronized so that events from different threads do not interleave their dispatches.
     * Example: from -1, a first LOGIN_OVER fires INIT, LOAD_DATA and then, with isLogining true,
     * LOGIN_OVER; an immediate second LOGIN_OVER fires nothing.
     */
    public static synchronized void onLifeCycleChange(int status) {
        Logger.debugWithTag(TAG, "onLifeCycleChange called with: status = [" + status + "] currentServiceLife = " + currentServiceLife);

        if (status == LOGOUT) {
            // LOGOUT is dispatched even when no earlier state has run, and it leaves isLogining
            // unchanged.
            doChange(LOGOUT);
            currentServiceLife = -1;
        } else {
            if (status == LOGIN_OVER) {
                if (lastState != status) {
                    changeBefore(LOGIN_OVER);
                }
                if (isLogining) {
                    isLogining = false;
                    doChange(LOGIN_OVER);
                }
                currentServiceLife = LOGIN_OVER;
            } else {
                changeBefore(status);
            }
        }
        lastState = status;
    }

    public static void doChange(final int status) {
        for (BaseService service : list) {
            // A hook that throws is logged and the remaining services still get their call. The
            // flags change only after every service has run, so all services see the same
            // firstLogin value.
            try {
                switch (status) {
                    case INIT:
                        if (isFirstBindEvent) {
                            service.onInit();
                        }
                        break;
                    case LOAD_DATA:
                        service.onLoadData();
                        break;
                    case LOGIN_OVER:
                        service.onLoginOver(firstLogin);
                        break;
                    case LOGOUT:
                        service.onLogout();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (status == LOGIN_OVER) {
            firstLogin = false;
        }
        if (status == LOGOUT) {
            firstLogin = true;
        }
        if (status == INIT) {
            isFirstBindEvent = false;
        }
    }

    /**
     * Each call adds another set of subscriptions, and none of them is ever disposed.
     */
    public static void start() {
        MPBus.get()
                .toObservable("login_status", Integer.class)
                .map(new LoggingMapper<>("BaseService login_status result:"))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer aBoolean) {
                        // A status of 2 only re-arms isLogining and is dropped; 1 is the only
                        // value that triggers LOGIN_OVER.
                        if (aBoolean == 2) {
                            isLogining = true;
                        }
                        return aBoolean == 1;
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer aBoolean) {
                        onLifeCycleChange(LOGIN_OVER);
                    }
                });

        MPBus.get()
                .toObservable("logout_event", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            onLifeCycleChange(LOGOUT);
                        }
                    }
                });

        MPBus.get()
                .toObservable("offline_login", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) {
                        // Only true triggers LOAD_DATA, which also fires INIT first if INIT has
                        // not run.
                        return aBoolean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        onLifeCycleChange(LOAD_DATA);
                    }
                });

        MPBus.get()
                .toObservable("serNotice", NoticeType.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<NoticeType>() {
                    @Override
                    public boolean test(NoticeType noticeType) {
                        // Any notice other than eEmpty is handled as a logout.
                        return noticeType != NoticeType.eEmpty;
                    }
                })
                .subscribe(new Consumer<NoticeType>() {
                    @Override
                    public void accept(NoticeType noticeType) {
                        onLifeCycleChange(LOGOUT);
                    }
                });

        KKGlobal.requireInstance().getSdkHelper().getBinderObservable(AuthRemote.class)
                .map(new Function<IBinder, AuthRemote>() {
                    @Override
                    public AuthRemote apply(IBinder binder) throws Exception {
                        return AuthRemote.Stub.asInterface(binder);
                    }
                })
                .subscribe(new Consumer<AuthRemote>() {

                    @Override
                    public void accept(AuthRemote authRemote) {
                        // Runs once the auth binder arrives. A RemoteException from start is only
                        // logged, and no retry follows.
                        try {
                            Logger.infoWithTag(TAG, "requestData");
                            authRemote.start();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
