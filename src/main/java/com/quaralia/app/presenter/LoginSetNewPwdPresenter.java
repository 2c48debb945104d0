/*
 * Passes the old, new and repeated password straight to a ChangePasswordModel, held as a
 * JsonRequestHandler, and maps its callback onto the view. A response calls showModuleStateError
 * and a failure calls initModuleView; the result, message and error data are not used. No input
 * check happens in this class, and start and onDestroy do nothing, so the presenter holds no state
 * beyond its three final fields.
 */
package com.quaralia.app.presenter;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.ILoginSetNewPwd;
import com.google.gson.JsonObject;

import app.lib.home.model.ChangePasswordModel;
import app.home.contract.JsonRequestHandler;
import app.net.api.ApiCallback;
import app.base.page.PageControl;

public class LoginSetNewPwdPresenter implements ILoginSetNewPwd.IPresenter {

    public final ILoginSetNewPwd.IView view;
    public final JsonRequestHandler model;
    public final PageControl pageControl;

    public LoginSetNewPwdPresenter(PageControl pageControl, ILoginSetNewPwd.IView view) {
        this.pageControl = pageControl;
        this.model = new ChangePasswordModel();
        this.view = view;
    }

    public JsonRequestHandler getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public ILoginSetNewPwd.IView getView() {
        return view;
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String repeatPassword) {

        // The arguments reach the model in the order old, new, repeat, and the view is called
        // without a null check, so it must still exist when the callback fires.
        model.requestData(oldPassword,newPassword,repeatPassword,new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(@Nullable JsonObject result) {
                view.showModuleStateError();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                view.initModuleView();
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void start() {

    }
}
