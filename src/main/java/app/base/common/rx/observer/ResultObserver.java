package app.base.common.rx.observer;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of one request's result: each item goes to {@link #onSuccess}, a failure to
 * {@link #onError(int, String, JsonObject)} with the HTTP code (or -1), a message and the error
 * body when it is JSON.
 */
public abstract class ResultObserver<T> implements Observer<T> {

    private static final String TAG = "ResultObserver";

    public Disposable disposable;

    public abstract void onSuccess(T data);

    /** By default the failure is only logged. */
    public void onError(int errorCode, String message, JsonObject error) {
        Log.w(TAG, "request failed: " + errorCode + " " + message);
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        int code = -1;
        JsonObject body = null;
        String message = e.getMessage();
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            code = http.code();
            try {
                okhttp3.ResponseBody errorBody = http.response() == null ? null : http.response().errorBody();
                if (errorBody != null) {
                    body = JsonParser.parseString(errorBody.string()).getAsJsonObject();
                }
            } catch (Exception ignored) {
                // the error body is not JSON
            }
        }
        onError(code, message, body);
    }

    @Override
    public void onComplete() {
    }
}
