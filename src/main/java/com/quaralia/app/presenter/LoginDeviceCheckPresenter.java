/*
 * Runs the login device check by face or by SMS code. addReliableByFace chains checkFace,
 * loginByFace, a router call that saves the returned token, and requestUserInfo. Any failure or
 * empty result along that chain falls back to view.showContactList, while full success stores the
 * user info and calls view.showEmpty. getSmsCode requests a code and records the send time under a
 * key built from the phone that setPhone stored.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.contract.ContactView;
import lib.platform.app.model.LoginCheckModel;
import app.image.util.CommonUtils;
import app.image.util.JsonTextCache;
import app.ui.style.ImManager;
import app.common.AppContext;
import app.net.api.ApiCallback;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.base.page.PageControl;

import java.util.HashMap;
import java.util.Map;

public class LoginDeviceCheckPresenter implements ILoginDeviceCheck.IPresenter {
    public final LoginCheckModel model;
    public final PageControl pageControl;
    public final ContactView view;

    /**
     * Set through setPhone and used only to build the SMS timestamp key; it is "" until then.
     */
    public String phone = "";
    /**
     * Uid of the most recent face check, read through getLoginId.
     */
    public String loginId = "";


    public LoginDeviceCheckPresenter(PageControl pageControl, ContactView view) {
        this.pageControl = pageControl;
        this.view = view;
        this.model = new LoginCheckModel();
    }

    @Override
    public void start() {

    }

    /**
     * 人脸识别逻辑
     *
     * @param uid
     */
    @Override
    public void addReliableByFace(String uid) {
        loginId = uid;
        // Each step starts inside the previous step's success callback, so the chain stops at the
        // first failure or null response.
        model.checkFace(pageControl.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                if (object != null) {
                    // The face feature falls back to "" when the response lacks it, and is sent
                    // with the uid to loginByFace.
                    String faceFeature = object.has("faceFeature") ? object.get("faceFeature").getAsString() : "";
                    model.loginByFace(pageControl.getContext(), uid, faceFeature, "34", new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(@Nullable JsonObject object) {
                            if (object == null) {
                                if (view != null) {
                                    view.showContactList();
                                }
                                return;
                            }
                            // The whole loginByFace response is serialized as smslogintoken in a
                            // "saveToken" call routed to sso.provider.localOperation.
                            Map<String, String> params = new HashMap<>();
                            params.put("method", "saveToken");
                            params.put("smslogintoken", object.toString());
                            Router.getInstance().routeByPath(AppContext.getContext(), "sso.provider.localOperation", params, new ApiCallback<JsonObject>() {
                                @Override
                                public void onResponse(@Nullable JsonObject object) {
                                    // Once the token is saved, the model's token is cleared and
                                    // user info is fetched, but only while pageControl is set.
                                    if (pageControl != null) {
                                        model.clearToken();
                                        requestUserInfo();
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                                    if (view != null) {
                                        view.showContactList();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                            if (view != null) {
                                view.showContactList();
                            }
                        }
                    });
                } else {
                    if (view != null) {
                        view.showContactList();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (view != null) {
                    view.showContactList();
                }
            }
        });
    }

    @Override
    public void getSmsCode(String loginId) {
        model.requestSmsCode(loginId, "", new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                // Stores the current time in milliseconds under smsGetLastTimekey(phone), so the
                // key comes from the phone field rather than the loginId argument. The returned
                // "code", or "" when it is absent, goes to showContactDetail.
                JsonTextCache.saveText(smsGetLastTimekey(phone), String.valueOf(System.currentTimeMillis()), false);
                String key = "";
                if (object != null && object.has("code")) {
                    key = object.get("code").getAsString();
                }
                view.showContactDetail(key);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (errorData != null && errorData.has("errorcode")) {
                    // Gson's toString keeps the JSON quotes of a string value, so both the quoted
                    // and the bare "004" are compared. For that code the contact view is hidden
                    // before the message is shown.
                    String code = errorData.get("errorcode").toString();
                    if (TextUtils.equals(code, "\"004\"") || TextUtils.equals(code, "004")) {
                        view.hideContact();
                        view.showContactSearch(errorMsg);
                        return;
                    }
                }
                if (view != null) {
                    view.showContactSearch(errorMsg);
                }
            }
        });
    }

    /**
     * A non-null response is stored as the user-info JSON through ICommonInfoProvider, and the IM
     * plugin check runs before showEmpty; a null response or a failure falls back to
     * showContactList.
     */
    public void requestUserInfo() {
        model.fetchUserInfo(pageControl.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                if (object != null) {
                    String userinfo = object.toString();
                    ServiceLocator.getService(ICommonInfoProvider.class).setUserInfo(userinfo);
                    ImManager.getInstance().detectImPlugin();
                    if (view != null) {
                        view.showEmpty();
                    }
                } else {
                    if (view != null) {
                        view.showContactList();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (view != null) {
                    view.showContactList();
                }
            }
        });
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getLoginId() {
        return loginId;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public LoginCheckModel getModel() {
        return model;
    }

    public ContactView getView() {
        return view;
    }

    /**
     * A phone already containing "*" is used as it is; for example, "12****34" gives
     * "last_time_12****34". Any other value is passed through CommonUtils.maskMiddle first.
     */
    public String smsGetLastTimekey(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
            return "last_time_" + phone;
        } else {
            return "last_time_" + CommonUtils.maskMiddle(phone);
        }
    }
}
