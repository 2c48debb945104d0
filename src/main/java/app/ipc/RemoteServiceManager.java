/*
 * Client entry point that owns a BinderPool bound to KKService and provides binders for service
 * interfaces. The constructor starts the bind on a background thread and does not wait for it.
 * getBinder blocks inside BinderPool.getBinder. getBinderObservable runs the same lookup on the
 * computation scheduler, retries failures with growing delays, and emits the first live binder.
 */
package app.ipc;

import com.jakewharton.rxrelay2.BehaviorRelay;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.KKService;

import app.common.AuthLogger;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicInteger;

public class RemoteServiceManager {
    public final BinderPool binderPool;

    public RemoteServiceManager(final Context c) {
        AuthLogger.debugRaw("RemoteServiceMgr init");
        Intent intent = new Intent(c, KKService.class);
        binderPool = new BinderPool(c, intent);
        Thread thread = new Thread() {
            @Override
            public void run() {
                binderPool.bindService();
            }
        };
        thread.start();
    }

    /**
     * 获取连接状态
     *
     * @return 连接状态
     */
    public BehaviorRelay<Boolean> getConnectState() {
        return binderPool.connectState;
    }

    /**
     * 获取指定服务名称的实例
     *
     * @param serviceType 服务类型
     */
    public Observable<IBinder> getBinderObservable(Class serviceType) {
        // One counter per returned Observable; RetryDelay increments it on every error, and after
        // 50 retries the next error is passed on to the subscriber.
        AtomicInteger retryCount = new AtomicInteger(0);
        return Observable.just(serviceType)
                .flatMap(new Function<Class, Observable<IBinder>>() {
                    @Override
                    public Observable<IBinder> apply(Class serviceType) throws Exception {
                        IBinder binder;
                        try {
                            binder = binderPool.getBinder(serviceType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        // A null or dead binder is turned into an error, so retryWhen resubscribes
                        // and runs the lookup again.
                        if (binder == null || !binder.isBinderAlive()) {
                            return Observable.error(new RuntimeException("binder is null or binder is dead"));
                        }
                        return Observable.just(binder);
                    }
                })
                .retryWhen(new RetryFunction(this, retryCount))
                .take(1)
                .subscribeOn(Schedulers.computation());
    }

    /**
     * 获取指定服务名称的实例
     *
     * @param cls 服务类型
     */
    public IBinder getBinder(Class cls) throws RemoteException {
        return binderPool.getBinder(cls);
    }
}
