package app.core.framework.net.rx;

import com.quaralia.core.rxjava.bean.BaseData;

import app.exception.ServerException;
import app.net.observer.ApiSubscriber;

/**
 * Subscriber of a platform request: onSuccess gets the business data, onError the code and message
 * of a failed request. A stream that still carries the {"status", "custom"} envelope is opened
 * here: a status code of 1 or 200 hands on "custom", any other code goes to onError.
 */
public abstract class ResponseSubscriber<T> extends ApiSubscriber<T> {

    @Override
    @SuppressWarnings("unchecked")
    public void doOnNext(T data) {
        Object value = data;
        if (value instanceof BaseData) {
            BaseData<?> baseData = (BaseData<?>) value;
            BaseData.StatusBean status = baseData.getStatus();
            int code = status == null ? -1 : status.getCode();
            if (code != 1 && code != 200) {
                String message = status == null ? null : status.getText();
                notifyError(code, message, new ServerException(code, message).toString());
                return;
            }
            onSuccess((T) baseData.getCustom());
            return;
        }
        onSuccess(data);
    }
}
