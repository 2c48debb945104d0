/*
 * Subscribes to moment events as soon as it is constructed and hands each one to the listener.
 * Call dispose when the owner goes away to end the subscription.
 */
package app.circle.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.zallavo.friendcircle.model.MomentEventInfo;

import app.circle.bridge.FriendCircleManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MomentEventSubscriber {
    public CompositeDisposable disposables;


    public MomentEventSubscriber(final OnMomentEventListener listener) {
        disposables = new CompositeDisposable();
        Disposable disp = FriendCircleManager.getInstance().observeMomentEvents().subscribe(new Consumer<MomentEventInfo>() {
            @Override
            public void accept(MomentEventInfo momentEventInfo) {
                // A null listener is allowed: events still arrive but are dropped.
                if (listener != null) {
                    listener.onMomentEvent(momentEventInfo);
                }
            }
        });
        disposables.add(disp);
    }

    /**
     * 销毁
     */
    public void dispose() {
        // The guard makes repeated dispose calls harmless.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
