/*
 * Receives the NOT_ACCEPT response that SeniorInfoChecker sends for a blocked group call and
 * ignores every event; the constructor argument is not kept.
 */
package app.call.dialog;

import com.qihoo.miniapp.http.respose.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class NotAcceptSubscriber implements Observer<BaseResponse> {
    public NotAcceptSubscriber(SeniorInfoChecker seniorInfoChecker) {
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResponse baseResponse) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
