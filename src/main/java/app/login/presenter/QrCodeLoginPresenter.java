/*
 * Confirms a QR code login with its auth key and turns server error codes into user-facing text.
 * login sends the confirmation through QrLoginApi, composed with the view's lifecycle transformer,
 * and passes the response through the response check and error mapping functions with this
 * presenter as their message provider. The view is then told of success or of an error code with
 * its message.
 */
package app.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.common.AppGlobals;
import app.login.presenter.contract.LoginContract;
import app.login.presenter.contract.QrCodeLoginView;
import app.net.api2.QrLoginApi;
import app.net.error.ErrorHelper;
import app.net.error.ErrorMapFunc;
import app.net.error.ResponseCheckFunc;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class QrCodeLoginPresenter implements LoginContract {

    public QrCodeLoginView view;

    public QrCodeLoginPresenter(QrCodeLoginView view) {
        this.view = view;
    }

    @Override
    public void login(String authKey) {
        QrLoginApi.confirmQrLogin(authKey)
                .compose(view.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseCheckFunc(this))
                .onErrorResumeNext(new ErrorMapFunc(this))
                .subscribe(new Observer<BaseResponse>() {
                    // No disposable is kept, so nothing in this presenter can cancel the request
                    // itself.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        view.onLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ErrorHelper.ResponseThrowable){
                            ErrorHelper.ResponseThrowable throwable = (ErrorHelper.ResponseThrowable) e;
                            // This presenter is attached as provider before the message is read
                            // and passed on.
                            throwable.withProvider(QrCodeLoginPresenter.this);
                            view.showLoginError(throwable.code, e.getMessage());
                        } else {
                            view.showLoginError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Picks text by code, then falls back: network text when isNetwork is set and no code matched,
     * otherwise the generic request error. Example: an unlisted code with isNetwork false yields
     * request_err, while 10009605 with isNetwork true still yields the IP mismatch text.
     */
    @Override
    public String getErrorMsg(int codeError, boolean isNetwork) {
        // Uses the application context, so the strings do not depend on the view.
        Context context = AppGlobals.appContext;

        String result;
        switch (codeError) {
            case 10009601:
            case 10009602:
            case 10009606:
                result = context.getString(R.string.qrcode_key_expired);
                break;
            case 10009605:
                result = context.getString(R.string.login_err_ip_address_not_consistent);
                break;
            default:
                result = ""; break;
        }

        if (isNetwork && TextUtils.isEmpty(result)) {
            result = context.getString(R.string.network_err);
        }

        if (TextUtils.isEmpty(result)) {
            result = context.getString(R.string.request_err);
        }

        return result;
    }
}
