/*
 * Builds ObservableTransformers that subscribe to the source on an io thread, show and hide an
 * optional LoadingView on the main thread, and deliver results on the main thread. Errors go
 * through two retry handlers: the token refresher first, then the rate-limit handler. The public
 * factory methods differ only in the loginRequired flag and the loading view they pass to
 * createTransformer.
 */
package app.auth.network;

import app.ui.LoadingView;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


/**
 * @Description: 封装Observable的链式调用，主要包括：转入子线程、回到主线程、loading对话框、出错重试
 */
public class RxTransformers {
    /**
     * Login is required and no loading view is used.
     */
    public static <T> ObservableTransformer<T, T> defaultTransformer() {
        return createTransformer(true, null);
    }

    /**
     * Thread switching only, for callers that handle errors themselves (see {@link RxTransformer}).
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        return RxTransformer.switchSchedulers();
    }

    public static <T> ObservableTransformer<T, T> transformerWithLoading(LoadingView loading) {
        return createTransformer(true, loading);
    }

    public static <T> ObservableTransformer<T, T> transformerWithRetry(boolean loginRequired) {
        return createTransformer(loginRequired, null);
    }

    public static <T> ObservableTransformer<T, T> createTransformer(boolean loginRequired, LoadingView loading) {
        return upstream -> upstream
                .subscribeOn(Schedulers.io()) // 默认设置为子线程
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> {
                    if (loading != null) {
                        loading.showLoading(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()) // 操作在主线程
                .observeOn(AndroidSchedulers.mainThread()) // 返回主线程
                .doOnEach(t -> {
                    if (loading != null) {
                        loading.hideLoading();
                    }
                })
                .retryWhen(TokenRefresher.getInstance(loginRequired))
                .retryWhen(RateLimitRetryFunction.getInstance()); // 限流校验后重试
    }
}
