package com.quaralia.app.presenter;

import androidx.annotation.Nullable;

import com.quaralia.message.bean.MessageBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.page.PageControl;
import app.home.contract.FavoriteView;
import app.home.contract.Presenter;
import app.message2.MessageDao;
import app.net.api.ApiCallback;
import app.router2.Router;

/**
 * The message types of the notification settings page, from the stored message list (one row per
 * type: "typeid", "typename", "isnodisturb"), each muted or not through the message plugin's
 * setMsgNoDisturb.
 */
public class NotificationSettingPresenter implements Presenter {

    public FavoriteView view;
    public PageControl control;
    public final List<Map<String, Object>> types = new ArrayList<>();

    public NotificationSettingPresenter(FavoriteView view, PageControl control) {
        this.view = view;
        this.control = control;
    }

    @Override
    public void start() {
        types.clear();
        for (MessageBean bean : MessageDao.queryAll()) {
            Map<String, Object> type = new HashMap<>(4);
            type.put("typeid", bean.typeid);
            type.put("typename", bean.typename);
            // "isenable" 0 is a muted type
            type.put("isnodisturb", bean.isenable == 0);
            types.add(type);
        }
        if (view != null) {
            view.showFavorites(types);
        }
    }

    @Override
    public void onDestroy() {
        view = null;
        control = null;
    }

    /**
     * Mutes (true) or unmutes the type at the given row; a failure shows its message and the rows
     * as stored.
     */
    @Override
    public void refresh(Boolean noDisturb, int position) {
        if (position < 0 || position >= types.size()) {
            return;
        }
        final Map<String, Object> type = types.get(position);
        final boolean mute = Boolean.TRUE.equals(noDisturb);
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", String.valueOf(type.get("typeid")));
        params.put("isnodisturb", mute ? "1" : "0");
        Router.getInstance().routeByPath(control == null ? null : control.getContext(),
                "message.provider.serverOperation", params, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject response) {
                        type.put("isnodisturb", mute);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                        if (control != null) {
                            control.toast(msg);
                        }
                        start();
                    }
                });
    }
}
