/*
 * Holds static state for jumps that wait on login: an outside scheme and original URL to answer
 * back to, a page route with params to open later, and a login route with the user guid it
 * expects. Setters store the values. handlePendingPageRoute, handlePendingScheme,
 * routeToAccountLogin and executePendingLogin read them and clear what they consume, and
 * finishJumpResult sends the result back as a URL. The values live in static fields, so they are
 * lost when the process ends.
 */
package app.auth;

import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.common.AppContext;
import app.fragment.PageNavigator;
import app.provider.ServiceLocator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 登录后页面/跳转链路的统一管理单例。
 */
public final class LoginJumpManager {

    @NotNull
    public static final LoginJumpManager INSTANCE = new LoginJumpManager();

    @NotNull
    public static final ICommonInfoProvider COMMON_INFO_PROVIDER = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Written by its setter and read by finishJumpResult to build the return URL, which then
     * clears it, as it does originalUrl.
     */
    @Nullable
    public static String scheme = "";
    @Nullable
    public static String originalUrl = "";
    @NotNull
    public static String pendingPageRoute = "";
    @NotNull
    public static String pendingPageParams = "";
    @NotNull
    public static String pendingLoginRoute = "";
    /**
     * The userguid expected for pendingLoginRoute; handlePendingPageRoute compares it with the
     * guid of the user who is logged in.
     */
    @NotNull
    public static String pendingLoginUserGuid = "";
    @NotNull
    public static String pendingScheme = "";

    private LoginJumpManager() {
    }

    public final void setScheme(@Nullable String scheme) {
        LoginJumpManager.scheme = scheme;
    }

    public final void setOriginalUrl(@Nullable String originalUrl) {
        LoginJumpManager.originalUrl = originalUrl;
    }

    public final void setPendingPageRoute(@NotNull String pendingPageRoute) {
        LoginJumpManager.pendingPageRoute = pendingPageRoute;
    }

    public final void setPendingPageParams(@NotNull String pendingPageParams) {
        LoginJumpManager.pendingPageParams = pendingPageParams;
    }

    public final void setPendingLoginRoute(@NotNull String pendingLoginRoute) {
        LoginJumpManager.pendingLoginRoute = pendingLoginRoute;
    }

    public final void setPendingLoginUserGuid(@NotNull String pendingLoginUserGuid) {
        LoginJumpManager.pendingLoginUserGuid = pendingLoginUserGuid;
    }

    public final void setPendingScheme(@NotNull String pendingScheme) {
        LoginJumpManager.pendingScheme = pendingScheme;
    }

    @NotNull
    public final String getPendingLoginRoute() {
        return pendingLoginRoute;
    }

    public final void reportLoginSuccess(@NotNull FragmentActivity activity, @NotNull String authCode) {
        finishJumpResult(activity, authCode, true);
    }

    public final void reportLoginFailure(@NotNull FragmentActivity activity, @NotNull String message) {
        finishJumpResult(activity, message, false);
    }

    /**
     * Example: scheme "demo", originalUrl "a b" and success with "x1" give the resource prefix +
     * "demo/action/dealjumpresult?original=a%20b&code=1&authcode=x1". A failure uses code=0 and
     * msg= instead.
     */
    public final void finishJumpResult(@NotNull FragmentActivity activity, @NotNull String message, boolean success) {
        String backUrl = AppContext.getContext().getString(R.string.wpl_result_scheme) + scheme
                + "/action/" + "dealjumpresult?original=" + Uri.encode(originalUrl) + "&code=" + (success ? "1" : "0");
        if (success) {
            backUrl = backUrl + "&authcode=" + Uri.encode(message);
        } else {
            backUrl = backUrl + "&msg=" + Uri.encode(message);
        }
        // Cleared after the URL is built, since the URL needs scheme and originalUrl, so the next
        // jump starts empty.
        pendingScheme = "";
        scheme = "";
        originalUrl = "";
        PageNavigator.INSTANCE.openUrlIntent(activity, backUrl);
        activity.finish();
    }

    /**
     * Leaves pendingLoginRoute set, so executePendingLogin can still use it after account login.
     */
    public final boolean routeToAccountLogin() {
        boolean handled = false;
        if (!TextUtils.isEmpty(pendingLoginRoute) && !AuthManager2.INSTANCE.isPostLoginEnabled()) {
            handled = true;
            PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", false)
                    .navigation();
        }
        return handled;
    }

    public final boolean handlePendingScheme(@NotNull FragmentActivity activity) {
        boolean handled = false;
        // pendingScheme is not cleared here; finishJumpResult clears it once the auth flow reports
        // back.
        if (!TextUtils.isEmpty(pendingScheme)) {
            handled = true;
            AuthManager authManager = AuthManager.INSTANCE;
            authManager.startAuth(activity, pendingScheme);
        }
        return handled;
    }

    public final boolean handlePendingPageRoute(@NotNull AppCompatActivity activity) {
        boolean handled = false;
        // Opens the stored page only when its params are empty, then clears both.
        if (!TextUtils.isEmpty(pendingPageRoute) && TextUtils.isEmpty(pendingPageParams)) {
            handled = true;
            PageNavigator.INSTANCE.openByEntranceType(activity, pendingPageRoute, pendingPageParams);
            pendingPageRoute = "";
            pendingPageParams = "";
        } else {
            boolean isLogin = COMMON_INFO_PROVIDER.isLogin();
            if (!isLogin) {
                // When not logged in, the stored login route is exchanged and a failure shows the
                // toast. The return value tells whether an exchange started.
                return executePendingLogin(LoginFailToastAction.INSTANCE);
            }
            // When logged in, the dialog shows only when both the stored route and guid are set
            // and the guid differs from the current user's, e.g. "u1" is stored while "u2" is
            // logged in.
            if (!TextUtils.isEmpty(pendingLoginRoute) && !TextUtils.equals(pendingLoginUserGuid,
                    COMMON_INFO_PROVIDER.getUserInfo().optString("userguid"))
                    && !TextUtils.isEmpty(pendingLoginUserGuid)) {
                handled = true;
                AuthManager2.INSTANCE.showChangeAccountDialog(activity);
            }
        }
        return handled;
    }

    /**
     * result receives "" on success or a non-empty message on failure, through
     * LoginResultCallback.
     */
    public final boolean executePendingLogin(@NotNull final Function1<? super String, Unit> result) {
        boolean handled = false;
        if (!TextUtils.isEmpty(pendingLoginRoute)) {
            handled = true;
            AuthManager2.INSTANCE.exchangeAuthCode(pendingLoginRoute, new LoginResultCallback(result));
            // Cleared as soon as the request starts, before any reply, so a second call does
            // nothing.
            pendingLoginRoute = "";
            pendingLoginUserGuid = "";
        }
        return handled;
    }

}
