package app.ipc;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

public class RetryDelay implements Function<Throwable, ObservableSource<?>> {

    public final RetryFunction retryFunction;

    public RetryDelay(RetryFunction retryFunction) {
        this.retryFunction = retryFunction;
    }

    @Override
    public ObservableSource<?> apply(Throwable throwable) throws Exception {
        // The delay grows with each attempt: retry 1 waits 150 ms and retry 50 waits 5050 ms. All
        // 50 together add 130 s before the error passes through.
        int count = retryFunction.retryCount.incrementAndGet();
        if (count <= 50) {
            // When this Observable calls onNext, the original
            // Observable will be retried (i.e. re-subscribed).
            return Observable.timer(50 + count * 100, TimeUnit.MILLISECONDS);
        }
        // Max retries hit. Just pass the error along.
        return Observable.error(throwable);
    }
}
