/*
 * Keeps the latest auth token in a lazily created shared instance and hands out the shared OkHttp
 * client. The constructor waits for SDK init, then follows token changes, so token stays null
 * until the token observable first emits.
 */
package app.plugin.base;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.network2.HttpClientProvider;

import io.reactivex.functions.Consumer;

import okhttp3.OkHttpClient;

public class TokenManager {
    public volatile String token;
    public volatile static TokenManager instance;

    public TokenManager() {
        KKClient.observerInit().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean init) {
                KKClient.getService(AuthService.class).observerTokenChange()
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String token) {
                                TokenManager.this.token = token;
                            }
                        });
            }
        });
    }

    public static TokenManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        // Returns the static client from HttpClientProvider rather than building one.
        return HttpClientProvider.httpClient;
    }
}
