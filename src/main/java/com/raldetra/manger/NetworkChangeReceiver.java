/*
 * Listens for connectivity-change broadcasts and reports network state to the conference manager's
 * network subject. A disconnected broadcast publishes false and stamps the time. The next
 * connected broadcast publishes true only if that outage lasted under two minutes, and false
 * otherwise. register and unregister keep an isRegistered flag so repeated calls are no-ops.
 */
package com.raldetra.manger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.common.ConnectionMonitor;
import app.common.Logger;
import app.conference2.ConferenceManager;

import java.lang.ref.SoftReference;

/**
 * 网络切换监听的广播
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Wall-clock time of the last disconnected broadcast; 0 means no outage is pending, so a
     * connected broadcast then publishes nothing.
     */
    public long disconnectTimeMillis = 0;
    public SoftReference<Context> contextRef;
    public boolean isRegistered;

    public NetworkChangeReceiver(Context context) {
        contextRef = new SoftReference<>(context);
    }

    public void register() {
        if (isRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The flag is set only after a live Context accepted the registration, so a later register
        // can try again.
        if (contextRef.get() != null) {
            contextRef.get().registerReceiver(this, filter);
            isRegistered = true;
        }
    }


    public void unregister() {
        if (!isRegistered) {
            return;
        }
        if (contextRef.get() != null) {
            contextRef.get().unregisterReceiver(this);
            isRegistered = false;
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (ConnectionMonitor.getInstance().isConnected()) {
                if (disconnectTimeMillis > 0) {
                    // Example: disconnect stamped at t, reconnect at t + 90000 gives 90000 <
                    // 120000, so true is published; at t + 150000 it is false, as is a zero or
                    // negative gap from a clock change.
                    long retryTime = System.currentTimeMillis() - disconnectTimeMillis;
                    // Cleared before deciding, so a second connected broadcast does not publish
                    // again for the same outage.
                    disconnectTimeMillis = 0;
                    if (retryTime > 0 && retryTime < 2 * 60 * 1000) {
                        Logger.infoWithTag("devtag", "getConferenceRetryRelay---开始重连--" + retryTime);
                        ConferenceManager.getInstance().getNetworkSubject().accept(true);
                    } else {
                        ConferenceManager.getInstance().getNetworkSubject().accept(false);
                    }
                }
            } else {
                ConferenceManager.getInstance().getNetworkSubject().accept(false);
                Logger.infoWithTag("devtag", "getConferenceRetryRelay---网络断开--");
                // Each disconnected broadcast overwrites the stamp, so the gap is measured from
                // the most recent one.
                disconnectTimeMillis = System.currentTimeMillis();
            }
        }

    }

}
