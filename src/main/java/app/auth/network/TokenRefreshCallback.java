/*
 * Bridges the router's refreshToken result to the RxJava emitter created in
 * TokenRefresher.refreshToken. A successful refresh emits the response data, which lets retryWhen
 * resubscribe the original request. A failure ends the stream with a TokenExpiredException
 * carrying the returned data, or a fixed message when there is none. The isDisposed checks skip
 * emitting once the subscriber is gone.
 */
package app.auth.network;

import com.google.gson.JsonObject;

import app.auth.exception.TokenExpiredException;
import app.log.LogTags;
import app.net.api.ApiCallback;
import io.reactivex.ObservableEmitter;

/**
 * @Description: 刷新token回调
 */
public class TokenRefreshCallback implements ApiCallback<JsonObject> {
    public final TokenRefresher refresher;
    public final ObservableEmitter emitter;

    public TokenRefreshCallback(TokenRefresher refresher, ObservableEmitter emitter) {
        this.refresher = refresher;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(JsonObject data) {
        LogTags.log(() -> {
            return "token刷新成功";
        });

        if (!emitter.isDisposed()) {
            emitter.onNext(data);
        }
    }

    @Override
    public void onFailure(int code, String error, JsonObject data) {
        if (!emitter.isDisposed()) {
            if (data != null) {
                emitter.onError(new TokenExpiredException(data.toString()));
            } else {
                emitter.onError(new TokenExpiredException("刷新token失败"));
            }
        }
    }
}
