package app.circle.presenter;

import com.zallavo.friendcircle.model.MomentUpdateInfo;

import app.circle.bridge.FriendCircleManager;

import h.a.d0.c_2;
import h.a.f0.f_2;

public class MomentUpdateSubscriber {
    public h.a.d0.b disposables;

    /**
     * listener must not be null. Unlike MomentEventSubscriber there is no check, and it is called
     * on every update.
     */
    public MomentUpdateSubscriber(final MomentUpdateListener listener) {
        disposables =  new h.a.d0.b();
        c_2 disp = FriendCircleManager.getInstance().observeMomentUpdates().x(new f_2<MomentUpdateInfo>() {
            @Override
            public void accept(MomentUpdateInfo info) {
                listener.onMomentUpdate(info);
            }
        });
        disposables.b(disp);
    }

    /**
     * 销毁
     */
    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
