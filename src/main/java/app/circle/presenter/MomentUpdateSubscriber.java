/*
 * Subscribes to moment updates at construction and forwards each one to the listener until dispose
 * is called. MomentPresenter creates one per view and disposes it in destroy.
 */
package app.circle.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.zallavo.friendcircle.model.MomentUpdateInfo;

import app.circle.bridge.FriendCircleManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MomentUpdateSubscriber {
    public CompositeDisposable disposables;

    public MomentUpdateSubscriber(final MomentUpdateListener listener) {
        disposables =  new CompositeDisposable();
        Disposable disp = FriendCircleManager.getInstance().observeMomentUpdates().subscribe(new Consumer<MomentUpdateInfo>() {
            @Override
            public void accept(MomentUpdateInfo info) {
                // The listener is called with no null check, so it must be non-null once updates
                // start arriving.
                listener.onMomentUpdate(info);
            }
        });
        disposables.add(disp);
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
