/*
 * Sends a create-call request and reports the outcome to an IxriLioView. A nested
 * CallCountPresenter, started and stopped with this presenter, keeps the same view updated with
 * call counts, so the view receives both create results and count changes.
 */
package app.ixrilio.presenter;

import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.IxriLioCreateRespone;

import app.common.Logger;
import app.dialog2.DialogUtils;
import app.net.api2.CallApi;
import app.presenter.Lifecycle2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 创建强制消息
 */

public class IxriLioCreatePresenter implements Lifecycle2 {
    public IxriLioView view;

    public CallCountPresenter callCountPresenter;

    public IxriLioCreatePresenter(IxriLioView view) {
        this.view = view;
        this.callCountPresenter = new CallCountPresenter(view);
    }

    @Override
    public void start() {
        callCountPresenter.start();
    }

    @Override
    public void stop() {
        callCountPresenter.stop();
    }

    public void createIxriLio(CallApi.CallRequestBuilder callRequestBuilder) {

        // The request is tied to the view's lifecycle, fails with a timeout after 60 seconds, and
        // delivers on the main thread so the callbacks can touch the view.
        CallApi.createCall(callRequestBuilder).compose(this.view.bindToLifecycle()).timeout(60_000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IxriLioCreateRespone>() {
            @Override
            public void accept(IxriLioCreateRespone ixriLioCreateRespone) {
                // Error code 12000003 shows the group_contain_mute toast and does not call
                // onCreateResult, so the view gets no result in that case.
                if (ixriLioCreateRespone.getErrorCode() == 12000003) {
                    DialogUtils.showStatusToast(IxriLioCreatePresenter.this.view.getContext(), IxriLioCreatePresenter.this.view.getContext().getString(R.string.group_contain_mute), false);
                } else {
                    IxriLioCreatePresenter.this.view.onCreateResult(ixriLioCreateRespone);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("create fail", throwable);
                // A null result tells the view the request failed, including when it timed out.
                IxriLioCreatePresenter.this.view.onCreateResult(null);
            }
        });


    }

}
