/*
 * Turns a parsed QDas response into a one-item stream when success is true, or otherwise into an
 * error whose message is errorMsg.
 */
package com.qihoo.miniapp.qdas.net;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ResponseErrorFunc<T extends QDasBaseResponse> implements Function<T, Observable<T>> {
    @Override
    public Observable<T> apply(T responseBeanHttpResult) {
        if (responseBeanHttpResult.success) {
            return Observable.just(responseBeanHttpResult);
        } else {
            return Observable.error(new Exception(responseBeanHttpResult.errorMsg));
        }
    }
}
