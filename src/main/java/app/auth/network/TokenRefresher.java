/*
 * retryWhen handler that decides, for each error, whether to refresh the token, send the user to
 * login or pass the error on. A TokenExpiredException or HTTP 403 triggers a refresh only on the
 * login-required instance. A TokenKickedException or HTTP 417 posts AppEvent 258, unless a ccim or
 * rongy plugin is enabled and the user has a sequence id. Both actions are skipped while the
 * current activity's intent has kickedTokendDialog set. getInstance keeps one shared instance per
 * loginRequired value.
 */
package app.auth.network;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth.exception.TokenExpiredException;
import app.auth.exception.TokenKickedException;
import app.common.AppContext;
import app.event.AppEvent;
import app.provider.ServiceLocator;
import app.router2.Router;


import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;


public class TokenRefresher implements Function<Observable<Throwable>, ObservableSource<?>> {
    /**
     * Looked up once, when the instance is constructed.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public boolean loginRequired = false;
    public static TokenRefresher loginInstance;
    public static TokenRefresher anonymousInstance;

    public TokenRefresher(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public static ICommonInfoProvider getProvider(TokenRefresher refresher) {
        return refresher.commonInfoProvider;
    }

    /**
     * Each flag value gets its own lazily created instance, guarded by the class lock.
     */
    public static synchronized TokenRefresher getInstance(boolean loginRequired) {
        if (loginRequired) {
            if (loginInstance == null) {
                loginInstance = new TokenRefresher(true);
            }
            return loginInstance;
        } else {
            if (anonymousInstance == null) {
                anonymousInstance = new TokenRefresher(false);
            }
            return anonymousInstance;
        }
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> error) {
        return error.flatMap(throwable -> {
            boolean use = false;
            if (throwable instanceof TokenExpiredException) {
                use = true;
            } else if (throwable instanceof HttpException) {
                int code = ((HttpException) throwable).code();
                if (code == 403) {
                    use = true;
                }
            }
            // Without loginRequired, an expired token is never refreshed; it falls into the else
            // branch and is passed on unchanged.
            use = use && loginRequired;
            Activity activity = EpointAppManager.getInstance().getCurrentActivity();
            if (use) {
                // 通过判断当前显示页面是否是tokenkick提示框说明已经正在处理了
                if (activity == null || !activity.getIntent().getBooleanExtra("kickedTokendDialog", false)) {
                    return refreshToken();
                }
                // A kick dialog is already showing, so the error ends the retries instead of
                // refreshing.
                return Observable.error(throwable);
            } else {
                // token已经被踢
                if (throwable instanceof TokenKickedException ||
                        (throwable instanceof HttpException && ((HttpException) throwable).code() == 417)) {
                    // 通过判断当前显示页面是否是tokenkick提示框说明已经正在处理了
                    if (activity == null || !activity.getIntent().getBooleanExtra("kickedTokendDialog", false)) {
                        String sequenceId = commonInfoProvider.getUserInfo().optString("sequenceid", "");
                        // With an instant-messaging plugin active and a known sequence id, the
                        // kick is passed on as an error instead of redirecting.
                        if ((commonInfoProvider.pluginEnable("ccim") || commonInfoProvider.pluginEnable("rongy"))
                                && !TextUtils.isEmpty(sequenceId)) {
                            return Observable.error(throwable);
                        }
                        return redirectToLogin();
                    }
                }
                return Observable.error(throwable);
            }
        });
    }

    /**
     * Posts AppEvent 258 on the main thread and completes without emitting any item, so no
     * resubscription is triggered.
     */
    public final <T> Observable<T> redirectToLogin() {
        return Observable.<T>create(emitter -> {
            EventBus.getDefault().post(new AppEvent(258));
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the SSO provider through Router to run refreshToken with isforce=1;
     * TokenRefreshCallback either emits the new data, making retryWhen resubscribe, or errors,
     * ending the retries. The route call is made on an io thread and results are observed on the
     * main thread.
     */
    public final Observable refreshToken() {
        return Observable.create(emitter -> {
                    Map<String, String> extras = new HashMap<>();
                    extras.put("method", "refreshToken");
                    extras.put("isforce", "1");
                    Router.getInstance().routeByPath(AppContext.get(),
                            "sso.provider.serverOperation",
                            extras,
                            new TokenRefreshCallback(this, emitter)
                    );
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
