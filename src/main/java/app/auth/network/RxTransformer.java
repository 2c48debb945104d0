package app.auth.network;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for requests whose errors the caller handles itself.
 */
public class RxTransformer {

    /**
     * Subscribes on the io scheduler and delivers on the main thread, with no retry.
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The retrying chain of {@link RxTransformers#transformerWithRetry(boolean)}.
     */
    public static <T> ObservableTransformer<T, T> transformerWithRetry(boolean loginRequired) {
        return RxTransformers.transformerWithRetry(loginRequired);
    }
}
