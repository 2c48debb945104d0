/*
 * Drives the password login screen and tracks an in-progress flag, isLogining, that the view can
 * read. Password login (startLogin) and face login (faceLogin) both end in
 * getTabListAndRequestUserInfo, which asks AuthManager2 for user info and then reports
 * onLoginSuccess or an error. isLogining is cleared on every path that ends a login attempt.
 * Separately, start shows cached user details through getLocalUserInfo, and getNetUserInfo turns
 * server binding flags into view state. getSmsCode requests a code and records the send time under
 * a key built from the phone. onDestroy releases the update page and nulls pageControl, which the
 * login callbacks check before going on.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.ILoginPassword;
import com.google.gson.JsonObject;

import app.auth.AuthManager2;
import app.ui.style.AppConfig2;
import app.image.util.CommonUtils;
import app.lib.home.model.PasswordLoginModel;
import app.home.contract.MainView;
import app.image.util.JsonTextCache;
import app.net.api.ApiCallback;
import app.lib.home.startup.config.StartupConfig;
import app.base.page.PageControl;
import app.ui.style.BasePage;

import java.util.Map;

public class LoginPasswordPresenter implements ILoginPassword.IPresenter {

    public final MainView            loginPasswordView;
    public final PasswordLoginModel loginPasswordModel;
    public PageControl pageControl;

    /**
     * Set true when a password or face login starts; every failure branch and both outcomes of
     * getTabListAndRequestUserInfo set it back to false.
     */
    public boolean isLogining = false;
    /**
     * These start as empty strings so their getters return "" until getLocalUserInfo or setPhone
     * fill them.
     */
    public String  loginId    = "";
    public String  displayName = "";
    public String  photoUrl    = "";
    public String  phone       = "";

    /**
     * Released and cleared in onDestroy.
     */
    public BasePage updateApp;


    public LoginPasswordPresenter(PageControl pageControl, MainView loginView, String loginId) {
        this.pageControl = pageControl;
        this.loginPasswordView = loginView;
        this.loginId = loginId;
        // The model is built with the same loginId the presenter keeps for getSmsCode.
        loginPasswordModel = new PasswordLoginModel(loginId);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLoginId() {
        return loginId;
    }

    public PasswordLoginModel getLoginPasswordModel() {
        return loginPasswordModel;
    }

    public MainView getLoginPasswordView() {
        return loginPasswordView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public BasePage getUpdateApp() {
        return updateApp;
    }


    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void onDestroy() {
        // Releasing before nulling lets a second onDestroy call pass without touching a released
        // page.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (pageControl != null) {
            // Once null, the startLogin and faceLogin callbacks stop at their pageControl checks
            // instead of carrying on.
            pageControl = null;
        }
    }

    @Override
    public void setPhone(String phone) {
        // Null or empty input is ignored, so an earlier phone value, for example one loaded by
        // getLocalUserInfo, is kept.
        if (!TextUtils.isEmpty(phone)) {
            this.phone = phone;
        }
    }

    @Override
    public void start() {
        // Only cached user details are shown on start; network binding flags come later via
        // getNetUserInfo.
        getLocalUserInfo();

        StartupConfig.instance.setListener(null);
    }

    @Override
    public void faceLogin() {
        // Two chained requests: the face feature is obtained first, then its "faceFeature" string,
        // or "" if the field is missing, is sent to loginByFace.
        isLogining = true;
        loginPasswordModel.requestFaceFeature(pageControl.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject result) {
                if (pageControl == null) {
                    return;
                }
                if (result != null) {
                    String faceFeature = result.has("faceFeature")
                            ? result.get("faceFeature").getAsString()
                            : "";
                    loginPasswordModel.loginByFace(pageControl.getContext(), faceFeature, new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(@Nullable JsonObject loginData) {
                            if (loginData != null) {
                                // On success isLogining stays true until the user-info fetch
                                // finishes.
                                getTabListAndRequestUserInfo();
                            } else {
                                isLogining = false;
                                if (loginPasswordView != null) {
                                    loginPasswordView.showMainError(null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                            isLogining = false;
                            if (loginPasswordView != null) {
                                loginPasswordView.showMainError(message);
                            }
                        }
                    });
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.showMainError(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.showMainError(message);
                }
            }
        });
    }

    @Override
    public void getNetUserInfo() {

        // The same getUserInfo call as getLocalUserInfo, passed false here and true there.
        loginPasswordModel.getUserInfo(false, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject resultData) {
                if (resultData == null) {
                    loginPasswordView.hideMainTab();
                    return;
                }
                // Each flag is true only when the field exists and equals the integer 1; for
                // example "facebinding":0 or no "facebinding" at all gives false.
                boolean isCanUseFaceLogin = resultData.has("facebinding") && (resultData.get("facebinding").getAsInt() == 1);
                boolean isCanUsePhoneLogin = resultData.has("cellphonebinding") && (resultData.get("cellphonebinding").getAsInt() == 1);
                boolean isReliableDevice = resultData.has("isreliabledevice") && (resultData.get("isreliabledevice").getAsInt() == 1);
                String admin = resultData.has("admin") ? resultData.get("admin").getAsString() : "";
                String cellPhone = resultData.has("cellphone") ? resultData.get("cellphone").getAsString() : "";
                String adminPhone = resultData.has("adminphone") ? resultData.get("adminphone").getAsString() : "";
                // Missing admin fields are stored as "", so a value saved by an earlier call is
                // overwritten.
                AppConfig2.preferenceStore.putString("admin", admin);
                AppConfig2.preferenceStore.putString("adminphone", adminPhone);
                loginPasswordView.showMainState(isCanUseFaceLogin, isCanUsePhoneLogin, cellPhone, isReliableDevice);
                // The tab is hidden on every outcome: null data, parsed data and failure.
                loginPasswordView.hideMainTab();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                loginPasswordView.hideMainTab();
            }
        });

    }

    @Override
    public void getLocalUserInfo() {
        // Fills displayName, photoUrl and phone from cached data, using "" for any missing key,
        // and the view gets empty strings when there is no data or the call fails.
        loginPasswordModel.getUserInfo(true, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject userData) {
                if (userData != null) {
                    displayName = userData.has("displayname") ? userData.get("displayname").getAsString() : "";
                    photoUrl = userData.has("photourl") ? userData.get("photourl").getAsString() : "";
                    phone = userData.has("cellphone") ? userData.get("cellphone").getAsString() : "";
                    loginPasswordView.showMainMessage(photoUrl, displayName);
                } else {
                    loginPasswordView.showMainMessage("", "");
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                loginPasswordView.showMainMessage("", "");
            }
        });

    }


    /**
     * Last step of both login paths: it calls only AuthManager2.fetchUserInfo and clears
     * isLogining whatever the result.
     */
    public void getTabListAndRequestUserInfo() {
        AuthManager2.INSTANCE.fetchUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject result) {
                isLogining = false;
                loginPasswordView.onLoginSuccess();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                isLogining = false;
                loginPasswordView.showMainError(message);
            }
        });

    }


    /**
     * Builds the preference key for the last SMS send time. For example, "138****0000" gives
     * "last_time_138****0000"; a null, empty or unmasked number goes through
     * CommonUtils.maskMiddle first.
     */
    public String smsGetLastTimekey(String phone) {
        // a phone number that is already masked is used as it is
        if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
            return "last_time_" + phone;
        } else {
            return "last_time_" + CommonUtils.maskMiddle(phone);
        }
    }

    @Override
    public void startLogin(String type, Map<String, String> params) {
        // The flag is set before the pageControl check, so with no page no request is made and the
        // flag stays true.
        isLogining = true;
        if (pageControl != null) {

            loginPasswordModel.loginWithPassword(pageControl.getContext(), type, params, new ApiCallback<JsonObject>() {

                @Override
                public void onResponse(@Nullable JsonObject emptyParams) {
                    if (pageControl != null) {
                        getTabListAndRequestUserInfo();
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        // Error code 1001 switches the view to its main tab instead of showing the
                        // message.
                        if (errorCode == 1001) {
                            loginPasswordView.showMainTab();
                        } else {
                            loginPasswordView.showMainError(message);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void getSmsCode() {
        loginPasswordModel.requestSmsCode(loginId, "", new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(@Nullable JsonObject result) {
                // The send time, in milliseconds, is saved only on success, under the key for the
                // current phone field, not for loginId.
                JsonTextCache.saveText(smsGetLastTimekey(phone), String.valueOf(System.currentTimeMillis()), false);
                String msg = "";
                // The view's tip gets the response's "code" field, or "" when the result or field
                // is absent.
                if (result != null && result.has("code")) {
                    msg = result.get("code").getAsString();
                }
                loginPasswordView.showMainTabTip(msg);

            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                if (errorData != null && errorData.has("errorcode")) {
                    // JsonElement.toString gives JSON text, so a string value "004" arrives
                    // wrapped in quotes; the check accepts both the quoted and the bare form.
                    String value = errorData.get("errorcode").toString();
                    if (TextUtils.equals(value, "\"" + "004" + "\"") || TextUtils.equals(value, "004")) {
                        // For error 004 the empty tip is shown as well as the title; every other
                        // error shows only the title.
                        loginPasswordView.showMainEmptyTip();
                        loginPasswordView.showMainTitle(message);
                        return;
                    }
                }
                if (loginPasswordView != null) {
                    loginPasswordView.showMainTitle(message);
                }
            }
        });

    }


}
