package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.IMessageSet;
import com.quaralia.message.bean.MessageBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.base.page.PageControl;
import app.home.contract.ToggleView;
import app.message2.MessageDao;
import app.net.api.ApiCallback;
import app.router2.Router;

/**
 * Settings of one message type (the page's "typeid" extra), through the message plugin's
 * "message.provider.serverOperation": pin (setMsgTop), mute (setMsgNoDisturb), clear the history
 * (deleteMsgByTypeId), and mark every unread message of the type read (its unread page, then
 * setStatusByMessageguid for each).
 */
public class MessageSetPresenter implements IMessageSet.IPresenter {

    private static final String PATH = "message.provider.serverOperation";
    /** Unread messages marked read by one ignoreAll. */
    private static final String IGNORE_PAGE_SIZE = "100";

    public PageControl control;
    public ToggleView view;
    public final String typeId;

    public MessageSetPresenter(PageControl control, ToggleView view) {
        this.control = control;
        this.view = view;
        Activity activity = control.getActivity();
        String id = activity == null ? null : activity.getIntent().getStringExtra("typeid");
        this.typeId = id == null ? "" : id;
    }

    /** Shows the type's stored pin and mute state ("isenable" 0 is muted). */
    @Override
    public void start() {
        MessageBean bean = TextUtils.isEmpty(typeId) ? null : MessageDao.queryByType(typeId);
        if (bean != null && view != null) {
            view.showLoginState(bean.istop == 1, bean.isenable == 0);
        }
    }

    @Override
    public void setTopOrNot(boolean isTop) {
        Map<String, String> params = params("setMsgTop");
        params.put("istop", isTop ? "1" : "0");
        route(params, changed());
    }

    @Override
    public void setNoDisturb(boolean isNoDisturb) {
        Map<String, String> params = params("setMsgNoDisturb");
        params.put("isnodisturb", isNoDisturb ? "1" : "0");
        route(params, changed());
    }

    @Override
    public void ignoreAll() {
        Map<String, String> params = params("getHistoryMsgByStatus");
        params.put("currentpageindex", "1");
        params.put("pagesize", IGNORE_PAGE_SIZE);
        params.put("status", "0");
        if (control != null) {
            control.showLoading();
        }
        route(params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                JsonElement list = response == null ? null : response.get("infolist");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement item : (JsonArray) list) {
                        JsonElement guid = item.isJsonObject() ? item.getAsJsonObject().get("messageguid") : null;
                        if (guid != null && !guid.isJsonNull()) {
                            Map<String, String> read = new HashMap<>(3);
                            read.put("method", "setStatusByMessageguid");
                            read.put("messageguid", guid.getAsString());
                            read.put("status", "1");
                            route(read, null);
                        }
                    }
                }
                changed().onResponse(response);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                changed().onFailure(code, msg, data);
            }
        });
    }

    /** Clears the type's history; the page that opened this one learns of it by RESULT_OK. */
    @Override
    public void delete() {
        route(params("deleteMsgByTypeId"), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                Activity activity = control == null ? null : control.getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                }
                changed().onResponse(response);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                changed().onFailure(code, msg, data);
            }
        });
    }

    @Override
    public void onDestroy() {
        control = null;
        view = null;
    }

    private Map<String, String> params(String method) {
        Map<String, String> params = new HashMap<>(6);
        params.put("method", method);
        params.put("typeid", typeId);
        return params;
    }

    private void route(Map<String, String> params, @Nullable ApiCallback<JsonObject> callback) {
        Router.getInstance().routeByPath(control == null ? null : control.getContext(), PATH, params, callback);
    }

    /** Ends the loading state; a failure shows its message, and the stored state again. */
    private ApiCallback<JsonObject> changed() {
        return new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(msg);
                }
                start();
            }
        };
    }
}
