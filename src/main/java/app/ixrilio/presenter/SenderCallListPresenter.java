/*
 * Loads the send and reply records for one call and passes the response to a SenderCallListView.
 * Start and stop hold no work, so loading happens only when loadSenderCalls is called.
 */
package app.ixrilio.presenter;

import com.zallavo.im.net.http.response.SenderCallListResponse;

import app.net.api2.CallApi;
import app.presenter.Lifecycle2;

import io.reactivex.functions.Consumer;

/**
 * 发送者相关的发文，回文记录
 */

public class SenderCallListPresenter implements Lifecycle2 {

    public SenderCallListView senderView;

    public SenderCallListPresenter(SenderCallListView view) {
        this.senderView = view;

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void loadSenderCalls(String call_id) {
        // The request is bound to the view's lifecycle; on failure the view receives nothing.
        CallApi.getSenderCalls(call_id).compose(this.senderView.bindToLifecycle()).subscribe(new Consumer<SenderCallListResponse>() {
            @Override
            public void accept(SenderCallListResponse senderCallListResponse) {
                SenderCallListPresenter.this.senderView.showSenderCalls(senderCallListResponse);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
