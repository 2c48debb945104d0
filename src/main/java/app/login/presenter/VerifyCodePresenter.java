/*
 * Sends verification code mails to comma-separated addresses, checks a code the user enters, and
 * runs the 60-second countdown shown while a resend waits. The time of each send is saved under
 * the view's preference key, so constructing the presenter either resumes the remaining seconds or
 * sends a fresh code at once. All requests and the timer go into disposables, so release stops
 * everything.
 */
package app.login.presenter;

import com.zallavo.util.PreferenceManager;

import app.login.presenter.contract.SmsCodeView;
import app.net.api2.VerifyApi;
import app.net.error.ErrorHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VerifyCodePresenter {

    public SmsCodeView view;
    public String emailList;
    public String token;

    public VerifyCodePresenter(SmsCodeView view, String emailList, String appId, String verifyToken) {
        this.view = view;
        this.emailList = emailList;
        this.token =verifyToken;
        // Called last, because sending reads emailList and token.
        resumeCountdown();
    }

    /**
     * Sends the entered code along with every address; on success the view's onCodeSent is called,
     * and failures go through reportError.
     */
    public void verifyCode(String verifyCode) {
        String[] codes = emailList.split(",");
        Disposable disposable = VerifyApi.sendVerifyCode(codes, verifyCode)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        view.onCodeSent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        reportError(throwable);
                    }
                });

        disposables.add(disposable);
    }


    public void sendCode() {
        // The time is saved before the request so a rebuilt screen resumes the countdown even if
        // sending fails.
        PreferenceManager.saveGlobal(view.getPreferenceKey(), System.currentTimeMillis());
        startCountdown(60);
        String[] codes = emailList.split(",");

        Disposable disposable = VerifyApi.sendCodeMail(codes, token)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        reportError(throwable);
                    }
                });

        disposables.add(disposable);
    }


    public final void reportError(Throwable throwable) {
        if (throwable instanceof ErrorHelper.ResponseThrowable) {
            ErrorHelper.ResponseThrowable responseThrowable = (ErrorHelper.ResponseThrowable) throwable;
            // For this code the server message is dropped and only the code is passed on.
            if (responseThrowable.code == 10000006) {
                view.showError(responseThrowable.code, null);
            } else {
                view.showError(responseThrowable.code, responseThrowable.message);
            }
        } else {
            view.showError(-1, null);
        }
    }

    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 恢复倒计时
     */
    public final void resumeCountdown() {
        long current = System.currentTimeMillis();
        long time = PreferenceManager.getGlobal(view.getPreferenceKey(), current);
        // Example: a time saved 45 seconds ago gives startCountdown(15); one saved 75 seconds ago,
        // or the current-time fallback giving 0, sends a new code.
        int v = (int) ((current - time) / 1000);
        if (v > 0 && v <= 60) {
            startCountdown(60 - v);
        } else {
            sendCode();
        }
    }

    public final void startCountdown(final int from) {
        // take(0) would emit nothing, so zero is handled here to leave the view not sendable.
        if (from == 0) {
            view.setSendable(false);
            return;
        }

        // The view is sendable while counting and shows the full value at once, since the timer's
        // first tick arrives a second later.
        view.setSendable(true);
        view.showCountdown(from);

        // Tick n maps to from - n - 1, so from 60 emits 59 down to 0 over 60 seconds, and reaching
        // 0 clears sendable.
        Disposable countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long along) throws Exception {
                        return (int) (from - along - 1);
                    }
                })
                .take(from)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        VerifyCodePresenter.this.view.showCountdown(integer);
                        if (integer == 0) {
                            VerifyCodePresenter.this.view.setSendable(false);
                        }
                    }
                });

        // Kept in disposables so release also stops a running countdown.
        disposables.add(countdownDisposable);
    }

    public void release() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
