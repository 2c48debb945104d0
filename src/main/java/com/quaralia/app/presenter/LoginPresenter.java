/*
 * Drives the main login screen as one chain of callbacks. startLogin clears the local login and
 * signs in with the password. requestUserInfo checks the session, may require an instant-messaging
 * sequence id, stores the user info, initializes ImManager and refreshes the session. checkEMP
 * then binds the phone and sends the view to showMainPage or onLoginSuccess depending on the
 * returned code. isLogining is set when startLogin runs and is cleared on failures and on the code
 * 1010 branch. onDestroy drops the view and pageControl so later callbacks skip UI work.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.ILogin;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.common.util.ToastUtil;
import app.lib.home.model.LoginRepositoryImpl;
import app.home.contract.LoginRepository;
import app.home.contract.LoginSuccessView;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.lib.home.startup.config.StartupConfig;
import app.base.page.PageControl;
import app.ui.style.BasePage;
import app.ui.style.ImManager;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements ILogin.IPresenter {

    /**
     * Not final: onDestroy sets it to null, and callbacks test it before using the page.
     */
    public       PageControl      pageControl;

    /**
     * Created in start only when the intent asks for an update check; released in onDestroy.
     */
    public BasePage updateApp;
    public boolean isLogining = false;

    public final LoginRepository loginModel;
    /**
     * Nulled in onDestroy, so every callback checks it before showing anything.
     */
    public LoginSuccessView loginView;

    public LoginPresenter(PageControl pageControl,  LoginSuccessView loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        loginModel = new LoginRepositoryImpl();
    }

    public LoginRepository getLoginModel() {
        return loginModel;
    }

    public LoginSuccessView getLoginView() {
        return loginView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public BasePage getUpdateApp() {
        return updateApp;
    }

    @Override
    public void clearLoginInfo() {
        loginModel.clearLoginInfo();
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void onDestroy() {
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if(loginView!=null){
            loginView=null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void start() {
        // The update dialog appears only when the "needCheckUpdate" extra is true, and the default
        // is false; it is made non-cancellable so it cannot be dismissed.
        if (pageControl != null && pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            updateApp = new BasePage(pageControl);
            updateApp.setCheckUpdate(true);
            updateApp.setCancelable(false);
            updateApp.show();
        }
        if(loginView!=null){
            // The view's user-name field is filled with whatever loginModel.getToken() returns.
            loginView.showUserName(loginModel.getToken());
        }

        // Clears any listener registered on the shared StartupConfig instance.
        StartupConfig.instance.setListener(null);
    }

    @Override
    public void initFaceLoginView(String loginId) {

    }

    @Override
    public void startLogin(String name, String pwd, Map<String, String> param) {
        isLogining = true;
        // The local logout runs before every attempt, even when there is no page and no request
        // follows.
        loginModel.logoutLocal();
        if (pageControl != null) {
            loginModel.loginWithPassword(pageControl.getContext(), name, pwd, param, new ApiCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject emptyParams) {

                    // A fixed toast confirms the token step before user info is requested.
                    ToastUtil.showToast("token请求成功");
                    if (pageControl != null) {
                        pageControl.hideLoading();
                        requestUserInfo();
                    } else {
                        // If the page has gone, the chain stops here and the flag is cleared.
                        isLogining = false;
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.showToast(message);
                    }
                }
            });
        }
    }

    /**
     * Reads loginid, userguid and displayname from the stored user info, so it must run after
     * requestUserInfo has stored it; it also dereferences pageControl, which is why callers check
     * it first.
     */
    public void checkEMP() {
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        JSONObject jsonObject = commonInfoProvider.getUserInfo();
        loginModel.bindPhone(pageControl.getContext(), jsonObject.optString("loginid"), jsonObject.optString("userguid"), jsonObject.optString("displayname"), new ApiCallback() {
            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                isLogining = false;
                if (loginView != null) {
                    loginView.showToast(message);
                }
            }

            @Override
            public void onResponse(Object data) {
                // The callback is raw, so the response arrives as Object and is cast to JsonObject
                // before its integer "code" is read.
                JsonObject info = (JsonObject) data;
                int code = info.get("code")
                        .getAsInt();
                // Code 1010 goes to the main page and clears the flag; any other code calls
                // onLoginSuccess only while both page and view exist, and leaves isLogining set.
                if (code == 1010) {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.showMainPage();
                    }
                } else if ((pageControl != null) && (loginView != null)) {
                    loginView.onLoginSuccess();
                }
            }
        });
    }

    public void requestUserInfo() {
        loginModel.checkSession(pageControl.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject checkResult) {
                if (checkResult != null) {
                    // A sequence id is required only when message access control is off and one of
                    // the plugins in the pipe-separated list is enabled; a missing or empty
                    // "sequenceid" stops the chain before anything is stored.
                    if (!ServiceLocator.getService(ICommonInfoProvider.class).isMsgAccessControl() && ServiceLocator.getService(ICommonInfoProvider.class).pluginEnable("rongy|ccim|fastmsg|qim")) {
                        if (!checkResult.has("sequenceid") || TextUtils.isEmpty(checkResult.get("sequenceid")
                                .getAsString())) {
                            isLogining = false;
                            if (loginView != null) {
                                loginView.showToast("缺少即时通讯id");
                            }
                            return;
                        }
                    }
                    // Stored before refreshSession so that checkEMP, called next, can read
                    // loginid, userguid and displayname from it.
                    ServiceLocator.getService(ICommonInfoProvider.class).setUserInfo(checkResult.toString());
                    ImManager.getInstance().init();
                    loginModel.refreshSession(new ApiCallback<JsonObject>() {
                                                  @Override
                                                  public void onResponse(@Nullable JsonObject emptyParams) {

                                                      // checkEMP runs only while the page exists, because
                                                      // it uses pageControl.getContext().
                                                      if (pageControl != null) {
                                                          checkEMP();
                                                      }
                                                  }

                                                  @Override
                                                  public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                                                      isLogining = false;
                                                      if (loginView != null) {
                                                          loginView.showToast(message);
                                                      }
                                                  }
                                              }
                    );
                } else {
                    // A null session result ends the attempt with a null toast message.
                    isLogining = false;
                    if (loginView != null) {
                        loginView.showToast(null);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                isLogining = false;
                if (loginView != null) {
                    loginView.showToast(message);
                }
            }
        });
    }
}
