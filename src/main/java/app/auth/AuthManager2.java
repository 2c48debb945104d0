/*
 * Runs the login and account-switch flows as a singleton: auth-code exchange, token save,
 * user-info fetch, post-login bookkeeping and the tab-list load that ends a login. Requests go out
 * through Rx observables or Router paths. Results come back through the small callback classes in
 * this package, which call INSTANCE again to take the next step. The static loggingIn flag is set
 * when a switch or login starts, read by onLoginSuccess to pick the event to post, and cleared by
 * TabListLoadCallback when the tab-list request ends. loginKey holds the cached tab-list string
 * captured at login success.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;

import app.net.api.ApiCallback;
import app.event.AppEvent;
import app.auth.network.RxTransformers;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import app.ui.style.ImManager;
import app.sdk.frame.remote.RemoteAuthService;
import app.router2.Router;
import app.provider.ServiceLocator;
import framework.core.ui.widget.dialog.DialogUtil;
import app.platform.api.AuthRepository;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.service.provider.IWplPushServiceProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthManager2 {

    @NotNull
    public static final AuthManager2 INSTANCE = new AuthManager2();

    /**
     * Looked up once when the class is initialised; every login-state read and write in this class
     * goes through it.
     */
    @NotNull
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * True while a login or account switch is running. loginWithAuthCode and loginAndFetchInfo set
     * it, and TabListLoadCallback clears it once the tab-list request finishes either way.
     */
    public static boolean loggingIn;

    /**
     * Set by onLoginSuccess to the cached tab list, then passed to
     * StartParamsCache.postLoginStatus at the end of the tab-list load.
     */
    @NotNull
    public static String loginKey = "";

    /**
     * 工作平台应用时请求远程配置，结果不处理
     */
    public final void loadTabList() {
        if (!AppTypeStore.INSTANCE.isWplApp()) {
            return;
        }
        // Subscribing with NoOpJsonCallback runs the config request, but neither its result nor
        // its error is acted on.
        RemoteAuthService.fetchConfig(true)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new NoOpJsonCallback());
    }

    /***
     * 是否需要跳转登录
     * @return Boolean
     */
    public final boolean isLoginRequired() {
        // True only for a WPL app that has post-login enabled while the provider is not yet logged
        // in.
        return isPostLoginEnabled() && !commonInfoProvider.isLogin();
    }

    /***
     * 是否有token
     * @return Boolean
     */
    public final boolean isTokenPresent() {
        // Only the exact stored string "0" means no token; saveLoginStatus writes "1" here at
        // login success.
        boolean isTokenPresent = !"0".equals(AppConfig2.PreferenceStore.get("wpl_login_status"));
        return isTokenPresent;
    }


    public final void fetchUserInfoIfNeeded(final ApiCallback<JsonObject> callback) {
        // An empty cached tab list means the caller must wait for the request. Otherwise the
        // cached list is used now and refreshed in the background.
        String tabList = StartParamsCache.INSTANCE.getTabList();
        if (TextUtils.isEmpty(tabList)) {
            // NullifyingCallback reports onResponse(null) on both success and failure, so the
            // caller goes on even when the tab list fails to load.
            this.fetchTabList(new NullifyingCallback(callback));
        } else {
            // The refresh has no caller callback, but TabListLoadCallback still posts the login
            // status and clears loggingIn when it ends.
            this.fetchTabList((ApiCallback)null);
            callback.onResponse(null);
        }

    }

    /***
     * 登录成功回调
     * @param data JsonObject
     */
    public final void onLoginSuccess(JsonObject data) {
        // loginKey takes the tab list cached at this moment; TabListLoadCallback posts this value
        // after the next tab-list load.
        loginKey = StartParamsCache.INSTANCE.getTabList();
        commonInfoProvider.setLogin(true);
        saveLoginStatus("1");
        commonInfoProvider.setUserInfo(data.toString());
        // The two events are exclusive. 36880 is posted when a login or switch was started here,
        // and 36881 for a post-login app otherwise; with neither, no event is posted.
        if (loggingIn) {
            EventBus.getDefault().post(new AppEvent(36880));
        }
        if (isPostLoginEnabled() && !loggingIn) {
            EventBus.getDefault().post(new AppEvent(36881));
        }
        ImManager.getInstance().detectImPlugin();
    }

    /***
     * 通讯录获取用户信息
     * @param context Context
     * @param callback ApiCallback<JsonObject>?
     */
    public final void fetchContactUserInfo(Context context, ApiCallback<JsonObject> callback) {
        // With the contact plugin off, no request is made and the caller gets onResponse(null),
        // which UserInfoCallback reports as a login failure.
        if (commonInfoProvider.pluginEnable("contact")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "getuserinfo");
            param.put("photourl_optimize", "1");
            Router.getInstance().routeByPath(context, "contact.provider.serverOperation", param, callback);
        } else if (callback != null) {
            callback.onResponse(null);
        }
    }

    /***
     * 保存token
     * @param token String
     */
    public final void saveSmsToken(@Nullable String token, @Nullable final ApiCallback<JsonObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "saveToken");
        // A null token is sent as an empty string.
        map.put("smslogintoken", token != null ? token : "");
        Router.getInstance().routeByPath(AppContext.getContext(), "sso.provider.localOperation", map, new LoginForwardCallback(callback));
    }

    /***
     * 跳转到主页面
     * @param activity AppCompatActivity
     */
    public final void routeToMainActivity(@NotNull AppCompatActivity activity) {
        // A pending scheme handled by LoginJumpManager replaces the default jump to the main page.
        if (!LoginJumpManager.INSTANCE.handlePendingScheme(activity)) {
            // 如果没有处理页面跳转，直接进入首页
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        }
    }

    /**
     * 业务地址无效时返回地址错误提示，否则返回原信息
     */
    public final String resolveBusinessUrl(String defaultMessage) {
        String businessRestUrl = commonInfoProvider.getBusinessRestUrl();
        boolean urlInvalid;
        // URLUtil.isNetworkUrl accepts only http and https addresses. An ftp address or an empty
        // value therefore yields the business_url_error text instead of defaultMessage.
        if (!TextUtils.isEmpty(businessRestUrl) && URLUtil.isNetworkUrl(businessRestUrl)) {
            urlInvalid = false;
        } else {
            urlInvalid = true;
        }

        return urlInvalid ? AppContext.getContext().getString(R.string.business_url_error) : defaultMessage;
    }

    /***
     * 用户取消切换账号回调
     * @param dialog DialogInterface?
     * @param which Int
     */
    private static final void onChangeAccountCancel(DialogInterface dialog, int which) {
        // Cancelling drops the pending route and user guid, so no later step reuses them.
        LoginJumpManager.INSTANCE.setPendingLoginRoute("");
        LoginJumpManager.INSTANCE.setPendingLoginUserGuid("");
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /***
     * 是否开启登录
     * @return Boolean
     */
    public final boolean isPostLoginEnabled() {
        // The wpl_post_login values "1" and "2" both enable post-login; UserInfoCallback handles
        // "2" on its own path.
        return AppTypeStore.INSTANCE.isWplApp() && (Intrinsics.areEqual(AppContext.getContext().getString(com.quaralia.app.R.string.wpl_post_login), "1")
                || Intrinsics.areEqual(AppContext.getContext().getString(com.quaralia.app.R.string.wpl_post_login), "2"));
    }

    @NotNull
    public final String getLoginKey() {
        return loginKey;
    }

    /***
     * 加载应用列表
     * @param callback ApiCallback<JsonObject>?
     */
    public final void fetchTabList(final ApiCallback<JsonObject> callback) {
        // TabListLoadCallback saves the tablist field. It always ends by posting the login status
        // and clearing loggingIn, with or without a caller callback.
        RemoteAuthService.fetchTabs()
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new TabListLoadCallback(callback));
    }

    /***
     * 获取ssoToken
     * @param authCode String
     * @param callback ApiCallback<JsonObject>?
     */
    public final void exchangeAuthCode(@NotNull String authCode, @Nullable final ApiCallback<JsonObject> callback) {
        // The client secret comes from local preferences and the app key from the provider; a null
        // app key makes checkNotNull throw before any request is made.
        String secret = AppConfig2.PreferenceStore.get("oauth-client-secret");
        AuthRepository authRepository = AuthRepository.INSTANCE;
        String appKey = commonInfoProvider.getAppKey();
        Intrinsics.checkNotNull(appKey);
        Observable tokenObservable = authRepository.getUserAuthToken(appKey, secret, authCode);
        Observable composed;
        // When the repository returns no observable, nothing is subscribed and the callback is
        // never called.
        if (tokenObservable != null) {
            composed = tokenObservable.compose(RxTransformers.defaultTransformer());
        } else {
            composed = null;
        }

        if (composed != null) {
            composed.subscribe(new AuthCodeExchangeCallback(callback));
        }

    }

    /***
     * 保存登录情况
     * @param status String
     */
    public final void saveLoginStatus(@NotNull String status) {
        AppConfig2.PreferenceStore.put("wpl_login_status", status);
    }

    /***
     * 用授权码切换账号
     * @param authCode String
     */
    public final void loginWithAuthCode(@NotNull String authCode) {
        // Set before the exchange, so onLoginSuccess posts event 36880 and the later tab-list load
        // passes true to postLoginStatus.
        loggingIn = true;

        // ChangeAccountResultCallback only shows a toast, so the outcome of a switch reaches the
        // user and no other code.
        exchangeAuthCode(authCode, new ChangeAccountResultCallback());
    }

    /***
     * CCIM认证时保存密码
     * @param data String
     */
    public final void savePasswordIfCcim(@Nullable String data) {
        boolean ccimAuth = ImManager.getInstance().isCCIMAuth().booleanValue();
        if (ccimAuth) {
            boolean blank = data == null || StringsKt.isBlank(data);

            if (!blank) {
                // The password is stored only for CCIM auth and non-blank data. Its key is
                // "password_" plus the current user's loginid; for example, loginid "zs" gives
                // "password_zs".
                String key = Intrinsics.stringPlus("password_", commonInfoProvider.getUserInfo().optString("loginid"));
                AppConfig2.PreferenceStore.put(key, data);
            }
        }

    }

    /** savePasswordIfCcim under the name the SMS validate page calls. */
    public final void savePassword(@Nullable String data) {
        savePasswordIfCcim(data);
    }

    public final void setLoggingIn(boolean logging) {
        loggingIn = logging;
    }

    /***
     * 登录状态
     * @return Boolean
     */
    public final boolean isLoggingIn() {
        return loggingIn;
    }

    /***
     * 关闭不是MainActivity的页面
     */
    public final void finishActivitiesExceptMain() {
        // A live activity other than MainActivity is finished. A MainActivity found in the list
        // gets its drawer opened instead, and other activities that are null or already finishing
        // are skipped.
        for (Activity activity : EpointAppManager.getInstance().getActivities()) {
            if (activity != null && !activity.isFinishing() && !(activity instanceof MainActivity)) {
                activity.finish();
            } else {
                MainActivity mainActivity;
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                } else {
                    mainActivity = null;
                }

                if (mainActivity == null) {
                    continue;
                }

                mainActivity.openDrawer();
            }
        }

    }

    public final void loginAndFetchInfo(@Nullable final ApiCallback<JsonObject> callback) {
        // Marks a login as in progress before fetching; the tab-list load at the end of the chain
        // clears the flag again.
        loggingIn = true;
        this.fetchUserInfo(new FinishThenForwardCallback(callback));
    }

    public final void fetchUserInfo(@NotNull ApiCallback<JsonObject> callback) {
        this.fetchContactUserInfo(AppContext.getContext(), new UserInfoCallback(callback));
    }

    /***
     * 注销推送，成功后用授权码切换账号
     * @param data String
     */
    public final void registerPushAlias(String data) {
        // The push service reports its unregister result to ChangeAccountChoiceHandler as an int
        // code. The handler then either switches account, using data as the auth code, or shows an
        // error toast.
        ServiceLocator.getService(IWplPushServiceProvider.class).unregisterPush(new ChangeAccountChoiceHandler(data));
    }

    /***
     * 切换账号提示
     * @param activity Activity
     */
    public final void showChangeAccountDialog(@NotNull Activity activity) {
        String title = AppContext.getContext().getString(com.quaralia.app.R.string.prompt);

        String warnFormat = AppContext.getContext().getString(com.quaralia.app.R.string.wpl_auth_warn_change_account);
        // Arrays.copyOf of a one-element array passes the user's displayname as the single format
        // argument.
        String message = String.format(warnFormat, Arrays.copyOf(new Object[]{commonInfoProvider.getUserInfo().opt("displayname")}, 1));

        DialogUtil.showConfirmDialog(activity, title, message, false, (dialog, which) -> {
            // The pending route is read and passed on before both pending values are cleared;
            // clearing first would hand an empty auth code to the switch.
            registerPushAlias(LoginJumpManager.INSTANCE.getPendingLoginRoute());
            LoginJumpManager.INSTANCE.setPendingLoginRoute("");
            LoginJumpManager.INSTANCE.setPendingLoginUserGuid("");
            if (dialog != null) {
                dialog.dismiss();
            }
        }, AuthManager2::onChangeAccountCancel);
    }

    public final void loginWithToken(@Nullable String token, @Nullable ApiCallback<JsonObject> callback) {
        // An empty or null token skips the save and fetches user info directly, reporting only
        // null on success. A non-empty token is first saved through the sso provider, and
        // SmsLoginCallback then fetches user info.
        if (token == null || token.length() == 0) {
            this.fetchUserInfo(new NullResponseCallback(callback));
        } else {
            this.saveSmsToken(token, new SmsLoginCallback(callback));
        }

    }
}
