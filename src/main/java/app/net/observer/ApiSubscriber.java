package app.net.observer;

import com.google.gson.JsonObject;

import app.auth.observer.BaseObserver;
import io.reactivex.disposables.Disposable;

/**
 * 已转换好的数据流的回调：每个值交给 onSuccess，请求或转换失败（ServerException 等）交给 onError。
 */
public abstract class ApiSubscriber<T> extends BaseObserver<T> {

    public abstract void onSuccess(T data);

    public abstract void onError(int code, String message, JsonObject error);

    @Override
    public void doOnSubscribe(Disposable disposable) {
    }

    @Override
    public void doOnNext(T data) {
        onSuccess(data);
    }

    @Override
    public void doOnError(int code, String message, JsonObject error) {
        onError(code, message, error);
    }

    @Override
    public void doOnCompleted() {
    }
}
