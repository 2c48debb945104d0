/*
 * retryWhen handler that reacts to HTTP 429 rate-limit responses. For each upstream error, apply
 * checks for an HttpException with code 429 and reads customverification from the JSON error body,
 * or keeps the raw body text when parsing fails. It then asks the server-operation provider
 * through Router to run validateOperationRateLimit. A successful validation emits an item, which
 * makes retryWhen resubscribe to the original request; a failed validation or any other error is
 * passed on as an error, ending the retries. getInstance returns one shared instance.
 */
package app.auth.network;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.common.AppContext;
import app.net.api.ApiCallback;
import app.router2.Router;


import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class RateLimitRetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    /**
     * Created lazily under the class lock, so concurrent callers get the same object.
     */
    public static RateLimitRetryFunction instance;

    public static synchronized RateLimitRetryFunction getInstance() {
        if (instance == null) {
            instance = new RateLimitRetryFunction();
        }
        return instance;
    }

    @Override
    public ObservableSource<?> apply(final Observable<Throwable> error) throws Exception {
        return error.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                if (throwable instanceof HttpException) {
                    int code = ((HttpException) throwable).code();
                    if (code == 429) {
                        // errorBody can be null, in which case an empty customverification is
                        // sent.
                        ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
                        String customverification = "";
                        if (responseBody != null) {
                            // string() consumes the error body, so it is read just once here and
                            // reused for parsing.
                            String errorinfo = responseBody.string();
                            customverification = errorinfo;
                            try {
                                JsonElement element = new JsonParser().parse(errorinfo);
                                // If the body is not a JSON object or lacks customverification,
                                // the exception is caught and the whole body text is sent instead.
                                customverification = element.getAsJsonObject().get("customverification").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        final Map<String, String> extras = new HashMap<String, String>(2);
                        extras.put("method", "validateOperationRateLimit");
                        extras.put("errorinfo", customverification);
                        // The route call runs only when retryWhen subscribes to this Observable,
                        // once per 429 error.
                        return Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                                Router.getInstance().routeByPath(
                                        AppContext.get(),
                                        "valvirio.provider.serverOperation",
                                        extras, new ApiCallback<JsonObject>() {
                                            @Override
                                            public void onResponse(@Nullable JsonObject data) {
                                                // Any emitted value tells retryWhen to resubscribe
                                                // the source request.
                                                emitter.onNext(1);
                                            }

                                            @Override
                                            public void onFailure(int code, @Nullable String error, @Nullable JsonObject data) {
                                                // Ends the retry chain with the provider's error
                                                // message.
                                                emitter.onError(new Exception(error));
                                            }
                                        });
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread());
                    }
                }
                // Errors other than HttpException, and HTTP codes other than 429, end the chain
                // with the original error.
                return Observable.error(throwable);
            }
        });
    }
}
