/*
 * Base for one background service per mini-app process, with the nested MAS0 to MAS4 subclasses
 * each fixing a process index. On creation it listens for the restore broadcast and reconnects its
 * process to the host through MiniAppPageManager; on destruction it stops listening and
 * disconnects. When a task is removed, it stops itself and notifies the manager only if the task
 * belongs to a known inside app and its component name ends in this service's index. stopMAService
 * reaches a subclass by building its nested class name from an index.
 */
package com.qihoo.miniapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.miniapp.manager.MiniAppPageManager;
import com.qihoo.miniapp.utils.AppTaskUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

public abstract class MiniAppService extends Service {

    /**
     * Index of the process slot this service serves; passed to connectHostProcess and matched
     * against the removed task's component name.
     */
    public abstract int processIndex();

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogFactory.d(getClass().getSimpleName(), "onCreate preloadMiniAppProcess");
        // Registered on every create and unregistered in onDestroy, so the two calls must stay
        // paired.
        registerReceiver(restoreReceiver, new IntentFilter("action_key_restore_broadcast"));
    }

    public BroadcastReceiver restoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogFactory.e("MiniAppService", "BroadcastReceiver  onReceive ........" + (intent != null ? intent.toString() : "rootIntent is null"));
            if ("action_key_restore_broadcast".equals(intent.getAction())) {
                // Reconnects with the application context and this service's own index, so the
                // same process slot is restored.
                MiniAppPageManager.getInstance().connectHostProcess(getApplicationContext(), processIndex());
            }
        }
    };

    @Override
    public void onDestroy() {
        LogFactory.e(getClass().getSimpleName(), "onDestroy ........");
        super.onDestroy();
        unregisterReceiver(restoreReceiver);
        MiniAppPageManager.getInstance().disconnectedHostProcess(getApplicationContext());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Returns outside a mini-app process before even calling super.
        if (!AppTaskUtil.isMiniAppProcess(getApplication())) {
            return;
        }
        super.onTaskRemoved(rootIntent);
        LogFactory.e(getClass().getSimpleName(), "onTaskRemoved ........" + (rootIntent != null ? rootIntent.toString() : "rootIntent is null"));
        if (rootIntent == null || rootIntent.getComponent() == null) {
            return;
        }
        String shortName = rootIntent.getComponent().flattenToShortString();
        if (TextUtils.isEmpty(shortName)) {
            return;
        }
        Bundle extras = rootIntent.getExtras();
        if (extras == null) {
            return;
        }
        String appId = extras.getString("inside_app_id");
        // Only tasks whose extras name an app listed by getInsideAppIds are handled; a missing id
        // passes only if that list holds null.
        if (!MiniAppPageManager.getInstance().getInsideAppIds().contains(appId)) {
            return;
        }
        // the component name ends with the process index of the removed task
        char start = shortName.charAt(shortName.length() - 1);
        // Only the characters '0' to '5' pass; e.g. a short name ending in '3' yields index 3,
        // while one ending in a letter returns here.
        if (start < '0' || start >= '6') {
            return;
        }
        int index = Integer.parseInt(String.valueOf(start));
        if (processIndex() == index) {
            stopSelf();
            MiniAppPageManager.getInstance().maTaskRemoved();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogFactory.e(getClass().getSimpleName(), "onStartCommand " + (intent != null && intent.getExtras() != null ? intent.getExtras().toString() : "....."));
        // START_NOT_STICKY means the system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    public static class MAS0 extends MiniAppService {
        @Override
        public int processIndex() {
            return 0;
        }
    }

    public static class MAS1 extends MiniAppService {
        @Override
        public int processIndex() {
            return 1;
        }
    }

    public static class MAS2 extends MiniAppService {
        @Override
        public int processIndex() {
            return 2;
        }
    }

    public static class MAS3 extends MiniAppService {
        @Override
        public int processIndex() {
            return 3;
        }
    }

    public static class MAS4 extends MiniAppService {
        @Override
        public int processIndex() {
            return 4;
        }
    }

    public static void stopMAService(Context context, int procIndex) {
        Intent intent = new Intent();
        // The binary name of a nested class uses '$', e.g. index 2 gives
        // "com.qihoo.miniapp.service.MiniAppService$MAS2".
        String serviceComponentName = "com.qihoo.miniapp.service.MiniAppService$MAS" + procIndex;
        intent.setClassName(context.getApplicationContext(), serviceComponentName);
        context.stopService(intent);
    }
}
