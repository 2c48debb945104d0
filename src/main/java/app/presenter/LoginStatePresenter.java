/*
 * Turns two streams, the SDK login status and the device network type, into page lifecycle calls
 * on a view. Status 1 and any connected network call onStopPage, status 2 calls onResumePage, and
 * status 0, any other status or no network call onPausePage. Both subscriptions are bound to the
 * view lifecycle, so whichever stream emits last decides the page state.
 */
package app.presenter;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.ConnectionMonitor;
import app.common.Logger;
import app.common.NetworkType;
import app.ui.contract.PageLifecycleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginStatePresenter implements Lifecycle2 {
    public PageLifecycleView view;
    /**
     * Holds only the login-status subscription; the network subscription is not kept here.
     */
    public Disposable disposables;

    public LoginStatePresenter(PageLifecycleView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // No observeOn is applied to this stream, so its view calls run on the thread the auth
        // service emits on, unlike the network stream below.
        disposables = KKClient.getService(AuthService.class)
                .observeStatus()
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer lgStatus) {
                        switch (lgStatus) {
                            case 1://登录成功
                                Logger.debugWithTag("LoginStatePresenter", "登录成功...");
                                view.onStopPage();
                                break;
                            case 2://正在连接...
                                Logger.debugWithTag("LoginStatePresenter", "正在连接...");
                                view.onResumePage();
                                break;
                            case 0://登录失败
                                Logger.debugWithTag("LoginStatePresenter", "登录失败...");
                                view.onPausePage();
                                break;
                            default:
                                view.onPausePage();
                                break;
                        }
                    }
                });

        // Its Disposable is not kept, so stop does not dispose it; only the lifecycle binding
        // applied here can end it.
        ConnectionMonitor.getInstance().observeType()
                .compose(view.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NetworkType>() {
                    @Override
                    public void accept(NetworkType networkType) {
                        // A network type outside the listed cases leaves the page as it is.
                        switch (networkType) {
                            case none:
                                view.onPausePage();
                                break;
                            case wifi:
                            case _2g:
                            case _3g:
                            case _4g:
                            case unknow:
                                view.onStopPage();
                                break;
                        }
                    }
                });
    }

    @Override
    public void stop() {
        // The null check allows stop before start; only the status subscription is disposed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Asks the auth service for its status synchronously instead of waiting on the status stream.
     */
    public int getCurrentStatus2() {
        return KKClient.getService(AuthService.class).getCurrentStatus();
    }
}
