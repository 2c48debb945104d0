package app.platform.base.network.observer;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.auth.observer.BaseObserver;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.Nullable;

/**
 * Observer of a platform reply ({"status": {"code", "text"}, "custom": ...}). Status code 1 or 200
 * hands the custom part to onSuccess. Any other code goes to onFailure with the code, the status
 * text and the custom part of the reply; a reply without status or a failed request goes there
 * with no data.
 */
public abstract class JsonObserver<T> extends BaseObserver<BaseData<T>> {

    public abstract void onSuccess(@Nullable T data);

    public abstract void onFailure(int code, String errorMsg, @Nullable T data);

    @Override
    public void doOnSubscribe(Disposable disposable) {
    }

    @Override
    public void doOnNext(BaseData<T> reply) {
        BaseData.StatusBean status = reply == null ? null : reply.getStatus();
        if (status == null) {
            onFailure(-1, "\u63a5\u53e3\u5f02\u5e38", null);
            return;
        }
        if (status.getCode() == 1 || status.getCode() == 200) {
            onSuccess(reply.getCustom());
        } else {
            onFailure(status.getCode(), status.getText(), reply.getCustom());
        }
    }

    @Override
    public void doOnError(int code, String message, JsonObject error) {
        onFailure(code, message, null);
    }

    @Override
    public void doOnCompleted() {
    }
}
