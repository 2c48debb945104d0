package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 外设（如扫码枪）广播接收器：注册 actions 中的广播，收到后交给 callbacks 中的每个监听者
 */
public class PeripheralBroadcastReceiver extends BroadcastReceiver {
    public static final List<String> actions = new CopyOnWriteArrayList<>();
    public static final List<FrmBroadcastReceiver.OnReceiveListener> callbacks = new CopyOnWriteArrayList<>();

    private static PeripheralBroadcastReceiver receiver;

    public static synchronized void register(Context context) {
        if (receiver != null || actions.isEmpty()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        receiver = new PeripheralBroadcastReceiver();
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (FrmBroadcastReceiver.OnReceiveListener callback : callbacks) {
            callback.onReceive(context, intent);
        }
    }
}
