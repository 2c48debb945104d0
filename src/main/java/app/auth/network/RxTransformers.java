package app.auth.network;

import app.auth.callback.LoadingView;

import h.a.u_2;

/**
 * @Description: 封装Observable的链式调用，主要包括：转入子线程、回到主线程、loading对话框、出错重试
 */
public class RxTransformers {
    /**
     * Both defaultTransformer and transformerWithLoading use loginRequired true, so expired tokens
     * are refreshed.
     */
    public static <T> u_2<T, T> defaultTransformer() {
        return createTransformer(true, null);
    }

    public static <T> u_2<T, T> transformerWithLoading(LoadingView loading) {
        return createTransformer(true, loading);
    }

    public static <T> u_2<T, T> transformerWithRetry(boolean loginRequired) {
        return createTransformer(loginRequired, null);
    }

    public static <T> u_2<T, T> createTransformer(boolean loginRequired, LoadingView loading) {
        return upstream -> upstream
                .subscribeOn(h.a.k0.a.c()) // 默认设置为子线程
                .unsubscribeOn(h.a.k0.a.c())
                .doOnSubscribe(subscription -> {
                    if (loading != null) {
                        loading.showLoading();
                    }
                })
                .subscribeOn(h.a.c0.c.a.a()) // 操作在主线程
                .observeOn(h.a.c0.c.a.a()) // 返回主线程
                .doOnNext(t -> {
                    if (loading != null) {
                        loading.hideLoading();
                    }
                })
                .retryWhen(TokenRefresher.getInstance(loginRequired))
                .retryWhen(RateLimitRetryFunction.getInstance()); // 限流校验后重试
    }
}
