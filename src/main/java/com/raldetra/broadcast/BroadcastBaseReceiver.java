/*
 * Base class for broadcast receivers that register and unregister themselves through a softly
 * referenced Context, while each subclass supplies the IntentFilter. The isRegistered flag turns a
 * repeated register or unregister into a no-op. Both calls do nothing while the reference is null
 * or has been cleared.
 */
package com.raldetra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.common.Logger;

import java.lang.ref.SoftReference;

public abstract class BroadcastBaseReceiver extends BroadcastReceiver {
    public SoftReference<Context> contextRef;
    public boolean isRegistered;


    public BroadcastBaseReceiver(SoftReference<Context> contextRef){
        this.contextRef= contextRef;
    }
    /**
     * Called on every successful register, so a subclass may build a new filter each time.
     */
    public abstract IntentFilter getIntentFilter();


    public void register() {
        if (isRegistered) {
            return;
        }
        if (contextRef==null||contextRef.get() == null) {
            return;
        }
        isRegistered = true;
        Logger.infoWithTag("devtag", ":BroadcastBaseReceiver:" + this + "_register:" + contextRef.get());
        contextRef.get().registerReceiver(this, getIntentFilter());
    }

    public void unregister() {
        if (!isRegistered) {
            return;
        }
        if (contextRef==null||contextRef.get() == null) {
            return;
        }
        isRegistered = false;
        Logger.infoWithTag("devtag", ":BroadcastBaseReceiver:" + this + "_unregister:" + contextRef.get());
        contextRef.get().unregisterReceiver(this);

    }


}
