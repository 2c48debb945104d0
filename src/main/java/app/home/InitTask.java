/*
 * Fetches the current user's account info when run as a Callable and hands the outcome to an
 * ApiCallback. call() only subscribes to AccountService.loadUserInfo(false) through the default
 * transformer and returns null at once, so the result reaches the caller later through the inner
 * subscriber, never as the call value.
 */
package app.home;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.common.AppContext;
import app.core.framework.net.rx.ResponseSubscriber;
import app.auth.network.RxTransformers;
import app.core.main.remote.AccountService;

import java.util.concurrent.Callable;

public class InitTask implements Callable {
    private final ApiCallback callback;

    public InitTask(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        AccountService.loadUserInfo(false).compose(RxTransformers.<JsonObject>defaultTransformer()).subscribe(new InitCallback(this));
        return null;
    }

    private class InitCallback extends ResponseSubscriber<JsonObject> {
        private final InitTask initTask;

        public InitCallback(InitTask initTask) {
            this.initTask = initTask;
        }

        @Override
        public void onError(int code, String message, JsonObject error) {
            if (null != initTask.callback) {
                initTask.callback.onFailure(code, message, error);
            }
        }

        @Override
        public void onSuccess(@Nullable JsonObject response) {
            // A successful but null body is rerouted through onError with code -1 and the
            // data_error string, so the callback sees it as a failure.
            if (null == response) {
                onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), response);
                return;
            }
            if (null != initTask.callback) {
                initTask.callback.onResponse(response);
            }
        }
    }
}
