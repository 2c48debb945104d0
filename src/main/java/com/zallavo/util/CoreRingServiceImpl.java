/*
 * Implements the ring service by passing each call straight to static AlertManager methods,
 * keeping no state beyond the shared instance that get() returns.
 */
package com.zallavo.util;

import com.quaralia.ccim.R;

import app.kit.core.service.ServiceName;
import app.base.remote.annotation.Singleton;
import app.logging2.AlertManager;

@ServiceName("CoreRingServiceImpl")
public class CoreRingServiceImpl implements ICoreRingService {

    @Singleton
    public static CoreRingServiceImpl get() {
        // Creates the instance on the first call and hands back that same object on later calls;
        // the field is public, so other code can also replace or clear it.
        if (_ins == null) {
            _ins = new CoreRingServiceImpl();
        }
        return _ins;
    }

    public static volatile CoreRingServiceImpl _ins = null;

    @Override
    public void setMediaPlayerMode(boolean b) {
        AlertManager.setAudioRoute(b);
    }

    @Override
    public void vibrate(boolean b) {
        AlertManager.vibrateRepeat(b);
    }

    @Override
    public void ringDo(boolean b) {
        // Plays the raw sound call_error_do, passing the loop flag through as the second argument.
        AlertManager.playResSound(false,b, R.raw.call_error_do, null);
    }

    @Override
    public boolean isIncallRing() {
        return AlertManager.isInCallPlaying();
    }

    @Override
    public void stopIncallRing(boolean devStop) {
        AlertManager.stopRinging(devStop);
    }

    @Override
    public void playCallRing(boolean forward, boolean talking, boolean vibrate) {
        AlertManager.startRinging(forward, talking, vibrate);
    }

    @Override
    public void playInHeadset() {
        AlertManager.forceRingerNormal();
    }

}
