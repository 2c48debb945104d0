/*
 * Runs an Android service whose lifecycle callbacks all lead into one synchronized setup routine,
 * init3. That routine installs a crash handler, prepares storage and the native layer, opens the
 * global database, registers services, configures networking, loads the auth component and then
 * pushes true into a replaying relay. The static instance is the guard that marks setup as done,
 * so repeat calls of init3 return at once after a successful pass. Apart from setup, the service
 * asks to be woken every ten minutes through AlarmManager or JobScheduler and returns
 * START_STICKY. On older releases it enters the foreground with a helper service, and it binds
 * another service when its clients unbind.
 */
package com.zallavo.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.PersistableBundle;

import androidx.core.content.ContextCompat;

import com.zallavo.im.CService;
import com.zallavo.sdk.interprocess.bradge.BusProvider;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.util.CoreRingServiceImpl;

import com.jakewharton.rxrelay2.BehaviorRelay;
import app.recall.CacheUtils;
import app.recall.StoragePaths;
import app.common.AppGlobals;
import app.common.AuthLogger;
import app.common.ConnectionMonitor;
import app.common.density.DeviceId;
import app.common.FileCopier;
import app.db2.DatabaseManager;
import app.bus.RxBus;
import app.network2.NetConfig;
import app.network2.NetworkInit;
import app.core2.NativeApi;
import app.ipc.BinderPool;
import app.ipc.RemoteServicePresenter;
import app.auth5.RemoteAuthService;
import app.logging2.CrashHandler;
import app.plugin.base.SessionInfoProvider;
import app.plugin.base.UrlProvider;
import app.service.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.InputStream;

@SuppressLint("CheckResult")
public class KKService extends Service {

    /**
     * Non-null makes init3 return at once. It is volatile so that threads calling getInstance see
     * the write made inside init3.
     */
    public static volatile KKService instance;

    /**
     * PID recorded by init3. It stays 0 until then, and a real PID is never 0, so isMainProcess is
     * false in any process where init3 has not yet set it.
     */
    public static int processId;

    /**
     * Built lazily on the first onBind and reused by later binds. It stays null if init3 throws on
     * that first bind, and onBind then returns null.
     */
    public BinderPool.BinderPoolImpl binder;

    /**
     * BehaviorRelay replays its latest value to each new subscriber, so code that subscribes after
     * init3 has finished still receives true at once.
     */
    public static BehaviorRelay<Boolean> initSignal = BehaviorRelay.create();

    public KKService() {
    }

    public static KKService getInstance() {
        return instance;
    }

    public static boolean isMainProcess() {
        return android.os.Process.myPid() == processId;
    }

    /**
     * Returned as an Observable, so callers using this getter can subscribe but cannot push
     * values.
     */
    public static Observable<Boolean> getInitSignal() {
        return initSignal;
    }


    // Wakes the service again every ten minutes
    public final void scheduleAlarm() {
        // Below API 21 there is no JobScheduler, so a repeating RTC_WAKEUP alarm restarts this
        // service with an "alarm" extra. It first fires 600000 ms (10 minutes) from now and then
        // repeats every 10 minutes. Cancelling the matching PendingIntent first removes any
        // earlier schedule.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent inte = new Intent(this, KKService.class);
            inte.putExtra("alarm", "from alarm");
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, inte,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(
                    ALARM_SERVICE);
            alarm.cancel(pendingIntent);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                            600000L,
                    600000L,
                    pendingIntent);
        } else {
            scheduleJob();
        }
    }

    /**
     * Schedules job id 1 for KKJobSchedule with an empty extras bundle. JobScheduler replaces a
     * pending job that has the same id, so repeated calls leave a single entry.
     */
    @TargetApi(21)
    public final void scheduleJob() {
        JobScheduler jobScheduler;
        JobInfo jobInfo;
        PersistableBundle bundle = new PersistableBundle();
        // From API 24 the job is one-shot: it runs once, no sooner than 10 minutes from now, and
        // it is persisted across reboots. On API 21 to 23 it is a periodic job every 10 minutes
        // and is not persisted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobInfo = new JobInfo.Builder(1, new ComponentName(getApplication(), KKJobSchedule.class))
                    .setMinimumLatency(600000L)
                    .setPersisted(true)
                    .setExtras(bundle)
                    .build();
        } else {
            jobInfo = new JobInfo.Builder(1, new ComponentName(getApplication(), KKJobSchedule.class))
                    .setPeriodic(600000L)
                    .setExtras(bundle)
                    .build();
        }
        jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }


    /**
     * Both callbacks are empty. onUnbind uses this connection only so that BIND_AUTO_CREATE
     * creates CService and keeps it running while the binding lasts.
     */
    public ServiceConnection dummyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Delegates to serviceContainer, which init3 creates. Calling this before init3 has reached
     * that step throws NullPointerException.
     */
    public <T> T getComponent(Class<T> clazz) {
        return serviceContainer.getBinderByClass(clazz);
    }

    public RemoteServicePresenter getServiceContainer() {
        return serviceContainer;
    }

    /**
     * Created at most once, inside init3. It is kept even if a later step throws, so a retried
     * init3 reuses it.
     */
    public RemoteServicePresenter serviceContainer;


    @SuppressLint("HardwareIds")
    public synchronized void init3() {
        AuthLogger.d("KKService", " on init() this#" + instance);
        // instance is set midway and cleared again if a later step throws, so any failure lets the
        // next callback rerun everything from the top, alarm included.
        if (instance != null) {
            return;
        }
        // The permission state is only logged and does not change the flow.
        AuthLogger.d("KKService", "checkSelfPermission=" + ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE));
        // A scheduling failure is logged and swallowed so that it cannot stop the rest of setup.
        try {
            scheduleAlarm();
        } catch (Exception e) {
            AuthLogger.e("add Alarm fail", e);
        }
        // Installed before the other setup steps so that crashes in them reach CrashHandler.
        // Because this runs before instance is set, each retried init3 installs it again.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
        long start = System.currentTimeMillis();
        // Published before KKInitHelper and the later steps, so these globals are set even if
        // init3 fails further down.
        AppGlobals.appContext = getApplicationContext();
        AppGlobals.application = getApplication();

        KKInitHelper.init(this);

        // Runs outside the try block below, so an exception here propagates while instance is
        // still null.
        initDataBase2();

        ConnectionMonitor.init(getApplicationContext());
        try {
        instance = this;
        processId = android.os.Process.myPid();
        DeviceId.initDeviceId(instance);
        // Opening is skipped when the database is already open, so a retried init3 does not reopen
        // it.
        if (!DatabaseManager.getInstance().isOpen()) {
            AuthLogger.dInfo("KKService init open GlobeDB");
            DatabaseManager.getInstance().open(getApplicationContext());
        }
        ServiceLocator.init(this);

        ServiceLocator.register(CoreRingServiceImpl.class);

        // The network layer is set up with the URL source and the session provider before the auth
        // component is loaded below.
        NetConfig.Builder builder = NetConfig.builder();
        builder.setHttpNetUrl(UrlProvider.getInstance());
        builder.setNetAuth(new SessionInfoProvider());
        NetworkInit.init(builder.build());

        if (serviceContainer == null) {
            serviceContainer = new RemoteServicePresenter();
        }

        // Resolved through the serviceContainer ensured just above. A RuntimeException thrown here
        // clears instance and is rethrown.
        getComponent(RemoteAuthService.class).loadCacheAndInit();

        // Reached only when every step in the block has succeeded. Subscribers to getInitSignal,
        // including late ones, receive true.
        initSignal.accept(true);
        } catch (RuntimeException e) {
            instance = null;
            throw e;
        }
        AuthLogger.dInfo("KKService init, use time = " + (System.currentTimeMillis() - start));

        // Registered only once, since later init3 calls return at the guard. Messages tagged
        // "bundle too large" are only logged. The returned Disposable is dropped, which is what
        // the class-level CheckResult suppression covers.
        RxBus.getInstance().observeTagged("bundle too large", String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        AuthLogger.e("bundle too large:" + msg);
                    }
                });


    }


    /**
     * Prepares on-disk state for the native layer. It ensures the resource directory exists,
     * copies the bundled Py resource if no Py file exists yet, and creates StoragePaths.rootDir.
     * It then passes three paths to NativeApi.configure: the database directory (the parent of the
     * "kook" database path), rootDir, and the directory that holds Py.
     */
    public void initDataBase2() {
        AuthLogger.i("KKService", "initDataBase() called");

        File pyFile = new File(UserFile.RESOURCEDIR, "Py");

        CacheUtils.ensureProtectedDir(UserFile.RESOURCEDIR);
        // Copy the bundled Py resource on first run
        if (!pyFile.exists()) {
            // Any exception from the copy is printed and ignored, so NativeApi.configure still
            // runs when the Py file could not be written.
            InputStream pythonPasswInputStream = KKService.class.getResourceAsStream("/assets/resourceDir/Py");
            try {
                FileCopier.copy(pythonPasswInputStream, pyFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String message = "initDataBase: path---> " + StoragePaths.rootDir;
        File rootDir = new File(StoragePaths.rootDir);
        // Missing parent directories are created as well.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        NativeApi.configure(
                getDatabasePath("kook").getParentFile().getAbsolutePath(), StoragePaths.rootDir,
                pyFile.getParentFile().getAbsolutePath()
        );
        AuthLogger.i("KKService", "initDataBase over");
    }

    /**
     * If init3 throws, the error is printed and binder creation is skipped. A first bind after a
     * failed init therefore returns null, while later binds return the existing binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        try {
            AuthLogger.d("KKService", "on connection");

            init3();

            if (binder == null) {
                binder = new BinderPool.BinderPoolImpl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AuthLogger.d("KKService", "onCreate() called");
            init3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AuthLogger.d("KKService", "onDestroy() called");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        try {
            AuthLogger.d("KKService", "onRebind() called with: intent = [" + intent + "]");
            init3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            init3();
            AuthLogger.e("KKService", "start gray Service");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                startService(new Intent(this, GrayInnerService.class));
                startForeground(233, new Notification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AuthLogger.d("KKService", "onUnbind() called");
        try {
            BusProvider.clearAll();
            bindService(new Intent(this, CService.class), dummyConnection, Service.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AuthLogger.d("KKService", "onUnbind() crash " + e.getMessage());
        }
        return true;
    }

    /**
     * Helper that onStartCommand starts below API 24. It enters the foreground with the same id
     * 233 and an empty Notification, then stops itself at once. It cannot be bound, because onBind
     * throws.
     */
    public static class GrayInnerService extends Service {
        public GrayInnerService() {
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            AuthLogger.dInfo("KKService  InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            AuthLogger.log("KKService  InnerService -> onDestroy");
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            AuthLogger.dInfo("KKService  InnerService -> onStartCommand");
            // startForeground is called before stopSelf so that the foreground request under id
            // 233 is made before the service stops.
            startForeground(233, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

}
