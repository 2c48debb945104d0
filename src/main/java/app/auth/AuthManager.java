/*
 * Runs an app-key authorization flow: it requests an auth code from AuthRepository, turns the
 * reply into a WplAuthResultBean (code 1 success, 400 or 0 failure) and passes the outcome to
 * LoginJumpManager. startAuth is the entry point: an empty key reports a parameter error, a
 * logged-out user is sent to login, and otherwise authenticate runs with a waiting dialog. On a
 * 400 reply to that first attempt it opens a mini-app authorize page, and when the callback given
 * there receives "1" it authenticates once more without a dialog. Static fields hold the cached
 * dialog and its activity weakly, plus the pending result and auth-code callbacks exposed by the
 * getters and setters.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import app.common.util.ActivityUtils;
import app.fragment.PageNavigator;
import app.platform.api.AuthRepository;
import app.provider.ServiceLocator;
import app.dialog2.WaitingDialog;

import com.quaralia.app.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.features.auth.bean.WplAuthResultBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 授权服务管理器
 */
public final class AuthManager {

    @NotNull
    public static final AuthManager INSTANCE = new AuthManager();
    /**
     * Resolved once when the class loads; startAuth uses its isLogin to decide between the login
     * page and authorization.
     */
    @NotNull
    public static final ICommonInfoProvider authProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Held weakly, so this static field does not by itself keep the dialog, or the activity it was
     * built with, from being collected.
     */
    @NotNull
    public static WeakReference<WaitingDialog> dialogRef = new WeakReference<>(null);

    /**
     * Activity the cached dialog was created for; authenticate compares it by identity to decide
     * whether a new dialog is needed.
     */
    private static WeakReference<FragmentActivity> dialogActivityRef = new WeakReference<>(null);

    private AuthManager() {
    }

    /**
     * Set by launchAuthPage before it navigates, and readable or replaceable through the accessors
     * below.
     */
    @Nullable
    public static Function1<? super WplAuthResultBean, Unit> authResultCallback;
    /**
     * Set by authorizeMiniApp; in startAuth the stored function treats the string "1" as a grant
     * and anything else as a cancel.
     */
    @Nullable
    public static Function1<? super String, Unit> authCodeCallback;

    /**
     * Stores the callback first, then opens the configured scheme URL with path /action/authlogin
     * and query values appkey and packagename, the latter being this app's package name.
     */
    public final void launchAuthPage(@Nullable Context context, @NotNull String appkey, @NotNull Function1<? super WplAuthResultBean, Unit> callback) {
        authResultCallback = callback;
        String schemeUrl = AppContext.getApplication().getString(R.string.wpl_auth_scheme_url);
        String packagename = AppContext.getApplication().getPackageName();
        PageNavigator.INSTANCE.openUrlIntent(context, schemeUrl + "/action/authlogin?appkey=" + appkey + "&packagename=" + packagename);
    }

    /**
     * 认证应用信息
     * @param appkey
     * @param callback
     */
    public final void requestAuthResult(@NotNull String appkey, @NotNull final Function1<? super WplAuthResultBean, Unit> callback) {
        // r stays null unless a subscription is made; if the repository or compose yields null,
        // the fallback at the end reports code 0 with the generic auth-error text.
        Unit r = null;
        Observable<BaseData<JsonObject>> authResultBean = AuthRepository.INSTANCE.requestAuthToken(appkey, "userinfo");
        if (authResultBean != null) {
            Observable<BaseData<JsonObject>> defaultTransformer = authResultBean.compose(RxTransformers.defaultTransformer());
            if (defaultTransformer != null) {
                defaultTransformer.subscribe(new JsonCallback<JsonObject>() {
                    @Override
                    public void onError(int statusCode, @Nullable String errorMsg, @Nullable JsonObject info) {
                        // A 400 status keeps code 400 so authenticate can route it to its fallback
                        // callback; every other error becomes code 0 carrying the server message.
                        if (statusCode == 400) {
                            callback.invoke(new WplAuthResultBean(400, errorMsg, null));
                        } else {
                            callback.invoke(new WplAuthResultBean(0, errorMsg, null));
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject jsonObject) {
                        // Success needs an authcode member in the body; a null body or a missing
                        // authcode leaves r null and reports code 0 with the generic error text.
                        Unit r = null;
                        if (jsonObject != null) {
                            JsonElement authcode = jsonObject.get("authcode");
                            if (authcode != null) {
                                callback.invoke(new WplAuthResultBean(1, "", authcode.getAsString()));
                                r = Unit.INSTANCE;
                            }
                        }
                        if (r == null) {
                            callback.invoke(new WplAuthResultBean(0, AppContext.getApplication().getString(R.string.wpl_warn_auth_error), null));
                        }
                    }
                });
                // Marks that the subscription was made, so the fallback below is skipped and the
                // callback comes later from onSuccess or onError.
                r = Unit.INSTANCE;
            }
        }
        if (r == null) {
            callback.invoke(new WplAuthResultBean(0, AppContext.getApplication().getString(R.string.wpl_warn_auth_error), null));
        }
    }

    /**
     * Optionally shows a non-cancelable waiting dialog, requests the auth result and, on the
     * reply, dismisses the dialog and dispatches by code. Code 0 and code 1 go to LoginJumpManager
     * as failure or success; code 400 calls callback only when showDialog is true and callback is
     * non-null, otherwise it is reported as a failure. Any other code does nothing beyond
     * dismissing the dialog.
     */
    public final void authenticate(final FragmentActivity activity, String appkey, final boolean showDialog, final Function0<Unit> callback) {
        if (showDialog) {
            // A new dialog is built when the cached one has been collected or was made for a
            // different activity; otherwise the cached one is shown again.
            if (dialogRef.get() == null || dialogActivityRef.get() != activity) {
                WaitingDialog waitingDialog = new WaitingDialog(activity);
                dialogActivityRef = new WeakReference<>(activity);
                waitingDialog.setCancelable(false);
                dialogRef = new WeakReference<>(waitingDialog);
            }
            WaitingDialog waitingDialog2 = dialogRef.get();
            if (waitingDialog2 != null) {
                waitingDialog2.show();
            }
        }
        requestAuthResult(appkey, new Function1<WplAuthResultBean, Unit>() {
            @Override
            public Unit invoke(WplAuthResultBean it) {
                // Dismisses whichever dialog dialogRef holds when the reply arrives; if it has
                // been collected, nothing is dismissed.
                AppCompatDialog appCompatDialog = dialogRef.get();

                if (appCompatDialog != null) {
                    appCompatDialog.dismiss();
                }

                // 按结果码分发：0 失败，1 成功，400 时优先交给回调处理
                int code = it.getCode();
                if (code == 0) {
                    LoginJumpManager loginJumpManager = LoginJumpManager.INSTANCE;
                    String errorMsg = it.getErrorMsg();
                    // A null message falls back to the generic auth-error string; each failure
                    // branch below repeats the same fallback.
                    if (errorMsg == null) {
                        errorMsg = AppContext.getApplication().getString(R.string.wpl_warn_auth_error);
                    }
                    loginJumpManager.reportLoginFailure(activity, errorMsg);
                } else if (code == 1) {
                    LoginJumpManager loginJumpManager = LoginJumpManager.INSTANCE;
                    String authCode = it.getAuthCode();
                    // A null auth code is reported as an empty string.
                    loginJumpManager.reportLoginSuccess(activity, authCode == null ? "" : authCode);
                } else if (code == 400) {
                    // Example: startAuth passes showDialog=true with a callback, so a first 400
                    // opens mini-app authorization; the retry passes false and null, so a second
                    // 400 is reported as a failure instead of repeating the loop.
                    if (showDialog) {
                        if (callback != null) {
                            callback.invoke();
                        } else {
                            LoginJumpManager loginJumpManager = LoginJumpManager.INSTANCE;
                            String errorMsg = it.getErrorMsg();
                            if (errorMsg == null) {
                                errorMsg = AppContext.getApplication().getString(R.string.wpl_warn_auth_error);
                            }
                            loginJumpManager.reportLoginFailure(activity, errorMsg);
                        }
                    } else {
                        LoginJumpManager loginJumpManager = LoginJumpManager.INSTANCE;
                        String errorMsg = it.getErrorMsg();
                        if (errorMsg == null) {
                            errorMsg = AppContext.getApplication().getString(R.string.wpl_warn_auth_error);
                        }
                        loginJumpManager.reportLoginFailure(activity, errorMsg);
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Stores callback in authCodeCallback and opens an h5 page named by the mini_authorize
     * resource, with appkey and scopes as query values; callback is not invoked here.
     */
    public final void authorizeMiniApp(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appkey, @NotNull String scope, @NotNull final Function1<? super String, Unit> callback) {
        authCodeCallback = callback;
        PageNavigator.INSTANCE.openPage(lifecycleOwner, "h5://" + AppContext.getApplication().getString(R.string.mini_authorize) + "?appkey=" + appkey + "&scopes=" + scope);
    }

    @Nullable
    public final Function1<WplAuthResultBean, Unit> getAuthResultCallback() {
        return (Function1<WplAuthResultBean, Unit>) authResultCallback;
    }

    @Nullable
    public final Function1<String, Unit> getAuthCodeCallback() {
        return (Function1<String, Unit>) authCodeCallback;
    }

    public final void setAuthResultCallback(@Nullable Function1<? super WplAuthResultBean, Unit> l) {
        authResultCallback = l;
    }

    public final void setAuthCodeCallback(@Nullable Function1<? super String, Unit> l) {
        authCodeCallback = l;
    }

    /**
     * With post-login enabled, opens the mini_login h5 page against the process lifecycle owner
     * and leaves the activity stack untouched; otherwise it finishes every activity
     * EpointAppManager lists, then starts the login intent and only prints any exception from
     * startActivity.
     */
    public final void openLoginPage(@NotNull FragmentActivity fragmentActivity) {
        if (AuthManager2.INSTANCE.isPostLoginEnabled()) {
            PageNavigator pageNavigator = PageNavigator.INSTANCE;
            LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
            pageNavigator.openPage(lifecycleOwner, "h5://" + AppContext.getApplication().getString(R.string.mini_login));
            return;
        }
        for (Activity item : EpointAppManager.getInstance().getActivities()) {
            item.finish();
        }
        try {
            fragmentActivity.startActivity(ActivityUtils.getLoginIntent(fragmentActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startAuth(@NotNull final FragmentActivity activity, @NotNull final String appkey) {
        // An empty app key is reported as a parameter error and nothing else runs.
        boolean isEmpty = appkey.length() == 0;
        if (isEmpty) {
            LoginJumpManager loginJumpManager = LoginJumpManager.INSTANCE;
            String string = AppContext.getApplication().getString(R.string.ec_error_param);
            loginJumpManager.reportLoginFailure(activity, string);
            return;
        } else if (!authProvider.isLogin()) {
            openLoginPage(activity);
            activity.finish();
        } else {
            // This Function0 runs only when the first attempt gets a 400 reply.
            authenticate(activity, appkey, true, new Function0<Unit>() {

                @Override
                public Unit invoke() {
                    final FragmentActivity fragmentActivity = activity;
                    final String str = appkey;
                    INSTANCE.authorizeMiniApp(fragmentActivity, str, "userinfo", new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(@NotNull String it) {
                            // "1" means the user granted access, so authentication repeats without
                            // dialog or fallback; any other value reports the cancel message.
                            if ("1".equals(it)) {
                                INSTANCE.authenticate(fragmentActivity, str, false, null);
                            } else {
                                LoginJumpManager loginJumpManager = LoginJumpManager.INSTANCE;
                                String string = AppContext.getApplication().getString(
                                        R.string.wpl_warn_auth_cancle
                                );
                                loginJumpManager.reportLoginFailure(fragmentActivity, string);
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
