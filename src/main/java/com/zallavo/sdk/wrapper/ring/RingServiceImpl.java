/*
 * Relays ring settings to a RingServiceAidl proxy obtained through the global SDK helper.
 * service() converts each IBinder the helper emits into that proxy, and settingRing subscribes to
 * the resulting stream and makes the remote call.
 */
package com.zallavo.sdk.wrapper.ring;

import io.reactivex.schedulers.Schedulers;

import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.ring.model.RingInfo;

import app.core2.KKGlobal;
import app.ring.ipc.RingServiceAidl;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class RingServiceImpl extends BaseService implements RingService {
    public Observable<RingServiceAidl> service() {
        return KKGlobal.requireInstance().getSdkHelper()
            .getBinderObservable(RingServiceAidl.class).map(new Function<IBinder, RingServiceAidl>() {
                @Override
                public RingServiceAidl apply(IBinder iBinder) throws Exception {
                    return RingServiceAidl.Stub.asInterface(iBinder);
                }
            });
    }
    @Override
    public void bindMPEvent() {

    }

    @Override
    public void settingRing(final RingInfo ringInfo) {
        // Returns at once; the remote call runs later on an io thread, and a RemoteException is
        // caught and dropped, so nothing reaches the caller.
        service().observeOn(Schedulers.io()).subscribe(new Consumer<RingServiceAidl>() {
            @Override
            public void accept(RingServiceAidl aidl) {
                try {
                    aidl.settingRing(ringInfo);
                } catch (RemoteException e) {
                }
            }
        });

    }
}
