package app.auth.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.auth.observer.BaseObserver;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.Nullable;

/**
 * Observer of a platform reply ({"status": {"code", "text"}, "custom": ...}). Status code 1 or 200
 * hands the custom part to onSuccess; any other code, a reply without status, or a failed request
 * goes to onError with the code and message.
 */
public abstract class JsonCallback<T> extends BaseObserver<BaseData<T>> {

    public abstract void onSuccess(@Nullable T t);

    public abstract void onError(int code, @Nullable String message, @Nullable JsonObject info);

    @Override
    public void doOnSubscribe(Disposable disposable) {
    }

    @Override
    public void doOnNext(BaseData<T> data) {
        BaseData.StatusBean status = data == null ? null : data.getStatus();
        if (status == null) {
            notifyError(-1, "\u63a5\u53e3\u5f02\u5e38", "empty status");
            return;
        }
        int code = status.getCode();
        if (code == 1 || code == 200) {
            onSuccess(data.getCustom());
            return;
        }
        JsonObject info;
        Object custom = data.getCustom();
        if (custom instanceof JsonObject) {
            info = (JsonObject) custom;
        } else {
            info = new JsonObject();
            if (custom instanceof JsonElement) {
                info.add("custom", (JsonElement) custom);
            }
        }
        info.addProperty("code", code);
        onError(code, status.getText(), info);
    }

    @Override
    public void doOnError(int code, String message, JsonObject error) {
        onError(code, message, error);
    }

    @Override
    public void doOnCompleted() {
    }
}
