/*
 * Invisible activity that handles an incoming deep-link URI. initData first offers the activity to
 * the optional scheme action provider, and routes on the URI path to one of four actions only when
 * that provider is absent or returns false. The handlers store pending scheme, route, user or page
 * values in LoginJumpManager before they start auth, login or navigation. Every path finishes this
 * activity except a handled scheme and the normal authlogin branch. onDestroy marks the app as
 * exited when EpointAppManager's stack is nearly empty, and the login handlers check that flag.
 */
package com.quaralia.valvirio.features.mutualpull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.quaralia.base.mvvm.view.BaseMvvmActivity;
import app.common.util.ActivityUtils;
import app.common.util.NumberUtils;
import com.quaralia.core.util.EpointAppManager;
import app.midevik.shortcut.ActivityStack;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import app.provider.ServiceLocator;
import com.quaralia.valvirio.features.auth.bean.WplAuthResultBean;
import com.quaralia.valvirio.service.provider.IWplSchemeActionServiceProvider;
import app.auth.AuthManager;
import app.auth.LoginJumpManager;
import app.auth.AuthManager2;
import app.fragment.PageNavigator;

import java.util.List;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description : 协议分析Activity
 * @title :WplProtocolAnalysisActivity
 * 协议分析Activity
 */
@Metadata
public class WplProtocolAnalysisActivity extends BaseMvvmActivity {

    @NotNull
    public final ICommonInfoProvider commonInfoProvider;

    /**
     * May be null. initData then treats the scheme as unhandled and falls through to path routing.
     */
    @Nullable
    public final IWplSchemeActionServiceProvider schemeActionProvider;

    public WplProtocolAnalysisActivity() {
        ICommonInfoProvider iCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

        this.commonInfoProvider = iCommonInfoProvider;
        this.schemeActionProvider = ServiceLocator.findService(IWplSchemeActionServiceProvider.class);
    }

    @Override
    public void initData() {
        String str;
        Uri data;
        IWplSchemeActionServiceProvider iWplSchemeActionServiceProvider = this.schemeActionProvider;
        // When the provider reports the scheme as handled, initData does nothing more and does not
        // finish the activity.
        if (!(iWplSchemeActionServiceProvider == null ? false : iWplSchemeActionServiceProvider.handleScheme(this))) {
            Intent intent = getIntent();
            // A missing intent or URI leaves the path null, so the switch is skipped and the
            // activity finishes at the end.
            if (intent == null || (data = intent.getData()) == null) {
                str = null;
            } else {
                str = data.getPath();
            }
            if (str != null) {
                switch (str) {
                    case "/action/authlogin":
                        // Splitting "/action/authlogin" on "/" gives ["", "action", "authlogin"],
                        // so the stored original URL is always its last segment, "authlogin".
                        List<String> pathSegments = StringsKt.split((CharSequence) str, new String[]{"/"}, false, 0);
                        LoginJumpManager.INSTANCE.setOriginalUrl(pathSegments.get(CollectionsKt.getLastIndex(pathSegments)));
                        handleAuthLogin();
                        return;
                    case "/action/dealjumpresult":
                        Uri data2 = getIntent().getData();
                        String queryParameter = data2 == null ? null : data2.getQueryParameter("original");
                        // Acts only when the original query value ends with "authlogin", compared
                        // case-sensitively. For example, original=/action/authlogin passes, while
                        // original=/action/AuthLogin or a missing value does not.
                        Boolean valueOf = queryParameter == null ? null : StringsKt.endsWith(queryParameter, "authlogin", false);
                        if (valueOf == null ? false : valueOf.booleanValue()) {
                            Function1<WplAuthResultBean, Unit> authResultCallback = AuthManager.INSTANCE.getAuthResultCallback();
                            if (authResultCallback != null) {
                                Uri data3 = getIntent().getData();
                                String queryParameter2 = data3 == null ? null : data3.getQueryParameter("code");
                                Uri data4 = getIntent().getData();
                                String queryParameter3 = data4 == null ? null : data4.getQueryParameter("msg");
                                Uri data5 = getIntent().getData();
                                // A missing or non-numeric code becomes -1; msg and authcode pass
                                // through unchanged and may be null.
                                authResultCallback.invoke(new WplAuthResultBean(NumberUtils.parseIntOrDefault(queryParameter2, -1), queryParameter3, data5 == null ? null : data5.getQueryParameter("authcode")));
                            }
                            // The callback is cleared even when it was already null, so one
                            // registered callback receives at most one result.
                            AuthManager.INSTANCE.setAuthResultCallback(null);
                        }
                        finish();
                        return;
                    case "/action/autologin":
                        handleAutoLogin();
                        return;
                    case "/client/open":
                        handleClientOpen();
                        return;
                }
            }
            // Reached for a null path or for any path not matched above.
            finish();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // Both the base layout and the window are made fully transparent, so nothing is visible
        // while the URI is processed.
        getRootBinding().baseLayout.setAlpha(0.0f);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.0f;
        getWindow().setAttributes(attributes);
    }

    public final void handleAuthLogin() {
        String queryParameter;
        Uri data;
        Intent intent = getIntent();
        String str = "";
        // A missing appkey becomes an empty string. The same value is stored with setPendingScheme
        // and passed to startAuth.
        if (intent == null || (data = intent.getData()) == null || (queryParameter = data.getQueryParameter("appkey")) == null) {
            queryParameter = "";
        }
        LoginJumpManager instance = LoginJumpManager.INSTANCE;
        Intent intent2 = getIntent();
        if (intent2 != null) {
            Uri data2 = intent2.getData();
            if (data2 != null) {
                String queryParameter2 = data2.getQueryParameter("packagename");
                if (queryParameter2 != null) {
                    str = queryParameter2;
                }
            }
        }
        // The packagename value, or "" when it is absent, is stored with setScheme.
        instance.setScheme(str);
        LoginJumpManager.INSTANCE.setPendingScheme(queryParameter);
        // Both values are stored before this check, so they are set on either branch. Only the
        // restart branch finishes this activity.
        if (EpointAppManager.getInstance().isAppExited()) {
            ActivityUtils.restartToMain(this);
            finish();
            return;
        }
        AuthManager.INSTANCE.startAuth(this, queryParameter);
    }

    public final void handleAutoLogin() {
        String queryParameter;
        String queryParameter2;
        Uri data;
        Uri data2;
        Intent intent = getIntent();
        // A missing authcode or userguid becomes an empty string. Both are stored as the pending
        // login route and user guid before any branching.
        if (intent == null || (data2 = intent.getData()) == null || (queryParameter = data2.getQueryParameter("authcode")) == null) {
            queryParameter = "";
        }
        Intent intent2 = getIntent();
        if (intent2 == null || (data = intent2.getData()) == null || (queryParameter2 = data.getQueryParameter("userguid")) == null) {
            queryParameter2 = "";
        }
        LoginJumpManager.INSTANCE.setPendingLoginRoute(queryParameter);
        LoginJumpManager.INSTANCE.setPendingLoginUserGuid(queryParameter2);
        if (EpointAppManager.getInstance().isAppExited()) {
            ActivityUtils.restartToMain(this);
            finish();
        } else if (queryParameter.length() <= 0 || this.commonInfoProvider.isLogin() || AuthManager2.INSTANCE.isPostLoginEnabled()) {
            boolean z = false;
            if (queryParameter.length() > 0) {
                z = true;
            }
            // Given the outer condition, the else branch is reached only for a non-empty authcode,
            // no login and post-login enabled.
            if (!z || this.commonInfoProvider.isLogin() || !AuthManager2.INSTANCE.isPostLoginEnabled()) {
                // areEqual uses equals, so a non-String userguid from getUserInfo never matches.
                // For example, authcode "r" with userguid "u2" while logged in as "u1" shows the
                // change-account dialog. An empty authcode, an empty userguid or the same user
                // instead clears both pending values and opens the login intent.
                if (queryParameter.length() <= 0 || Intrinsics.areEqual(queryParameter2, this.commonInfoProvider.getUserInfo().opt("userguid")) || queryParameter2.length() <= 0) {
                    String str2 = "";
                    LoginJumpManager.INSTANCE.setPendingLoginRoute(str2);
                    LoginJumpManager.INSTANCE.setPendingLoginUserGuid(str2);
                    startActivity(ActivityUtils.getLoginIntent(this));
                    finish();
                } else {
                    finish();
                    // The dialog goes on whatever ActivityStack reports as the top activity; if it
                    // reports none, no dialog is shown.
                    Activity topActivity = ActivityStack.getTopActivity();
                    if (topActivity != null) {
                        AuthManager2.INSTANCE.showChangeAccountDialog(topActivity);
                    }
                }
            } else {
                // LoginFailToast is passed as the failure callback; it toasts only for a non-empty
                // message.
                LoginJumpManager.INSTANCE.executePendingLogin(LoginFailToast.instance);
                finish();
            }
        } else {
            AuthManager.INSTANCE.openLoginPage(this);
            finish();
        }
    }

    public final void handleClientOpen() {
        String queryParameter;
        Uri data;
        Uri data2;
        Intent intent = getIntent();
        String str = null;
        // Both router and entrancetype are null when absent from the URI.
        if (intent == null || (data2 = intent.getData()) == null) {
            queryParameter = null;
        } else {
            queryParameter = data2.getQueryParameter("router");
        }
        Intent intent2 = getIntent();
        if (intent2 != null && (data = intent2.getData()) != null) {
            str = data.getQueryParameter("entrancetype");
        }
        // When the user is neither logged in nor allowed post-login, the page request is saved
        // with null stored as "". Then every activity in EpointAppManager's stack is finished
        // before the login intent starts.
        if (!ServiceLocator.getService(ICommonInfoProvider.class).isLogin() && !AuthManager2.INSTANCE.isPostLoginEnabled()) {
            LoginJumpManager.INSTANCE.setPendingPageRoute(queryParameter == null ? "" : queryParameter);
            LoginJumpManager.INSTANCE.setPendingPageParams(str == null ? "" : str);
            List<Activity> activityStack = EpointAppManager.getInstance().getActivityStack();
            for (Activity activity : activityStack) {
                activity.finish();
            }
            // A failure to start the login activity is printed and ignored, and this activity
            // finishes regardless.
            try {
                startActivity(ActivityUtils.getLoginIntent(this));

            } catch (Exception e2) {
                e2.printStackTrace();
            }
            finish();
            return;
        }
        // Navigation happens only when both router and entrancetype are present; otherwise the
        // activity just finishes.
        if (queryParameter != null && str != null) {
            PageNavigator.INSTANCE.openByEntranceType(this, queryParameter, str);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When EpointAppManager's stack holds at most one activity, the app is marked as exited.
        // handleAuthLogin and handleAutoLogin check isAppExited and restart to main in that case.
        if (EpointAppManager.getInstance().getActivityStack().size() <= 1) {
            EpointAppManager.getInstance().setAppExited(true);
        }
    }
}
