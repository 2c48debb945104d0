package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 把收到的广播交给监听者的接收器
 */
public class FrmBroadcastReceiver extends BroadcastReceiver {

    public interface OnReceiveListener {
        void onReceive(Context context, Intent intent);
    }

    private OnReceiveListener listener;

    public FrmBroadcastReceiver() {
    }

    public FrmBroadcastReceiver(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
