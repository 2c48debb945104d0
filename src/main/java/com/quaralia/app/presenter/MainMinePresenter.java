package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.page.PageControl;
import app.event.AppEvent;
import app.home.OuRepository;
import app.home.contract.AuthApi2;
import app.home.contract.PortalView;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;

/**
 * Presenter of the "me" page ("MainMinePresenter"): shows the signed-in user and their units, and switches
 * the user to another unit of theirs (OuRepository: the second-level unit list and the unit change). A
 * switch stores the new unit in the user info and posts AppEvent 4113, on which the me page and the
 * contacts' "my unit" page show it.
 */
public class MainMinePresenter implements IMainMine.IPresenter {

    public PageControl control;
    public PortalView view;
    public final AuthApi2 model;
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public MainMinePresenter(PageControl control, PortalView view) {
        this.control = control;
        this.view = view;
        this.model = new OuRepository(control.getContext());
    }

    @Override
    public void start() {
        JSONObject userInfo = commonInfoProvider.getUserInfo();
        view.showPortal(userInfo.optString("displayname"), userInfo.optString("ouname"),
                commonInfoProvider.getMyHeadUrl(), userInfo.optString("title"));
        loadOuList();
    }

    /** Loads the user's units and hands them to the page (a list of fewer than two shows no switch). */
    public void loadOuList() {
        model.checkAuth(new ApiCallback<Void>() {
            @Override
            public void onResponse(@Nullable Void result) {
                if (view != null) {
                    view.showPortalList(model.getAuthList());
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
            }
        });
    }

    @Override
    public void changeOU(String ouGuid) {
        model.requestAuth(ouGuid, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                if (data == null) {
                    return;
                }
                JSONObject userInfo = commonInfoProvider.getUserInfo();
                try {
                    userInfo.put("ouguid", data.has("ouguid") ? data.get("ouguid").getAsString() : ouGuid);
                    if (data.has("ouname")) {
                        userInfo.put("ouname", data.get("ouname").getAsString());
                    }
                } catch (JSONException e) {
                    return;
                }
                commonInfoProvider.setUserInfo(userInfo.toString());
                EventBus.getDefault().post(new AppEvent(4113));
                if (view != null) {
                    loadOuList();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
                if (control != null && !TextUtils.isEmpty(message)) {
                    control.toast(message);
                }
            }
        });
    }

    @Override
    public void ouChangedSuccess() {
        loadOuList();
    }

    @Override
    public void onDestroy() {
        view = null;
        control = null;
    }
}
