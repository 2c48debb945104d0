/*
 * Looks up the account behind one or more comma-separated addresses through VerifyApi and reports
 * the outcome to an AccountLookupView. lookupAccount checks the input, starts the request and maps
 * each outcome to one result call, always after hiding the loading state. The subscription is
 * collected in disposables so that release can cancel it.
 */
package app.login.presenter;

import android.text.TextUtils;

import com.zallavo.im.model.password.AccountInfo;

import app.login.presenter.contract.AccountLookupView;
import app.net.api2.VerifyApi;
import app.net.error.ErrorHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AccountLookupPresenter {
    public AccountLookupView view;

    public AccountLookupPresenter(AccountLookupView view) {
        this.view = view;
    }

    public void lookupAccount(String emailList, String email, String code, String from) {
        // Empty or null input never reaches the server: the view is told the input is empty and no
        // request is made.
        if (TextUtils.isEmpty(emailList)) {
            view.hideLoading();
            view.showInputEmpty();
            return;
        }

        String[] split = emailList.split(",");
        VerifyApi.getAccountInfo(split, email, code, from)
                .subscribe(new Observer<AccountInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AccountInfo accountInfo) {
                        view.hideLoading();
                        // A result without an encrypted address counts as no account, the same as
                        // a null result.
                        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getEncrypt_email())) {
                            view.showEncryptedEmail(accountInfo.getEncrypt_email(), email);
                        } else {
                            view.showNoAccount();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        if (e instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable throwable = (ErrorHelper.ResponseThrowable) e;
                            // Either of these two server codes is shown as no account rather than
                            // as an error.
                            if (throwable.code == 10000026 || throwable.code == 10003035) {
                                view.showNoAccount();
                            } else {
                                view.showError(throwable.code,
                                        !TextUtils.isEmpty(throwable.message) ? throwable.message : null);
                            }
                        } else {
                            view.showError(-1, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Java runs this initializer before the constructor body, so it exists before any lookup even
     * though it is declared below.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * A disposed composite cannot be reused, and RxJava disposes anything added to it afterwards
     * at once, so lookups started after release are cancelled immediately.
     */
    public void release() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
