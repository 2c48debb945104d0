/*
 * Host-process service whose binder is the HostProcessMAManager singleton, so clients that bind to
 * it talk to that manager. Static helpers start and stop it by explicit intent, and wrapBinder
 * wraps a received binder for client use.
 */
package com.qihoo.miniapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.miniapp.aidl.minipro.BinderHPSWrapper;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.utils.log.LogFactory;

public class HostProcessService extends Service {

    public static BinderHPSWrapper wrapBinder(IBinder binder) {
        return new BinderHPSWrapper(binder);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogFactory.e(HostProcessService.class.getSimpleName(), "onStartCommand " + (intent != null && intent.getExtras() != null ? intent.getExtras().toString() : "....."));
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return HostProcessMAManager.getInstance();
    }

    public static void startHostService(Context context) {
        context.startService(new Intent(context, HostProcessService.class));
    }

    public static void stopHostService(Context context) {
        context.stopService(new Intent(context, HostProcessService.class));
    }

}
