/*
 * Observable operator, applied through lift, that drops repeats of the same value arriving within
 * the given duration. Each subscriber gets its own wrapper holding the last value and its emission
 * time. A value unequal to the last passes at once; an equal one passes only after the duration
 * has elapsed since the last emission. Subscribe, error and completion signals go straight
 * through.
 */
package app.rx;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ThrottleOperator<T> implements ObservableOperator<T, T> {

    public long duration;

    public TimeUnit unit;

    public ThrottleOperator(long duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
    }

    @Override
    public Observer<? super T> apply(final Observer<? super T> observer) throws Exception {
        return new Observer<T>() {

            public long lastTime;

            public T lastValue;

            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(final T value) {
                // Keeps the previous emission time; the first value passes anyway, because equals
                // against the initial null lastValue is false.
                long lastTime = this.lastTime;
                long currentTime = System.currentTimeMillis();

                if (!value.equals(lastValue)) {
                    this.lastTime = currentTime;
                    lastValue = value;

                    observer.onNext(value);
                } else if (currentTime >= lastTime + unit.toMillis(duration)) {
                    this.lastTime = currentTime;
                    lastValue = value;

                    observer.onNext(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
    }
}
