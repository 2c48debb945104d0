/*
 * Runs the account-and-password login page: it optionally starts an update check, resumes a
 * pending login and submits credentials. A successful login fetches user info and reloads the web
 * view. A failure loads the returned message, or for code 1001 queries the account's binding info
 * and opens the web page with it. The isLogining flag blocks a second submission until a callback
 * clears it.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.contract.RequestApi;
import app.home.contract.WebView2;
import lib.platform.app.model.LoginCheckModel;
import framework.lib.app.model.LoginModel;
import lib.platform.app.track.analytics.AnalyticsConfig;
import app.ui.style.BasePage;
import app.auth.AuthManager2;
import app.auth.LoginJumpManager;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.base.page.PageControl;

import java.util.Map;

public class LoginAccountPresenter implements ILoginAccount.IPresenter {
    public RequestApi model;
    public PageControl pageControl;
    public WebView2 view;
    /**
     * True from startLogin until a final success or failure callback; the pending-login callback
     * in start also clears it.
     */
    public boolean isLogining = false;

    public BasePage updateApp;

    public LoginAccountPresenter(PageControl pageControl, WebView2 view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginModel();
    }

    @Override
    public void start() {
        if (pageControl != null) {
            Intent intent = pageControl.getActivity().getIntent();
            // The update page is built only when the launching intent has needCheckUpdate set to
            // true; onDestroy cancels it.
            boolean needCheckUpdate = intent.getBooleanExtra("needCheckUpdate", false);
            if (needCheckUpdate) {
                updateApp = new BasePage(pageControl);
                updateApp.setShowTip(true);
                updateApp.setAutoInstall(false);
                updateApp.start();
            }
        }

        // The loading text is shown only when executePendingLogin returns true. In its callback,
        // an empty reason reloads the view, and any other reason is loaded as the URL.
        if (pageControl != null && LoginJumpManager.INSTANCE
                .executePendingLogin((reason) -> {
                    isLogining = false;
                    if (TextUtils.isEmpty(reason)) {
                        view.reload();
                    } else {
                        view.loadUrl(reason);
                    }
                    return null;
                })) {
            pageControl.showLoading("自动登录", false);
        }

        AnalyticsConfig.Tracker.report(null);
    }

    /**
     * 账号密码登录
     *
     * @param loginId
     * @param password
     * @param params
     */
    @Override
    public void startLogin(String loginId, String password, Map<String, String> params) {
        // A call made while a request is in flight is ignored.
        if (isLogining) {
            return;
        }
        isLogining = true;
        if (pageControl != null) {
            model.requestWithParams(AppContext.getContext(), loginId, password,
                    params, new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(@Nullable JsonObject object) {
                            getTabListAndRequestUserInfo();
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                            isLogining = false;
                            if (view != null) {
                                // Code 1001 switches to checkLoginId with the same id instead of
                                // showing the message; any other code loads errorMsg in the view.
                                if (errorCode == 1001) {
                                    // 校验账号的绑定信息
                                    checkLoginId(loginId);
                                } else {
                                    view.loadUrl(errorMsg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * A binding flag counts only when its key exists and its value is 1, and missing strings
     * become "". admin and adminphone are saved to preferences before the web page opens. On
     * failure the page opens with both bindings false and an empty phone.
     */
    public void checkLoginId(String loginId) {
        LoginCheckModel loginCheckModel = new LoginCheckModel(loginId);
        loginCheckModel.requestAccountInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                boolean facebinding = object.has("facebinding") && object.get("facebinding").getAsInt() == 1 ? true : false;
                boolean cellphonebinding = object.has("cellphonebinding") && object.get("cellphonebinding").getAsInt() == 1 ? true : false;
                String cellphone = object.has("cellphone") ? object.get("cellphone").getAsString() : "";
                String admin = object.has("admin") ? object.get("admin").getAsString() : "";
                String adminphone = object.has("adminphone") ? object.get("adminphone").getAsString() : "";
                // 保存管理员及其手机号
                PreferenceStore.INSTANCE.setValue("admin", admin);
                PreferenceStore.INSTANCE.setValue("adminphone", adminphone);
                if (view != null) {
                    view.showWebPage(loginId, cellphonebinding, facebinding, cellphone);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (view != null) {
                    view.showWebPage(loginId, false, false, "");
                }
            }
        });
    }

    /**
     * Called after a successful credential login. Both outcomes clear isLogining; success reloads
     * the view and failure loads errorMsg.
     */
    public void getTabListAndRequestUserInfo() {
        AuthManager2.INSTANCE.fetchUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                isLogining = false;
                if (view != null) {
                    view.reload();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                isLogining = false;
                if (view != null) {
                    view.loadUrl(errorMsg);
                }
            }
        });
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public RequestApi getModel() {
        return model;
    }

    public WebView2 getView() {
        return view;
    }

    public BasePage getUpdateApp() {
        return updateApp;
    }

    @Override
    public Boolean isFirstLogin() {
        // The first-login flag is stored per user under loginid + "_isUnBox"; anything other than
        // "YES", including no stored value, counts as a first login.
        String s = PreferenceStore.INSTANCE.getValue(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid") + "_isUnBox");
        return !TextUtils.equals(s, "YES");
    }

    public boolean isLogining() {
        return isLogining;
    }

    /**
     * The update check is cancelled before the references are dropped, so later callbacks see a
     * null view and pageControl.
     */
    @Override
    public void onDestroy() {
        if (updateApp != null) {
            updateApp.cancel();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model = null;
        }
    }


}
