/*
 * Second screening step. If the user's info request failed, the call is shown anyway. On success
 * it requests the sender's info with the same 30-second timeout and single-result limit, and
 * passes the result to SeniorInfoChecker on the main thread. An error or timeout here leaves the
 * call without a dialog.
 */
package app.call.dialog;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;

import app.call.message.CallMessageContent;
import app.cloud.service.CloudService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

class SeniorInfoFetcher implements Observer<KKResult> {
    /**
     * SeniorInfoChecker reads both fields to reach the manager and the call.
     */
    final NewCallObserver observer;
    final CallMessageContent content;

    public SeniorInfoFetcher(NewCallObserver newCallObserver, CallMessageContent callMessageContent) {
        this.observer = newCallObserver;
        this.content = callMessageContent;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(KKResult kkResult) {
        // A failed lookup of the user's own info does not block the call; it is dispatched
        // directly.
        if (!kkResult.isbSuccess()) {
            CallDialogManager.dispatchCall(this.observer.manager, this.content);
            return;
        }

        KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(this.content.getSendUid())
                .timeout(30, TimeUnit.SECONDS).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new SeniorInfoChecker(this));
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
