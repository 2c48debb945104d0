/*
 * Serves the IBusBradge binder interface: remote processes register IBus callbacks, and
 * broadcastBundle pushes a tagged byte array to every registered callback. Payloads over 768,000
 * bytes are handed to BusProvider under a generated uri, and only the uri is sent. Construction
 * publishes the object through the static instance field and opens readyLatch, so getInstance
 * callers that arrived earlier are released.
 */
package app.bus.bradge;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zallavo.sdk.interprocess.bradge.BusProvider;

import app.common.Logger;
import app.bus.RxBus;
import app.hash.TransIdGenerator;

import java.util.concurrent.CountDownLatch;

public class BusBradgeImpl extends IBusBradge.IBusBradgeStub {
    /**
     * Overwritten by every constructor call, so it refers to the most recently built object.
     */
    public static BusBradgeImpl instance;
    public RemoteCallbackList<IBus> callbacks;

    /**
     * Starts at a count of one: the first constructor opens it for good, and later countDown calls
     * on a zero count change nothing.
     */
    public static CountDownLatch readyLatch = new CountDownLatch(1);

    public BusBradgeImpl() {
        callbacks = new RemoteCallbackList<IBus>() {
            @Override
            public void onCallbackDied(IBus callback) {
                super.onCallbackDied(callback);
                unregister(callback);

            }
        };
        instance = this;
        CountDownLatch latch = readyLatch;
        if (latch != null) {
            latch.countDown();
        }
        Logger.debugPlain("BradgeBusImpl init");
    }

    /**
     * Blocks without a timeout until a constructor has run; if the wait is interrupted, the stack
     * trace is printed and instance may still be null.
     */
    public static BusBradgeImpl getInstance() {
        if (BusBradgeImpl.instance == null) {
            CountDownLatch latch = readyLatch;
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void broadcastBundle(String tag, byte[] bundle) {
        // Each registered callback is tried in turn; an exception from one is logged and the loop
        // moves on to the next.
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            IBus callback = callbacks.getBroadcastItem(i);
            if (callback == null) continue;

            try {
                // Large payloads are stored aside and only their uri is sent over the binder
                if (bundle.length > 750 * 1024) {
                    RxBus.getInstance().postTagged("bundle too large", "tag: " + tag + "size : " + bundle.length);
                    String uri = String.format(BusProvider.uriTemplate, TransIdGenerator.generate());
                    BusProvider.putBlob(uri, bundle);
                    // A false reply means the receiver did not take the reference, so the stored
                    // blob is removed again.
                    if (!callback.sendBundleRef(tag, uri)) {
                        BusProvider.removeBlob(uri);
                    }
                } else {
                    callback.sendBundle(tag, bundle);
                    BusProvider.evictExpired();
                }
            } catch (Exception e) {
                Logger.errorWithTag("BradgeBusImpl", "call bus err!");
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void registerCallback(IBus callback) throws RemoteException {
        callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(IBus callback) throws RemoteException {
        callbacks.unregister(callback);
    }
}
