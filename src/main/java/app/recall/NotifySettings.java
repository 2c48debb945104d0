/*
 * Serves the notification switches in the process that owns them, both over Binder as an
 * IAppSettings Stub and directly as NotifySettingsApi. Setters update the static NotifyPrefs
 * fields and persist all but mobileNotify through PreferenceManager. They optionally push a change
 * event, then post all four switches as a Bundle on MPBus under globe_change, where
 * NotifySettingsRemote picks them up. Change events are debounced before device info is reported,
 * and each new uid reloads the persisted switches. getInstance returns this class outside the main
 * process and a proxy to NotifySettingsRemote inside it.
 */
package app.recall;

import com.zallavo.sdk.KKService;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.util.PreferenceManager;

import app.common.AppGlobals;
import app.common.ProcessUtil2;
import app.notify.NotifyPrefs;
import app.ipc.RemoteMethod;
import app.auth5.RemoteAuthService;

import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

public class NotifySettings extends IAppSettings.Stub implements NotifySettingsApi {

    /**
     * Holds the last uid seen. It starts at 0, so a first emitted uid of 0 counts as unchanged and
     * reloads nothing.
     */
    public long uid;
    public PublishRelay<Boolean> changeSubject = PublishRelay.create();

    public NotifySettings() {
        super();
        // debounce waits until 100 ms pass with no new event, so three emitChange calls 30 ms
        // apart lead to a single reportDeviceInfo.
        changeSubject.debounce(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        KKService.getInstance()
                                .getComponent(RemoteAuthService.class)
                                .reportDeviceInfo();
                    }
                });
        // The auth component is asked for uid updates only after the init signal.
        KKService.getInitSignal().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                KKService.getInstance()
                        .getComponent(RemoteAuthService.class)
                        .getUidObservable()
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long value) {
                                if (uid == value) {
                                    return;
                                } else {
                                    uid = value;
                                }
                                // Reads the same keys the setters write. mobileNotify has no
                                // stored copy, so it keeps its in-memory value.
                                NotifyPrefs.acceptNotify = PreferenceManager.get(
                                        NotifyPrefs.errTag,
                                        "accept_notify",
                                        true
                                );
                                NotifyPrefs.playSound = PreferenceManager.get(
                                        NotifyPrefs.errTag,
                                        "is_play_sound",
                                        true
                                );
                                NotifyPrefs.vibration = PreferenceManager.get(
                                        NotifyPrefs.errTag,
                                        "IS_VIBRATION",
                                        true
                                );
                                notifyGlobeChanged();
                            }
                        });

            }
        });
    }

    public volatile static NotifySettingsApi instance;

    @RemoteMethod
    public static NotifySettingsApi getInstance() {
        // The first call picks the implementation by process and caches it in the volatile field;
        // later calls return that same object.
        if (instance == null) {
            if (ProcessUtil2.isMainProcess(AppGlobals.appContext)) {

                instance = (NotifySettingsApi) Proxy.newProxyInstance(
                        NotifySettingsApi.class.getClassLoader(),
                        new Class<?>[]{NotifySettingsApi.class},
                        new NotifySettingsRemote()
                );
            } else {
                instance = new NotifySettings();
            }
        }
        return instance;
    }

    @Override
    public void setPlaySoundEnabled(boolean enable) {
        setPlaySound(enable, true);
    }

    @Override
    public void refreshGlobe() {
        notifyGlobeChanged();
    }

    @Override
    public void setVibrationEnabled(boolean enabled) {
        setVibration(enabled, true);
    }

    /**
     * Posts a snapshot of all four NotifyPrefs fields, so callers must assign the field before
     * calling this.
     */
    public final void notifyGlobeChanged() {
        MPBus.get().post("globe_change", NotifyPrefs.saveToBundle());
    }

    @Override
    public void setMobileNotify(boolean enable, boolean fireEvent) {
        // Kept only in memory, so in a new process it starts again at false.
        NotifyPrefs.mobileNotify = enable;
        if (fireEvent) {
            emitChange();
        }
        notifyGlobeChanged();
    }

    @Override
    public boolean isAcceptNotify() {
        // Getters reread the stored value, overwrite the static field and broadcast it, so even a
        // read posts globe_change.
        NotifyPrefs.acceptNotify = PreferenceManager.get(
                NotifyPrefs.errTag,
                "accept_notify",
                true
        );
        notifyGlobeChanged();
        return NotifyPrefs.acceptNotify;
    }

    @Override
    public void setAcceptNotify(boolean enable, boolean fireEvent) {
        // The field is assigned before notifyGlobeChanged so that the posted Bundle already holds
        // the new value.
        NotifyPrefs.acceptNotify = enable;
        PreferenceManager.save(
                NotifyPrefs.errTag,
                "accept_notify",
                enable
        );
        if (fireEvent) {
            emitChange();
        }
        notifyGlobeChanged();
    }

    @Override
    public void setVibration(boolean enable, boolean fireEvent) {
        NotifyPrefs.vibration = enable;
        PreferenceManager.save(
                NotifyPrefs.errTag,
                "IS_VIBRATION",
                enable
        );
        if (fireEvent) {
            emitChange();
        }
        notifyGlobeChanged();
    }

    @Override
    public void setPlaySound(boolean enable, boolean fireEvent) {
        NotifyPrefs.playSound = enable;
        PreferenceManager.save(
                NotifyPrefs.errTag,
                "is_play_sound",
                enable
        );
        if (fireEvent) {
            emitChange();
        }
        notifyGlobeChanged();
    }

    @Override
    public boolean isPlaySound() {
        NotifyPrefs.playSound = PreferenceManager.get(
                NotifyPrefs.errTag,
                "is_play_sound",
                true
        );
        notifyGlobeChanged();
        return NotifyPrefs.playSound;
    }

    @Override
    public void emitChange() {
        // Feeds the debounced relay set up in the constructor; the report itself happens once the
        // relay has been quiet for 100 ms.
        changeSubject.accept(true);
    }

    @Override
    public boolean isVibration() {
        NotifyPrefs.vibration = PreferenceManager.get(
                NotifyPrefs.errTag,
                "IS_VIBRATION",
                true
        );
        notifyGlobeChanged();
        return NotifyPrefs.vibration;
    }

    @Override
    public void setAcceptNotify(boolean enable) {
        NotifyPrefs.acceptNotify = enable;
        // Behaves like the two-argument form with fireEvent true; the assignment above is repeated
        // there.
        setAcceptNotify(NotifyPrefs.acceptNotify, true);
    }

    @Override
    public boolean isMobileNotify() {
        // Unlike the other getters, this reads no storage and posts nothing.
        return NotifyPrefs.mobileNotify;
    }

}
