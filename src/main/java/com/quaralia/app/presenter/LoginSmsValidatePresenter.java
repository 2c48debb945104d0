/*
 * Drives an SMS-code screen: it asks the model to send a code, either by the stored login id or by
 * a phone number, and records the send time so a resend countdown can be computed. It also submits
 * entered codes and reports each ApiCallback outcome to the DetailView. A successful login or
 * register calls requestUserInfo, which stores the returned user JSON and then calls requestTab,
 * which hides the loading state. setLoginId must run before the login-id based calls, or they pass
 * null as the id.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.contract.DetailView;
import app.home.contract.LoginApi;
import app.ui.style.ImManager;
import framework.lib.app.model.LoginModel;
import app.image.util.CommonUtils;
import app.image.util.JsonTextCache;
import app.ui.style.AppConfig2;
import app.common.util.NumberUtils;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.base.page.PageControl;

public class LoginSmsValidatePresenter implements ILoginSmsValidate.IPresenter {
    public final DetailView view;
    public final PageControl pageControl;
    public final LoginApi model;
    /**
     * Looked up once at construction; requestTab reads the stored user info through it.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Null until setLoginId runs; verifySms, getSmsCodeByLoginId and smsLoginByLoginId all pass it
     * on unchanged.
     */
    public String loginId;

    public LoginSmsValidatePresenter(PageControl pageControl, DetailView iview) {
        this.pageControl = pageControl;
        this.view = iview;
        // Each presenter creates its own LoginModel, and every request in this class goes through
        // that one instance.
        model = new LoginModel();
    }

    @Override
    public void verifySms(String sms) {
        // Sends the stored loginId with the entered code through the model's updatePassword; a
        // failure shows the error view, and a response passes its "code" field to showDetail.
        this.model.updatePassword(this.loginId, sms, new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                view.showError();
            }

            @Override
            public void onResponse(@Nullable JsonObject data) {
                // A null body or a missing "code" field yields an empty string, so showDetail("")
                // is called rather than skipped.
                String code = data != null && data.has("code") ? data.get("code").getAsString() : "";
                view.showDetail(code);
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public void getSmsCodeByLoginId() {
        // Sends an empty phone, so only the login id identifies the account; the send time is then
        // stored under the key derived from "".
        this.getSmsCode(this.loginId, "");
    }

    @Override
    public void getSmsCodeByPhoneNumber(String phone) {
        this.getSmsCode("", phone);
    }

    public void getSmsCode(final String loginId, final String phone) {
        model.bindAccount(loginId, phone, new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                // Gson's toString returns JSON text, so a string code arrives as "\"004\"" and a
                // numeric one as "004"; both forms are matched, and that case closes the page
                // before showing the message.
                if (errorData != null && errorData.has("errorcode")) {
                    String errcode = errorData.get("errorcode").toString();
                    if (TextUtils.equals(errcode, "\"004\"") || TextUtils.equals(errcode, "004")) {
                        view.finishPage();
                        view.showToast(msg);
                        return;
                    }
                }
                if (view != null) {
                    view.showToast(msg);
                }
            }

            @Override
            public void onResponse(@Nullable JsonObject data) {
                // Stores the send time in milliseconds under the key for this phone; smsTimeLag
                // later reads the value under the same key name to compute the countdown.
                JsonTextCache.saveText(smsGetLastTimekey(phone), String.valueOf(System.currentTimeMillis()), false);
                view.showEmptyView();
            }
        });
    }

    @Override
    public void smsLoginByLoginId(String sms) {
        this.model.login(this.pageControl.getContext(), this.loginId, sms, new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                LoginSmsValidatePresenter.this.view.showError();
            }

            @Override
            public void onResponse(@Nullable JsonObject data) {
                // The response body is not used; success only chains into fetching user info.
                LoginSmsValidatePresenter.this.requestUserInfo();
            }
        });
    }

    @Override
    public void smsLoginByPhone(String phone, String sms) {
        this.model.register(this.pageControl.getContext(), phone, sms, new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                LoginSmsValidatePresenter.this.view.showError();
            }

            @Override
            public void onResponse(@Nullable JsonObject data) {
                LoginSmsValidatePresenter.this.requestUserInfo();
            }
        });
    }

    public void requestUserInfo() {
        // Calls the model's logout with the page context; a non-null body is treated as the
        // user-info JSON.
        this.model.logout(this.pageControl.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                if (LoginSmsValidatePresenter.this.view != null) {
                    LoginSmsValidatePresenter.this.view.refreshPage();
                }
            }

            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                if (jsonObject != null) {
                    String json = jsonObject.toString();
                    // The user info must be stored before requestTab runs, because requestTab
                    // reads "loginid" from it.
                    ServiceLocator.getService(ICommonInfoProvider.class).setUserInfo(json);
                    ImManager.getInstance().detectImPlugin();
                    LoginSmsValidatePresenter.this.requestTab();
                } else if (LoginSmsValidatePresenter.this.view != null) {
                    LoginSmsValidatePresenter.this.view.refreshPage();
                }
            }
        });
    }

    public void requestTab() {
        String userId = commonInfoProvider.getUserInfo().optString("loginid");
        // Tab lists are cached per user under "tab_list_" plus the login id; a missing or empty
        // entry triggers the checkLogin call.
        String str = AppConfig2.PreferenceStore.getString("tab_list_" + userId);
        if (TextUtils.isEmpty(str)) {
            // Both outcomes hide the loading state, so every path through requestTab ends in
            // hideLoading2 when a view exists.
            model.checkLogin(new ApiCallback<JsonObject>() {
                @Override
                public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                    if (view != null) {
                        view.hideLoading2();
                    }
                }

                @Override
                public void onResponse(@Nullable JsonObject jsonObject) {
                    if (view != null) {
                        view.hideLoading2();
                    }
                }
            });
        } else if (view != null) {
            view.hideLoading2();
        }

    }

    @Override
    public String smsGetLastTimekey(String phone) {
        // A phone that already contains "*" is used as it is, e.g. "12***89" gives
        // "last_time_12***89"; any other value, including null or "", is passed through
        // CommonUtils.maskMiddle first.
        if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
            return "last_time_" + phone;
        }
        return "last_time_" + CommonUtils.maskMiddle(phone);
    }

    private int getDiffSec(long time1, long time2) {
        // Integer division truncates, so 59999 ms gives 59 seconds.
        long sec = (time1 - time2) / 1000;
        return NumberUtils.parseInt(String.valueOf(sec));
    }

    // 验证码重发间隔（秒），默认 60，最少 30
    @Override
    public int smsTimeLagPlat() {
        String time = AppConfig2.PreferenceStore.getString("sms-expire-time");
        int result = 60;
        // The 30-second floor applies only when a value is stored: "10" gives 30, "45" gives 45,
        // and a missing value gives 60. If parsing throws, the result stays 60.
        if (!TextUtils.isEmpty(time)) {
            try {
                result = NumberUtils.parseInt(time);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            if (result < 30) {
                result = 30;
            }
        }
        return result;
    }

    @Override
    public Integer smsTimeLag(String phone) {
        // Worked example: with an interval of 60 and a send 45000 ms ago, delta is 45 and 15 is
        // returned. The method returns null when there is no record, the value cannot be parsed,
        // or 60 or more seconds have passed.
        String tExpired = AppConfig2.PreferenceStore.getString(smsGetLastTimekey(phone));
        if (!TextUtils.isEmpty(tExpired)) {
            try {
                long tBegin = Long.parseLong(tExpired);
                long tEnd = System.currentTimeMillis();
                int delta = getDiffSec(tEnd, tBegin);
                int leftTime = smsTimeLagPlat() - delta;
                if (leftTime > 0) {
                    return leftTime;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    public LoginApi getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public DetailView getView() {
        return view;
    }

    public String getLoginId() {
        return loginId;
    }
}
