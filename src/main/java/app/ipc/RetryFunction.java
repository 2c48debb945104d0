/*
 * Supplies the retryWhen handler. Each error goes to RetryDelay, which increments the shared count
 * and waits 50 + count × 100 ms (150 ms, then 250 ms) before resubscribing, for at most 50
 * retries.
 */
package app.ipc;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    public final AtomicInteger retryCount;

    public RetryFunction(RemoteServiceManager c, AtomicInteger retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        return throwableObservable.flatMap(new RetryDelay(this));
    }


}
