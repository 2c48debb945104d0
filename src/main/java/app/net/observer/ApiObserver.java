package app.net.observer;

import app.auth.callback.JsonCallback;

/**
 * 平台接口回调：状态码 1 或 200 时把 custom 交给 onSuccess，其余交给 onError（即 JsonCallback）。
 */
public abstract class ApiObserver<T> extends JsonCallback<T> {
}
