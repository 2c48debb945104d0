package app.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.KKService;

import app.common.AuthLogger;

import h.a.f0.n_2;
import h.a.o_2;

import java.util.concurrent.atomic.AtomicInteger;

public class RemoteServiceManager {
    public final BinderPool binderPool;

    public RemoteServiceManager(final Context c) {
        AuthLogger.debugRaw("RemoteServiceMgr init");
        Intent intent = new Intent(c, KKService.class);
        binderPool = new BinderPool(c, intent);
        // Binding starts on a separate thread so the constructor returns without waiting.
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
    public f.q.c.b<Boolean> getConnectState() {
        return binderPool.connectState;
    }

    /**
     * 获取指定服务名称的实例
     *
     * @param serviceType 服务类型
     */
    public o_2<IBinder> getBinderObservable(Class serviceType) {
        // One counter per call, shared by every retry of this stream. Each call therefore gets its
        // own 50 retries.
        AtomicInteger retryCount = new AtomicInteger(0);
        return o_2.just(serviceType)
                .flatMap(new n_2<Class, o_2<IBinder>>() {
                    @Override
                    public o_2<IBinder> apply(Class serviceType) throws Exception {
                        IBinder binder;
                        try {
                            // binderPool.getBinder restarts the app if it runs on the main thread
                            // while disconnected.
                            binder = binderPool.getBinder(serviceType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return o_2.error(e);
                        }
                        // A null or dead binder is turned into an error so it is retried like a
                        // thrown exception.
                        if (binder == null || !binder.isBinderAlive()) {
                            return o_2.error(new RuntimeException("binder is null or binder is dead"));
                        }
                        return o_2.just(binder);
                    }
                })
                .retryWhen(new RetryFunction(this, retryCount))
                .take(1)
                .subscribeOn(h.a.k0.a.a());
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
