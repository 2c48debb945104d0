/*
 * Decides whether the start view is shown. refreshData calls model.onFailure, and its success
 * triggers a second call, model.onSuccess; the start view is hidden only when both succeed, and
 * shown if either fails.
 */
package com.quaralia.app.presenter;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.IMainStatus;
import com.google.gson.JsonObject;

import app.home.contract.ActionCallback;
import app.home.contract.StartView;
import framework.lib.app.model.StatusRepository;
import app.net.api.ApiCallback;

public class MainStatusPresenter implements IMainStatus.IPresenter {
    public final ActionCallback model;
    public final StartView iView;

    public MainStatusPresenter(StartView iView) {
        this.iView = iView;
        this.model = new StatusRepository();
    }

    @Override
    public void start() {
    }

    public ActionCallback getModel() {
        return model;
    }

    public StartView getiView() {
        return iView;
    }

    @Override
    public void refreshData() {
        // The two model calls run in order: the second is made only after the first responds.
        model.onFailure(new ApiCallback() {
            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                iView.showStart();
            }

            @Override
            public void onResponse(@Nullable Object response) {
                model.onSuccess(new ApiCallback() {
                    @Override
                    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                        iView.showStart();
                    }

                    @Override
                    public void onResponse(@Nullable Object response) {
                        iView.hideStart();
                    }
                });
            }
        });
    }
}
