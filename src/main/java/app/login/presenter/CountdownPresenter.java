/*
 * Requests a password-reset code for comma-separated addresses and shows the seconds left until
 * another request is allowed. The start time is saved in global preferences under the view's
 * countdown key, so a presenter built within 60 seconds resumes the remaining time instead of
 * sending again. The timer is held in timerDisposable, apart from the request subscriptions in
 * compositeDisposable, and release clears both.
 */
package app.login.presenter;

import com.zallavo.util.PreferenceManager;

import app.login.presenter.contract.CountdownView;
import app.net.api2.VerifyApi;
import app.net.error.ErrorHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CountdownPresenter {
    public CountdownView view;
    public String emailList;
    public String verifyToken;
    /**
     * Starts true; one server error code sets it false, after which sendCodeAndCountdown only
     * requests and no longer saves a time or starts the timer.
     */
    public boolean counting =true;

    public CountdownPresenter(CountdownView view, String emailList, String verifyToken) {
        this.view = view;
        this.verifyToken =verifyToken;
        this.emailList =emailList;

        // Runs after the fields are set, because resuming may send a request that splits emailList
        // and uses verifyToken.
        if (counting) resumeCountdown();
    }

    /**
     * 发送验证码，并开启倒计时
     */
    public void sendCodeAndCountdown() {
        if (counting) {
            // Saving the time before starting the timer lets resumeCountdown restore the countdown
            // if the screen is rebuilt.
            PreferenceManager.saveGlobal(view.getCountdownKey(), new Date().getTime());
            startCountdown(60);
        }
        requestCode();
    }

    /**
     * 请求验证码
     */
    public final void requestCode() {
        String[] split = emailList.split(",");
        VerifyApi.sendResetPasswordEmail(split, verifyToken).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ErrorHelper.ResponseThrowable) {
                    ErrorHelper.ResponseThrowable throwable = (ErrorHelper.ResponseThrowable) e;
                    // On this code the countdown is torn down: the timer stops, startCountdown(0)
                    // shows 0 and clears counting, and the saved time is removed so resuming will
                    // not restore it.
                    if (throwable.code == 10009204) {
                        counting = false;
                        disposeTimer();
                        startCountdown(0);
                        PreferenceManager.removeGlobal(view.getCountdownKey());
                    }
                    view.showError(throwable.code, throwable.message);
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
     * 恢复倒计时
     */
    public final void resumeCountdown() {
        long current = new Date().getTime();
        // The current time is passed as the fallback; if it comes back, passed seconds is 0 and a
        // new code is sent.
        long preference = PreferenceManager.getGlobal(view.getCountdownKey(), current);
        int passedSeconds = (int) (current - preference) / 1000;
        // Example: a time saved 25 seconds ago gives startCountdown(35); 0 or more than 60 seconds
        // sends a new code.
        if (passedSeconds > 0 && passedSeconds <= 60) {
            startCountdown(60 - passedSeconds);
        } else {
            sendCodeAndCountdown();
        }
    }

    /**
     * 开启倒计时并显示
     * @param from 从N秒起
     */
    public final void startCountdown(final int from) {
        view.setCounting(true);
        // Emits from at once, then one lower each second down to 0; from 3 gives 3, 2, 1, 0. With
        // from 0, take(0) completes at once, so only 0 is shown and counting is cleared.
        timerDisposable = Observable.merge(Observable.just(from), Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long along) throws Exception {
                        return (int) (from - along - 1);
                    }
                }).take(from))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        CountdownPresenter.this.view.showCountdown(integer);
                        if (integer == 0) {
                            CountdownPresenter.this.view.setCounting(false);
                        }
                    }
                });
    }

    public void release() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }

        disposeTimer();
    }

    public final void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        timerDisposable = null;
    }

    public Disposable timerDisposable;

    public CompositeDisposable compositeDisposable = new CompositeDisposable();
}
