/*
 * Used as an Rx flatMap step that turns an unsuccessful BaseResponse into an error signal. The
 * error carries the server's message, error code, transid and the optional provider, so
 * subscribers handle failures in onError.
 */
package com.qihoo.miniapp.http;

import com.qihoo.miniapp.http.respose.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ResponseErrorFunc<T extends BaseResponse> implements Function<T, Observable<T>> {

    public ErrorMsgProvider provider;

    public ResponseErrorFunc() {
    }

    public ResponseErrorFunc(ErrorMsgProvider provider) {
        this.provider = provider;
    }

    /**
     * httpErr stays false here, so the provider is asked with isHttpErr false unless
     * handleException later marks the same instance.
     */
    @Override
    public Observable<T> apply(T t) {
        if (t.isSucceed()) {
            return Observable.just(t);
        } else {//此处不再进行通知异常，在订阅处得到异常
            ExceptionHandle.ResponseThrowable throwable = new ExceptionHandle.ResponseThrowable(t.getErrMsg(), t.getErrorCode());
            throwable.setTransid(t.getTransId());
            throwable.setErrorMsgProvider(provider);
            return Observable.error(throwable);
        }
    }
}
