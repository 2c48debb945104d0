package app.net.error;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext: hands the error on mapped by {@link ErrorHelper#handleException}.
 */
public class ErrorMapFunc<T> implements Function<Throwable, ObservableSource<T>> {

    private final ErrorMsgProvider provider;

    public ErrorMapFunc() {
        this(null);
    }

    public ErrorMapFunc(ErrorMsgProvider provider) {
        this.provider = provider;
    }

    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        return Observable.error(ErrorHelper.handleException(throwable, provider));
    }
}
