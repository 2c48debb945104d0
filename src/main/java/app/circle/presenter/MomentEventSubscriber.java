package app.circle.presenter;

import com.zallavo.friendcircle.model.MomentEventInfo;

import app.circle.bridge.FriendCircleManager;

import h.a.d0.c_2;
import h.a.f0.f_2;

public class MomentEventSubscriber {
    public h.a.d0.b disposables;


    /**
     * Wiring happens in the constructor. A null listener is accepted, but its events are dropped.
     * Call dispose() to stop.
     */
    public MomentEventSubscriber(final OnMomentEventListener listener) {
        disposables = new h.a.d0.b();
        c_2 disp = FriendCircleManager.getInstance().observeMomentEvents().x(new f_2<MomentEventInfo>() {
            @Override
            public void accept(MomentEventInfo momentEventInfo) {
                if (listener != null) {
                    listener.onMomentEvent(momentEventInfo);
                }
            }
        });
        disposables.b(disp);
    }

    /**
     * 销毁
     */
    public void dispose() {
        // The isDisposed check means calling dispose() more than once does nothing further.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
