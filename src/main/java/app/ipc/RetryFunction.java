package app.ipc;

import h.a.f0.n_2;
import h.a.o_2;
import h.a.t_2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each error is passed to RetryDelay, which uses the counter shared with the caller to decide
 * between a retry and giving up.
 */
public class RetryFunction implements n_2<o_2<Throwable>, t_2<?>> {
    public final AtomicInteger retryCount;

    public RetryFunction(RemoteServiceManager c, AtomicInteger retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public t_2<?> apply(o_2<Throwable> throwableObservable) throws Exception {
        return throwableObservable.flatMap(new RetryDelay(this));
    }


}
