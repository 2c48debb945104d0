/*
 * Starts as an unbound, sticky service that only logs on each start, except on Android releases
 * before N. There it also starts the nested GrayInnerService and enters the foreground with
 * notification id 210 and an empty Notification. On each start command, the nested service calls
 * startForeground with that same id and then stopSelf, so the two services share one foreground
 * notification id. onBind returns null, so the outer service can only be started, not bound.
 */
package com.zallavo.im;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.common.AuthLogger;

public class CService extends Service {

    public CService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AuthLogger.errorWithTag("CService", "start Service");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent innerIntent = new Intent(CService.this, GrayInnerService.class);
            startService(innerIntent);
            startForeground(210, new Notification());
        }

        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class GrayInnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            AuthLogger.debugRaw("CService  InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            AuthLogger.infoRaw("CService  InnerService -> onDestroy");
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            AuthLogger.debugRaw("CService  InnerService -> onStartCommand");
            startForeground(210, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
