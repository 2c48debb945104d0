package app.net.error.logout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.network2.HttpClientProvider;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Tells the IM server over HTTP that this client logged out, for when the IM core could not do so
 * (AuthServiceImpl keeps the request and sends it again at the next start until it succeeds).
 */
public class LogoutRequester {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts the JSON body to the URL. Emits true when the server answered with err_code 0, false
     * for any other answer; a failed connection ends with an error.
     */
    public Observable<Boolean> requestLogout(final String url, final String json) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                OkHttpClient client = HttpClientProvider.client != null ? HttpClientProvider.client : new OkHttpClient();
                Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return false;
                    }
                    JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    return answer.has("err_code") && answer.get("err_code").getAsInt() == 0;
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
