/*
 * Base RxJava observer that shows a loading indicator on its view when subscribed and hides it on
 * next, error or complete. It then hands the value to onSuccess or the error to onFailure. The
 * view is held weakly, so a pending stream does not keep the screen alive, and every step skips
 * the view once it has been collected.
 */
package app.lifecycle;

import android.text.TextUtils;

import app.common.AuthLogger;
import app.ui.LoadingView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {

    public boolean cancelable = false;
    public String loadingMessage;
    public WeakReference<LoadingView> view;

    /**
     * Delegates with cancelable false, so loadingMessage stays null and the plain spinner is used.
     */
    public BaseObserver(final LoadingView view) {
        this(view, false);
    }

    /**
     * cancelable keeps its default of false here.
     */
    public BaseObserver(final LoadingView view, String message) {
        this.view = new WeakReference<>(view);
        this.loadingMessage = message;
    }

    public BaseObserver(final LoadingView view, boolean cancelable) {
        this.cancelable = cancelable;
        this.view = new WeakReference<>(view);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onSubscribe(Disposable disposable) {
        final LoadingView loadingView = this.view.get();
        if (loadingView != null && shouldShowLoading()) {
            // A null or empty message picks the plain spinner; otherwise a dialog with the text is
            // shown, with cancelable passed for both of its flags.
            if (TextUtils.isEmpty(loadingMessage)) {
                loadingView.showLoading(cancelable);
            } else {
                loadingView.showLoadingDialog(loadingMessage, cancelable, cancelable);
            }
        }
    }

    /**
     * Subclasses return false to subscribe without a loading indicator; the hide calls still run
     * but have nothing to hide.
     */
    public boolean shouldShowLoading() {
        return true;
    }

    @Override
    public void onNext(T t) {
        if (view.get() != null) {
            view.get().hideLoading();
        }
        // Runs for each emitted value even when the view is gone, so implementations must not
        // assume the screen still exists.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (view.get() != null) {
            view.get().hideLoading();
        }
        AuthLogger.errorWithThrowable("onError", e);
        onFailure(e);
    }

    @Override
    public void onComplete() {
        if (view.get() != null) {
            view.get().hideLoading();
        }
    }

}
