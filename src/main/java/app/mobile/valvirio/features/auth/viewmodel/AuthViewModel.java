/*
 * Fetches authorization data for a client id and publishes the outcomes through one-shot live
 * data. loadAppInfo requests app info and posts it to appInfo, or posts a ServerException to the
 * inherited error stream. loadAuthCode requests an auth code and reports each outcome it handles
 * through authResult as a WplAuthResultBean, whose first argument is 1 on success. Both request
 * chains switch schedulers, wrap the request in withLoading from LoadingViewModel, and tie the
 * subscription to this view model's scope through AutoDispose.
 */
package app.mobile.valvirio.features.auth.viewmodel;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.base.mvvm.event.SingleLiveData;
import com.quaralia.valvirio.data.restapi.domain.WplAuthAppInfoBean;
import com.quaralia.valvirio.features.auth.bean.WplAuthResultBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ui.viewmodel.LoadingViewModel;
import app.mobile.common.net.callback.ResponseCallback;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import app.exception.ServerException;
import app.platform.api.AuthRepository;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthViewModel
extends LoadingViewModel
{
    @NotNull
    public final SingleLiveData<WplAuthAppInfoBean> appInfo = new SingleLiveData<>();
    @NotNull
    public final SingleLiveData<WplAuthResultBean> authResult = new SingleLiveData<>();

    @NotNull
    public final SingleLiveData<WplAuthAppInfoBean> getAppInfo() {
        return appInfo;
    }

    /**
     * A null observable from the repository posts an error with code -1 instead of subscribing.
     * The later null checks in the chain stop without posting anything.
     */
    public final void loadAppInfo(@NotNull String clientId) {
        Observable observable = AuthRepository.INSTANCE.getAppInfo(clientId);
        if (observable == null) {
            this.getError().postValue(new ServerException(-1, "\u63a5\u53e3\u5f02\u5e38"));
            return;
        }
        Observable observable2 = observable.compose(RxTransformers.switchSchedulers());
        if (observable2 != null) {
            Observable observable3 = this.withLoading(observable2);
            if (observable3 != null) {
                // as() with autoDisposable returns the subscribe proxy whose subscription is
                // disposed when this view model's scope ends. The result is typed as Object, which
                // is why it is cast.
                Object converted = observable3.as(AutoDispose.autoDisposable(this));
                ObservableSubscribeProxy subscribeProxy = (ObservableSubscribeProxy) converted;
                if (subscribeProxy != null) {
                    subscribeProxy.subscribe(new ResponseCallback<WplAuthAppInfoBean>(){

                        @Override
                        public void onFailure(int errorCode, @NotNull String s, @NotNull JsonObject jsonObject) {
                            AuthViewModel.this.getError().postValue(new ServerException(errorCode, s));
                        }

                        // A successful response with no body is treated as an error with code -1,
                        // so appInfo never receives null from this path.
                        @Override
                        public void onSuccess(@Nullable WplAuthAppInfoBean wplAuthAppInfoBean) {
                            if (wplAuthAppInfoBean == null) {
                                AuthViewModel.this.getError().postValue(new ServerException(-1, "\u63a5\u53e3\u5f02\u5e38"));
                            } else {
                                AuthViewModel.this.getAppInfo().postValue(wplAuthAppInfoBean);
                            }
                        }
                    });
                }
            }
        }
    }

    @NotNull
    public final SingleLiveData<WplAuthResultBean> getAuthResult() {
        return this.authResult;
    }

    /**
     * An empty or null clientId (TextUtils.isEmpty accepts null) skips the request and posts code
     * 1001 with a warning string. A null observable posts -1 with the undown warning.
     */
    public final void loadAuthCode(@NotNull String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            Observable observable = AuthRepository.INSTANCE.getUserAuthCode(clientId);
            if (observable == null) {
                this.authResult.postValue(new WplAuthResultBean(-1, AppContext.getContext().getString(R.string.wpl_warn_undown), null));
                return;
            }
            Observable observable2 = observable.compose(RxTransformers.switchSchedulers());
            Object converted = this.withLoading(observable2).as(AutoDispose.autoDisposable(this));
            ObservableSubscribeProxy subscribeProxy = (ObservableSubscribeProxy) converted;
            if (subscribeProxy != null) {
                subscribeProxy.subscribe(new ResponseCallback<JsonObject>(){

                    // Server failures pass the server's own code and message into authResult, so
                    // observers see the raw errorCode rather than -1.
                    @Override
                    public void onFailure(int errorCode, @NotNull String s, @NotNull JsonObject jsonObject) {
                        AuthViewModel.this.getAuthResult().postValue(new WplAuthResultBean(errorCode, s, null));
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject jsonObject) {
                        String authCode;
                        JsonElement jsonElement;
                        // The code is read from the "authcode" key; a null body or a missing key
                        // leaves the code null.
                        if (jsonObject != null && (jsonElement = jsonObject.get("authcode")) != null) {
                            // A primitive is read as its plain value, so a string value has no
                            // surrounding quotes; other elements fall back to their JSON text.
                            authCode = jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : jsonElement.toString();
                        } else {
                            authCode = null;
                        }
                        // A null or empty code becomes a -1 result with the warning string.
                        // Otherwise code 1 carries the auth code as the third argument: for
                        // example, {"authcode":"ab12"} posts (1, null, "ab12").
                        if (authCode == null || authCode.length() == 0) {
                            AuthViewModel.this.getAuthResult().postValue(new WplAuthResultBean(-1, AppContext.getContext().getString(R.string.wpl_warn_undown), null));
                        } else {
                            AuthViewModel.this.getAuthResult().postValue(new WplAuthResultBean(1, null, authCode));
                        }
                    }
                });
            }
        } else {
            this.authResult.postValue(new WplAuthResultBean(1001, AppContext.getContext().getString(R.string.wpl_auth_warn_clientid_null), null));
        }
    }
}
