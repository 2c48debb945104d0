/*
 * Stores the last RingInfo received over binder, which may be null, and returns it from
 * getRingInfo.
 */
package app.ring.ipc;

import android.os.RemoteException;

import com.zallavo.sdk.wrapper.ring.model.RingInfo;

public class RingServiceImpl2 extends RingServiceAidl.Stub {
    public RingInfo ringInfo;

    public RingInfo getRingInfo() {
        return ringInfo;
    }

    @Override
    public void settingRing(RingInfo ringInfo) throws RemoteException {
        this.ringInfo = ringInfo;
    }
}
