package app.core.framework.net.rx;

import androidx.annotation.NonNull;

import com.quaralia.core.rxjava.bean.BaseData;

import app.exception.ServerException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Opens the {"status", "custom"} envelope of a platform response and turns its "custom" into the
 * caller's model with {@link #map}. A status code other than 1 or 200, or a missing "custom",
 * ends the stream with a ServerException carrying the code and the server's text.
 */
public abstract class ResponseMapper<T, R> implements ObservableTransformer<BaseData<T>, R> {

    public abstract R map(@NonNull T response) throws Exception;

    @Override
    public ObservableSource<R> apply(Observable<BaseData<T>> upstream) {
        return upstream.map(data -> {
            BaseData.StatusBean status = data.getStatus();
            int code = status == null ? -1 : status.getCode();
            if (code != 1 && code != 200) {
                throw new ServerException(code, status == null ? null : status.getText());
            }
            T custom = data.getCustom();
            if (custom == null) {
                throw new ServerException(code, status.getText());
            }
            return map(custom);
        });
    }
}
