/*
 * Watches the device network type while started and reports it to a count view on the Android main
 * thread. No network shows message code 1000001 with empty text, and any other type calls
 * showCount with the same code. start subscribes once, stop clears, and the pair can be repeated.
 */
package app.presenter;

import app.common.ConnectionMonitor;
import app.common.NetworkType;
import app.ui.contract.CountView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Observable;
import java.util.Observer;

public class NetworkPresenter implements Observer, Lifecycle2 {
    public CountView view;
    public Disposable loginDisposable;
    public CompositeDisposable disposables;

    public NetworkPresenter(CountView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
        // The null check keeps repeated start calls from adding a second subscription.
        if (loginDisposable == null) {
            loginDisposable = ConnectionMonitor.getInstance().observeType()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<NetworkType>() {
                        @Override
                        public void accept(NetworkType networkType) {
                            handleNetwork(networkType);
                        }
                    });

            disposables.add(loginDisposable);
        }
    }

    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            // clear rather than dispose leaves the container usable, so a later start can add a
            // new subscription.
            disposables.clear();
        }
        // Reset so that the next start subscribes again.
        loginDisposable = null;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    public final void handleNetwork(NetworkType networkType) {
        switch (networkType) {
            case none:
                view.showMessage(1000001, "");
                break;
            default:
                view.showCount(1000001);
                break;
        }
    }

    public void onMessageCode(int msgCode) {

    }
}
