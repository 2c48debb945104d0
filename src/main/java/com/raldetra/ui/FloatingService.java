/*
 * Shows the conference floating window as soon as the service is created. Binding returns null, so
 * the service offers no interface to clients.
 */
package com.raldetra.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.conference.floatwindow.ConferenceFloatViewManager;

public class FloatingService extends Service {

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConferenceFloatViewManager.getInstance().showFloatWindow();
    }

}
