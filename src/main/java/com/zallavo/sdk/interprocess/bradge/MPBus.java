/*
 * Carries tagged values between the app's processes as marshalled Bundle bytes, with one instance
 * per process from get(). In the main process, post stores a Parcelable or Serializable value
 * under the key "data", marshals the Bundle and queues it on remoteSubject. A single-thread
 * consumer then hands each packet to BusBradgeImpl.broadcastBundle. In other processes the
 * constructor binds to the IBusBradge service and registers the bus stub. The stub's calls deliver
 * bytes inline or read in chunks from a content URI, and they feed localSubject, which
 * toObservable filters by tag and unmarshals to the requested class.
 */
package com.zallavo.sdk.interprocess.bradge;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zallavo.sdk.KKService;

import com.jakewharton.rxrelay2.PublishRelay;

import app.common.AppGlobals;
import app.common.IoUtil;
import app.common.Logger;
import app.core2.KKGlobal;

import app.bus.bradge.BusBradgeImpl;
import app.bus.bradge.BusPacket;
import app.bus.bradge.IBus;
import app.bus.bradge.IBusBradge;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class MPBus {
    public static final String TAG = "MPBus";
    /**
     * Set once by get() under the class lock. It is volatile so that a thread seeing it non-null
     * outside the lock also sees a fully built bus.
     */
    public static volatile MPBus sBradgeBus;

    /**
     * Created only in the main process; in every other process the constructor leaves it null.
     */
    public PublishRelay<BusPacket> remoteSubject;
    /**
     * Fed by the bus stub's calls. A PublishRelay keeps nothing, so a toObservable subscriber sees
     * only packets that arrive after it subscribes.
     */
    public PublishRelay<BusPacket> localSubject = PublishRelay.create();
    public AtomicBoolean isRegist = new AtomicBoolean(false);

    @SuppressLint("CheckResult")
    public MPBus() {
        Logger.debugRaw("init MPBus " + this.hashCode());

        boolean isCoreProc = KKService.isMainProcess();
        Logger.debugRaw("init MPBus is coreProc  " + isCoreProc);
        if (isCoreProc) {
            remoteSubject = PublishRelay.create();
            // Holds the nanosecond duration of every broadcast since start, and only the bus's
            // single thread adds to it. The whole list is summed on each log, so the logged figure
            // is a running average over all calls, not over the last hundred.
            final List<Long> times = new ArrayList<>();
            remoteSubject.toFlowable(BackpressureStrategy.BUFFER)
                    // A thread of the bus's own: a caller blocked on a computation thread waiting for
                    // the core's answer (a chat's load) must not hold up the delivery of that answer.
                    .observeOn(Schedulers.from(Executors.newSingleThreadExecutor()))
                    .subscribe(new Consumer<BusPacket>() {
                        float callCount = 0;

                        @Override
                        public void accept(BusPacket packet) {
                            try {
                                callCount += 1;
                                long start = System.nanoTime();
                                BusBradgeImpl impl = BusBradgeImpl.getInstance();
                                impl.broadcastBundle(packet.tag, packet.data);
                                long time = System.nanoTime() - start;
                                times.add(time);
                                // Every hundredth packet logs sum / callCount / 1e6 as
                                // milliseconds; for example, 100 calls totalling 250,000,000 ns
                                // give 2.5 ms.
                                if (callCount % 100 == 0) {
                                    long sum = 0;
                                    for (Long time2 : times) {
                                        sum += time2;
                                    }
                                    Logger.verbose("bus avg time:%s ms, total count:%s",
                                            sum / callCount / 1000000f, callCount);
                                }
                            } catch (Exception e) {
                                // A failed broadcast is only logged, so one bad packet does not
                                // end the subscription and later packets still go out.
                                Logger.errorRaw("MPBus post tag#" + packet.tag + " error message:" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Instance field initializers, bus and mDeathRecipient among them, have already run
            // before this body, so registration can use them.
            registCoreBus();
        }
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the bus exists. The second
     * check inside the lock stops two racing threads from each building one.
     */
    public static MPBus get() {
        if (sBradgeBus == null) {
            synchronized (MPBus.class) {
                if (sBradgeBus == null) {
                    Logger.infoArray(TAG, "MPBus instance is null");
                    sBradgeBus = new MPBus();
                }
            }
        }
        return sBradgeBus;
    }

    /**
     * Returns a Consumer that posts every item it accepts under the fixed tag, so a stream can be
     * subscribed straight onto the bus. A value that post rejects makes accept throw.
     */
    public <T> Consumer<T> asConsumer(final String tag) {
        return new Consumer<T>() {
            @Override
            public void accept(T r) {
                MPBus.this.post(tag, r);
            }
        };
    }

    public void post(String tag, Object o) {
        Bundle data = new Bundle();
        // Parcelable is tested first, so a value that is both goes through the parcel path. A null
        // is stored as a null entry, and any other type throws before anything is queued.
        if (o instanceof Parcelable) {
            data.putParcelable("data", ((Parcelable) o));
        } else if (o instanceof Serializable) {
            data.putSerializable("data", (Serializable) o);
        } else if (o == null) {
            data.putSerializable("data", null);
        } else {
            throw new IllegalArgumentException(
                    "post object with tag #" + tag + " failure! only accept Parcelable or Serializable data!");
        }
        // The Bundle itself is Parcelable, so the whole Bundle, key included, becomes the bytes
        // that the receiving side rebuilds with Bundle.CREATOR.
        byte[] array = marshall(data);
        BusPacket busPacket = new BusPacket();
        busPacket.data = array;
        busPacket.tag = tag;
        remoteSubject.accept(busPacket);
    }

    public IBusBradge iBusBradge;

    /**
     * Retry counter shared by every registration attempt. It sets the backoff delay and goes back
     * to 0 only after a successful registration.
     */
    public int count = 0;

    /**
     * Obtains the IBusBradge binder, watches it for death and registers the bus stub with it. A
     * failure from registerCallback becomes an error, which retryWhen turns into a delayed
     * resubscription that asks for the binder again.
     */
    private void registCoreBus() {
        KKGlobal.requireInstance().getSdkHelper().getBinderObservable(IBusBradge.class)
                .flatMap(new Function<IBinder, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(IBinder binder) throws Exception {
                        try {
                            iBusBradge = IBusBradge.IBusBradgeStub.asInterface(binder);
                            try {
                                // A failed death link is only logged and registration still goes
                                // ahead. Without that link, a later death of the service would not
                                // trigger re-registration.
                                iBusBradge.asBinder().linkToDeath(mDeathRecipient, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            iBusBradge.registerCallback(bus);
                            Logger.debugWithTag(TAG, "register bus over...");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        return Observable.just(true);
                    }
                })
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> flowable) {
                        return flowable.flatMap(new Function<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> apply(Throwable throwable) {
                                count++;
                                Logger.errorRaw("MPBus bind fail retry #" + count);
                                // The delay grows linearly with count: 150 ms before the first
                                // retry, 250 ms before the second, 350 ms before the third. There
                                // is no upper limit on attempts.
                                return Observable.timer(count * 100 + 50, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Reset so that a re-registration after a binder death starts again from
                        // the 150 ms delay.
                        count = 0;
                        Logger.debugWithTag(TAG, "register bus over...");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.errorWithThrowable("MPBus regist error", throwable);
                    }
                });
    }

    /**
     * Runs on a binder thread when the service's process dies. It drops the old death link and
     * starts a new registration, which re-binds and registers the stub again.
     */
    public IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            try {
                Logger.errorWithTag(TAG, "binderDied");
                iBusBradge.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registCoreBus();
        }
    };

    public IBus.IBusStub bus = new IBus.IBusStub() {
        @Override
        public boolean sendBundleRef(final String tag, String path) throws RemoteException {
            byte[] data = loadByte(path, new byte[0]);
            if (data == null) {
                return false;
            }
            BusPacket packet = new BusPacket();
            packet.tag = tag;
            packet.data = data;
            // Pushed on the calling binder thread, so toObservable subscribers run there unless
            // they switch threads.
            localSubject.accept(packet);
            return true;
        }

        @Override
        public boolean sendBundle(final String tag, byte[] dataArray) throws RemoteException {
            BusPacket packet = new BusPacket();
            packet.tag = tag;
            packet.data = dataArray;
            localSubject.accept(packet);
            return true;
        }
    };

    /**
     * Each call builds a new chain over the shared localSubject, so every subscriber filters and
     * unmarshals the packets for its tag on its own.
     */
    public <T> Flowable<T> toObservable(final String tag, final Class<T> cls) {
        return localSubject.toFlowable(BackpressureStrategy.BUFFER)
                .filter(new Predicate<BusPacket>() {
                    @Override
                    public boolean test(BusPacket o) {
                        return TextUtils.equals(o.tag, tag);
                    }
                })
                .map(new Function<BusPacket, Object>() {
                    @Override
                    public Object apply(BusPacket packet) throws Exception {
                        Bundle data = unmarshall(packet.data, Bundle.CREATOR);
                        // The Bundle unparcels its entry lazily on get, so the class loader of cls
                        // must be set first for app-defined Parcelable or Serializable types to
                        // load.
                        data.setClassLoader(cls.getClassLoader());
                        return data;
                    }
                })
                .flatMap(new Function<Object, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(Object o) throws Exception {
                        Object value = ((Bundle) o).get("data");
                        // A posted null ends up here, so subscribers never receive a null item. A
                        // value of a type other than cls makes cast emit a ClassCastException,
                        // which ends this subscriber's stream.
                        if (value == null) {
                            return Flowable.empty();
                        }
                        return Flowable.just(value)
                                .cast(cls);
                    }
                });
    }

    private byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        // Flags 0 write the object as a plain value. The parcel is recycled only after its bytes
        // have been copied out by marshall.
        parcelable.writeToParcel(parcel, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }

    public static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Parcel.unmarshall leaves the position at the end of the data, so the parcel is rewound
        // before reading. The caller owns the returned parcel and must recycle it.
        parcel.setDataPosition(0);
        return parcel;
    }

    public static <T extends Parcelable> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(data);
        // The finally recycles the parcel even when createFromParcel throws.
        try {
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    // The first row holds a data chunk, an optional second row the URI of the next chunk.
    private byte[] loadByte(String url, byte[] t) {
        // The result is t followed by this chunk and then, through recursion, every following
        // chunk. The same t is passed down, so each nested result also starts with t; the only
        // caller passes an empty array. With t empty, chunks of 3 and 2 bytes give 5 bytes. A
        // cursor without a first row gives null.
        byte[] data = null;
        Cursor cursor = null;
        try {
            cursor = AppGlobals.appContext.getContentResolver().query(Uri.parse(url), null, null, null, null);
            byte[] merged = null;
            String path = null;
            if (cursor.moveToNext()) {
                byte[] temp = cursor.getBlob(0);
                merged = Arrays.copyOf(t, temp.length + t.length);
                System.arraycopy(temp, 0, merged, t.length, temp.length);
            }
            if (cursor.moveToNext()) {
                path = cursor.getString(0);
            }
            // Closed before the recursive call, so only one cursor is open at a time down the
            // chain. The finally closes it again for the paths that throw before this point.
            IoUtil.closeQuietly(cursor);
            if (!TextUtils.isEmpty(path)) {
                // A null from a failed inner load throws on data2.length, and the catch turns that
                // into a null result for the whole chain.
                byte[] data2 = loadByte(path, t);
                int oldLen = merged.length;
                merged = Arrays.copyOf(merged, oldLen + data2.length);
                System.arraycopy(data2, 0, merged, oldLen, data2.length);
            }
            data = merged;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return data;
    }
}
