/*
 * Gives the NotifySettingsApi calls to a process that does not own the notification switches.
 * Setters fetch an IAppSettings binder and call the matching remote method. Getters return the
 * local NotifyPrefs copy, which is refreshed from every globe_change Bundle posted on MPBus. Once
 * the client has initialized, each new uid triggers a remote refreshGlobe so the owning side
 * rebroadcasts the switches. This class is also the InvocationHandler behind the proxy that
 * NotifySettings.getInstance returns in the main process.
 */
package app.recall;

import io.reactivex.functions.Predicate;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.notify.NotifyPrefs;
import app.core2.KKGlobal;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotifySettingsRemote implements NotifySettingsApi, InvocationHandler {
    public NotifySettingsRemote() {
        // Keeps this process's NotifyPrefs in step with the owning side; without it, the getters
        // would keep returning whatever the fields held before.
        MPBus.get()
                .toObservable("globe_change", Bundle.class)
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) {
                        NotifyPrefs.loadFromBundle(bundle);
                    }
                });
        // The chain runs from the init signal, to uid changes, to a binder for each new uid.
        KKClient.observerInit().flatMap(new Function<Boolean, Observable<IAppSettings>>() {
            @Override
            public Observable<IAppSettings> apply(Boolean aBoolean) throws Exception {
                return KKClient
                        .getService(AuthService.class)
                        .observeUidChange()
                        .filter(new Predicate<Long>() {
                            @Override
                            public boolean test(Long l) {
                                // Drops repeated uids and records new ones. Because uid starts at
                                // 0, the sequence 0, 42, 42, 7 lets only 42 and 7 through.
                                if (l == uid) {
                                    return false;
                                } else {
                                    uid = l;
                                }
                                return true;
                            }
                        })
                        .flatMap(new Function<Long, Observable<IAppSettings>>() {
                            @Override
                            public Observable<IAppSettings> apply(Long aLong) throws Exception {
                                return getBinderObservable();
                            }
                        });
            }
        }).subscribe(new Consumer<IAppSettings>() {
            @Override
            public void accept(IAppSettings iAppSettings) {
                // A RemoteException from refreshGlobe is printed, and the subscription keeps
                // running.
                try {
                    // In NotifySettings this posts globe_change, which the subscription above
                    // loads into NotifyPrefs.
                    iAppSettings.refreshGlobe();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so uid is already 0 when the filter
     * first reads it.
     */
    public long uid = 0L;

    @Override
    public void setPlaySoundEnabled(final boolean enable) {
        // Every setter subscribes again and calls the remote method for each binder the observable
        // emits. The caller gets no result, and a RemoteException is only printed.
        getBinderObservable()
                .subscribe(new Consumer<IAppSettings>() {
                    @Override
                    public void accept(IAppSettings iAppSettings) {
                        try {
                            // The setters ending in Enabled and setAcceptNotify(boolean) always
                            // pass fireChange true; the two-argument setters pass the caller's
                            // flag.
                            iAppSettings.setPlaySound(enable, true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void setVibrationEnabled(final boolean enabled) {
        getBinderObservable()
                .subscribe(new Consumer<IAppSettings>() {
                    @Override
                    public void accept(IAppSettings iAppSettings) {
                        try {
                            iAppSettings.setVibration(enabled, true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void setMobileNotify(final boolean enable, final boolean fireEvent) {
        getBinderObservable()
                .subscribe(new Consumer<IAppSettings>() {
                    @Override
                    public void accept(IAppSettings iAppSettings) {
                        try {
                            // Both flags pass through unchanged; on the owning side, fireEvent
                            // decides whether a change event is pushed.
                            iAppSettings.setMobileNotify(enable, fireEvent);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean isAcceptNotify() {
        // Returns the value from the last globe_change Bundle received rather than a fresh remote
        // read, so right after a setter it can still be the old value.
        return NotifyPrefs.acceptNotify;
    }

    @Override
    public void setAcceptNotify(final boolean enable, final boolean fireEvent) {
        getBinderObservable()
                .subscribe(new Consumer<IAppSettings>() {
                    @Override
                    public void accept(IAppSettings iAppSettings) {
                        try {
                            iAppSettings.setAcceptNotify(enable, fireEvent);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void setVibration(final boolean enable, final boolean fireEvent) {
        getBinderObservable()
                .subscribe(new Consumer<IAppSettings>() {
                    @Override
                    public void accept(IAppSettings iAppSettings) {
                        try {
                            iAppSettings.setVibration(enable, fireEvent);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean isPlaySound() {
        return NotifyPrefs.playSound;
    }

    @Override
    public boolean isVibration() {
        return NotifyPrefs.vibration;
    }

    @Override
    public void setAcceptNotify(final boolean enable) {
        getBinderObservable()
                .subscribe(new Consumer<IAppSettings>() {
                    @Override
                    public void accept(IAppSettings iAppSettings) {
                        try {
                            iAppSettings.setAcceptNotify(enable, true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean isMobileNotify() {
        // Like the other getters, this is only as current as the last broadcast.
        return NotifyPrefs.mobileNotify;
    }

    @Override
    public void setPlaySound(final boolean enable, final boolean fireEvent) {
        getBinderObservable()
                .subscribe(new Consumer<IAppSettings>() {
                    @Override
                    public void accept(IAppSettings iAppSettings) {
                        try {
                            iAppSettings.setPlaySound(enable, fireEvent);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each emitted IBinder goes through Stub.asInterface, which gives the Stub itself in the same
     * process or a Proxy2 otherwise.
     */
    public final Observable<IAppSettings> getBinderObservable() {
        return KKGlobal.requireInstance()
                .getSdkHelper()
                .getBinderObservable(IAppSettings.class)
                .map(new Function<IBinder, IAppSettings>() {
                    @Override
                    public IAppSettings apply(IBinder iBinder) throws Exception {
                        return IAppSettings.Stub.asInterface(iBinder);
                    }
                });
    }

    /**
     * Every proxied NotifySettingsApi call runs on this object. An exception thrown by a method
     * reaches the caller as thrown, taken out of the InvocationTargetException from Method.invoke.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // Because this class implements NotifySettingsApi itself, the proxy's Method can be
            // invoked on it directly.
            return method.invoke(NotifySettingsRemote.this, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
