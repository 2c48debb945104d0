package app.net.error;

import com.qihoo.miniapp.http.respose.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Passes a succeeded response on and turns a failed one into a {@link ErrorHelper.ResponseThrowable}
 * with the server's code and message, so that subscribers handle server failures in onError.
 */
public class ResponseCheckFunc<T extends BaseResponse> implements Function<T, ObservableSource<T>> {

    private final ErrorMsgProvider provider;

    public ResponseCheckFunc() {
        this(null);
    }

    public ResponseCheckFunc(ErrorMsgProvider provider) {
        this.provider = provider;
    }

    @Override
    public ObservableSource<T> apply(T response) {
        if (response.isSucceed()) {
            return Observable.just(response);
        }
        ErrorHelper.ResponseThrowable throwable =
                new ErrorHelper.ResponseThrowable(response.getErrMsg(), response.getErrorCode());
        if (provider != null) {
            throwable.withProvider(provider);
        }
        return Observable.error(throwable);
    }
}
