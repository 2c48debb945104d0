package com.qihoo.miniapp.qdas.net;

import h.a.f0.n_2;
import h.a.o_2;

/**
 * Turns a failed response into an error that carries errorMsg. errorNo is not passed on, and a
 * null errorMsg gives an exception with no message.
 */
public class ResponseErrorFunc<T extends QDasBaseResponse> implements n_2<T, o_2<T>> {
    @Override
    public o_2<T> apply(T responseBeanHttpResult) {
        if (responseBeanHttpResult.success) {
            return o_2.just(responseBeanHttpResult);
        } else {
            return o_2.error(new Exception(responseBeanHttpResult.errorMsg));
        }
    }
}
