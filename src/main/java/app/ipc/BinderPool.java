/*
 * Keeps one connection to a bound service that hands out binders for each interface, and caches
 * those binders by class name. connectAndWait creates a latch and calls bindService, which starts
 * the bind and a 60-second timeout message; the caller then blocks until onServiceConnected or the
 * timeout counts the latch down. getBinder reconnects when needed, then serves a cached binder or
 * fetches a new one through the pool interface, linking each new binder to a listener that evicts
 * it on death. When the pool binder itself dies, the cache is cleared and a blocking reconnect
 * starts from the death callback.
 */
package app.ipc;

import com.jakewharton.rxrelay2.BehaviorRelay;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.zallavo.sdk.KKService;

import app.common.AuthLogger;
import app.logging2.LruCache2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class BinderPool {
    /**
     * Keyed by the fully qualified interface class name; cleared wholesale when the pool dies, and
     * per entry when a single service binder dies.
     */
    public final LruCache2<String, IBinder> binderCache;
    public Context context;
    public BinderPoolInterface binderService;
    /**
     * Replaced on every connectAndWait; counted down by onServiceConnected, by the timeout
     * handler, or by bindService when already connected.
     */
    public CountDownLatch connectLatch;
    /**
     * Set true only in onServiceConnected; set false on disconnect, on pool death, or when
     * getBinder finds the pool binder dead.
     */
    public AtomicBoolean connected = new AtomicBoolean();
    /**
     * bind时的intent
     */
    public Intent bindIntent;

    /**
     * binderService连接状态
     */
    public BehaviorRelay<Boolean> connectState = BehaviorRelay.create();

    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            AuthLogger.debugWithTag("BinderPool", "Binder dead");
            // Cached service binders were obtained through the dead pool, so all are dropped
            // before reconnecting.
            binderCache.clear();
            try {
                binderService.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            binderService = null;
            connected.set(false);
            //重新bind service
            connectAndWait();
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            AuthLogger.debugWithTag("BinderPool", "onServiceConnected");
            // Cancels the pending timeout so that it cannot later report false and release a latch
            // after a successful connect.
            timeoutHandler.removeMessages(0);
            binderService = BinderPoolInterface.Stub.asInterface(service);

            try {
                // Watches the pool binder; on its death deathRecipient clears state and binds
                // again.
                binderService.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            connected.set(true);
            // connectLatch stays null until connectAndWait first runs, for example when
            // bindService is called on its own.
            if (connectLatch != null) {
                connectLatch.countDown();
            }

            connectState.accept(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // binderService is left in place here; the next getBinder sees connected as false and
            // reconnects before using it.
            AuthLogger.debugWithTag("BinderPool", "onServiceDisconnected() called with: name = [" + name + "]");
            connected.set(false);
            connectState.accept(false);
        }
    };

    @SuppressLint("Handlerleak")
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The timeout reports false and releases connectLatch, so connectAndWait returns
            // without a connection.
            if (msg.what == 0) {
                AuthLogger.errorWithTag("BinderPool", "bind service timeout! isBind -> " + connectState.getValue());
                connectState.accept(false);
                if (connectLatch != null) {
                    connectLatch.countDown();
                }
            }
        }
    };

    public BinderPool(Context c, Intent intent) {
        AuthLogger.debugWithTag("BinderPool", "BinderPool init");
        this.context = c.getApplicationContext();
        bindIntent = intent;
        binderCache = new LruCache2<>(20);
    }

    public synchronized void bindService() {
        if (!connected.get()) {
            try {
                context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                AuthLogger.error("connect service fail with:%s", e.getMessage());
            }
            // Message 0 is the timeout, posted on every bind attempt, even one whose bindService
            // call threw; it fires after 60 000 ms unless onServiceConnected removes it.
            timeoutHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        } else {
            connectLatch.countDown();
        }
    }

    /**
     * Synchronized and blocking until the service connects or the 60 s bind timeout fires. Each
     * call makes a fresh latch, so an earlier countDown cannot release a later wait.
     */
    public final synchronized void connectAndWait() {
        long start = System.currentTimeMillis();
        AuthLogger.debugRaw("BinderPool connect To BinderPool Service ========= start " + start);
        connectLatch = new CountDownLatch(1);
        bindService();
        try {
            // Only logs; the wait below goes ahead on any thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                AuthLogger.errorWithTag("BinderPool", "don't connect service on main Thread,it may cause ANR");
            }
            connectLatch.await();
            AuthLogger.debugRaw("BinderPool connect To BinderPool Service over ========= use time:" + (System.currentTimeMillis() - start));
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag for callers; the method then returns as though the wait
            // had ended.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns a live binder for the interface, reconnecting first when needed; throws
     * RemoteException if there is still no pool after reconnecting.
     */
    public IBinder getBinder(Class serviceClazz) throws RemoteException {
        String serviceName = serviceClazz.getName();
        if (!connected.get()) {
            // On the main thread a disconnected pool is not waited for: the app's launch activity
            // is started again and this process is killed.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                AuthLogger.errorWithTag("KKInit", "do not do this on the main thread!" + Thread.currentThread().getName());
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(LaunchIntent);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            AuthLogger.errorWithTag("BinderPool", "anr 98 -> get(), current thread= " + Thread.currentThread().getName());
            connectAndWait();
        }
        BinderPoolInterface pool = binderService;
        // connected can still be true while the pool reference is null or its binder is dead, so
        // liveness is checked directly and a second blocking reconnect is made.
        if (pool == null || !pool.asBinder().isBinderAlive()) {
            connected.set(false);
            AuthLogger.errorRaw("mBinderPool dead.");
            AuthLogger.errorWithTag("BinderPool", "anr 104 -> get(), current thread= " + Thread.currentThread().getName());
            connectAndWait();
            pool = binderService;
        }
        // Still null after reconnecting, for example when the bind timed out.
        if (pool == null) {
            throw new RemoteException("binder pool not connected");
        }
        IBinder iBinder = binderCache.get(serviceName);
        // A cached binder is reused only while it is alive; a dead one is fetched again even if
        // its death callback has not run yet.
        if (iBinder == null || !iBinder.isBinderAlive()) {
            if (iBinder != null) {
                AuthLogger.warnWithTag("BinderPool", "iBinder isBinderAlive :" + iBinder.isBinderAlive());
            }
            iBinder = pool.get(serviceClazz.getName());
            // The listener removes this entry from the cache when the service's binder dies.
            iBinder.linkToDeath(new DeathRecipientListener(serviceName), 0);
            binderCache.put(serviceName, iBinder);
            AuthLogger.warnWithTag("BinderPool", "iBinder null :" + iBinder);
        }
        return iBinder;
    }

    /**
     * Service side of the pool: answers get by asking KKService's service container for the binder
     * under the given class name.
     */
    public static class BinderPoolImpl extends BinderPoolInterface.Stub {
        @Override
        public IBinder get(String name) throws RemoteException {
            AuthLogger.debugRaw("BinderPool getBinder binder#" + name);
            return KKService.getInstance().getServiceContainer().getBinder(name);
        }
    }

    /**
     * 监听服务的binder死亡
     */
    public class DeathRecipientListener implements IBinder.DeathRecipient {
        public String serviceName;

        public DeathRecipientListener(String serviceName) {
            this.serviceName = serviceName;
        }

        @Override
        public void binderDied() {
            AuthLogger.errorWithTag("BinderPool", serviceName + " binder dead");
            IBinder remove = binderCache.remove(serviceName);
            if (remove != null) {
                try {
                    remove.unlinkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
