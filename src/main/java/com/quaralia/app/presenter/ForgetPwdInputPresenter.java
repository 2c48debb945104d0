package com.quaralia.app.presenter;

import androidx.annotation.Nullable;

import com.quaralia.app.view.FrogetPwdInputActivity;
import com.google.gson.JsonObject;

import lib.platform.app.model.LoginCheckModel;
import app.net.api.ApiCallback;
import app.base.page.PageControl;

/**
 * Presenter of the forgot-password page: looks up the typed account's bindings and tells the page
 * whether a phone is bound (the SMS tip page opens then) or not (the login ways tip opens).
 */
public class ForgetPwdInputPresenter {
    public PageControl pageControl;
    public FrogetPwdInputActivity view;

    public ForgetPwdInputPresenter(PageControl pageControl, FrogetPwdInputActivity view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    public void checkAccount(String loginId) {
        new LoginCheckModel(loginId).requestAccountInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                if (view == null) {
                    return;
                }
                // Same reading as the login page's account check: bound only when the flag is 1.
                boolean hasPhone = object != null && object.has("cellphonebinding")
                        && object.get("cellphonebinding").getAsInt() == 1;
                String phone = object != null && object.has("cellphone") ? object.get("cellphone").getAsString() : "";
                view.onAccountChecked(hasPhone, phone);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (view != null) {
                    view.showError(errorMsg);
                }
            }
        });
    }

    public void onDestroy() {
        view = null;
        pageControl = null;
    }
}
