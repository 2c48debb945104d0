/*
 * Forwards every call-count change from IxriLioManager to the view for as long as the view's
 * lifecycle binding lasts.
 */
package app.ixrilio.presenter;

import com.zallavo.im.webSdk.IxriLioManager;

import app.call.message.CallCount;
import app.presenter.Lifecycle2;

import io.reactivex.functions.Consumer;

/**
 * 强制消息数目变化
 *
 */

public class CallCountPresenter implements Lifecycle2 {

    public CallCountView callCountView;

    public CallCountPresenter(CallCountView callCountView) {
        this.callCountView = callCountView;
    }

    @Override
    public void start() {
        // The subscription ends through the view's bindToLifecycle transformer rather than through
        // stop, so each start call adds another subscription.
        IxriLioManager
                .getInstance()
                .observerCallCountChange()
                .compose(callCountView.bindToLifecycle())
                .subscribe(new Consumer<CallCount>() {
                    @Override
                    public void accept(CallCount chatRecordCount) {
                        callCountView.onCallCountChanged(chatRecordCount);
                    }
                });
    }

    @Override
    public void stop() {

    }
}
